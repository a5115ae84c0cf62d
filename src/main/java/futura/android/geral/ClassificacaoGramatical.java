/*
 * Chooses the localized singular definite article, or its contraction with "de", to put before an
 * expression, using the grammatical gender each expression has in Portuguese and Spanish.
 * getPrefixoSingular compares the device language with the Idioma codes, reads the matching gender
 * from the expression's SubstantivoData and turns it into one of four string resources. Any
 * language other than pt or es is treated as masculine.
 */
package futura.android.geral;

import android.content.Context;

import futura.android.application.br.ApplicationContext;
import futura.android.br.R;
import futura.android.util.br.FuncoesUteis;

import java.util.Locale;

public class ClassificacaoGramatical extends Object
{
    public enum Idioma
    {
        PT("pt"),
        EN("en"),
        ES("es");

        private final String mLanguage;

        /**
         * Passing the code through Locale stores the same form Locale.getLanguage() reports, so
         * the equals checks in getPrefixoSingular compare like with like.
         */
        Idioma(String pLanguage)
        {
            this.mLanguage = new Locale(pLanguage).getLanguage();
        }

        public String getLanguage()
        {
            return mLanguage;
        }
    }

    public enum Substantivo
    {
        MASCULINO, FEMININO;
    }

    /**
     * Example: ENDERECO_DE_ENTREGA holds MASCULINO for pt and FEMININO for es. With pContracao
     * false, a pt device gets artigo_definido_masculino_singular and an es device gets
     * artigo_definido_feminino_singular.
     */
    public static String getPrefixoSingular(Expressao pExpressao, boolean pContracao)
    {
        Context lContext = ApplicationContext.get();
        String lLanguage = FuncoesUteis.getLocale().getLanguage();
        Substantivo lSubstantivo;

        if(lLanguage.equals(Idioma.PT.getLanguage()))
        {
            lSubstantivo = pExpressao.getSubstantivoData().getPt();
        }
        else if(lLanguage.equals(Idioma.ES.getLanguage()))
        {
            lSubstantivo = pExpressao.getSubstantivoData().getEs();
        }
        else
        {
            lSubstantivo = Substantivo.MASCULINO;
        }

        // The text comes from resources at each call, so it follows the app's current string
        // translations.
        if(pContracao)
        {
            return lSubstantivo == Substantivo.MASCULINO ? lContext.getString(R.string.contracao_masculino_singular_de) : lContext.getString(R.string.contracao_feminino_singular_de);
        }
        else
        {
            return lSubstantivo == Substantivo.MASCULINO ? lContext.getString(R.string.artigo_definido_masculino_singular) : lContext.getString(R.string.artigo_definido_feminino_singular);
        }
    }

    public static class SubstantivoData
    {
        private final Substantivo mPt;
        private final Substantivo mEs;

        /**
         * The constructor is private, so only code inside ClassificacaoGramatical creates gender
         * pairs; here that is the Expressao constants.
         */
        private SubstantivoData(Substantivo pPt, Substantivo pEs)
        {
            mPt = pPt;
            mEs = pEs;
        }

        public Substantivo getPt()
        {
            return mPt;
        }

        public Substantivo getEs()
        {
            return mEs;
        }
    }

    /**
     * Each constant pairs a label resource with its pt and es genders. A null gender would select
     * the feminine resource, since getPrefixoSingular tests only for MASCULINO.
     */
    public enum Expressao
    {
        CLIENTE(R.string.Cliente, new SubstantivoData(Substantivo.MASCULINO, Substantivo.MASCULINO)),
        LISTA_DE_IMPRESSAO(R.string.Lista_Impressao, new SubstantivoData(Substantivo.FEMININO, Substantivo.FEMININO)),
        REPOSICAO(R.string.Reposicao, new SubstantivoData(Substantivo.FEMININO, Substantivo.FEMININO)),
        BALANCO(R.string.Balanco,new SubstantivoData(Substantivo.MASCULINO, Substantivo.MASCULINO)),
        VENDA(R.string.Venda,new SubstantivoData(Substantivo.FEMININO, Substantivo.FEMININO)),
        ENDERECO_DE_ENTREGA(R.string.endereco_entrega,new SubstantivoData(Substantivo.MASCULINO, Substantivo.FEMININO)),
        ITEM(R.string.item,new SubstantivoData(Substantivo.MASCULINO, Substantivo.MASCULINO)),
        FILA(R.string.fila,new SubstantivoData(Substantivo.FEMININO, Substantivo.FEMININO)),
        LISTA_ESCOLAR(R.string.lista_escolar,new SubstantivoData(Substantivo.FEMININO, Substantivo.FEMININO)),
        COMPRA_INTELIGENTE(R.string.CompraInteligente,new SubstantivoData(Substantivo.FEMININO, Substantivo.FEMININO)),
        SEPARACAO(R.string.Separacao,new SubstantivoData(Substantivo.FEMININO, Substantivo.FEMININO)),
        CONFERENCIA(R.string.Conferencia,new SubstantivoData(Substantivo.FEMININO, Substantivo.FEMININO)),
        LISTA_VENDA(R.string.lista_venda,new SubstantivoData(Substantivo.FEMININO, Substantivo.FEMININO));

        private final int mResId;
        private final SubstantivoData mSubstantivoData;

        Expressao(int pResId, SubstantivoData pSubstantivoData)
        {
            mResId = pResId;
            mSubstantivoData = pSubstantivoData;
        }

        @Override
        public String toString()
        {
            return ApplicationContext.get().getString(mResId);
        }

        public SubstantivoData getSubstantivoData()
        {
            return mSubstantivoData;
        }
    }
}
