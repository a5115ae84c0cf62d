/*
 * Groups the enums used as option values across the app. Most constants carry a string resource id
 * and override toString to fetch that label through ApplicationContext on every call, so lists
 * built from the constants show translated text. The rest are plain markers whose only text is
 * their name. Because toString returns a label, code that stores or parses a constant has to use
 * name() or ordinal(), since Enum.valueOf does not accept the translated text.
 */
package futura.android.geral;

import futura.android.application.br.ApplicationContext;
import futura.android.br.R;

public class Tipos
{
    /**
     * No label resource here, so name() is the only text these constants give.
     */
    public enum TipoServico
    {
        TABLET,
        AREA_DO_CLIENTE, //Area do Cliente
        ECOMMERCE_ST,
        FUTURA_CEO; //Futura CEO
    }

    public enum ChangeLogTipo
    {
        NAO_LOGAR, LOGAR;
    }

    public enum ConfiguracaoTipo
    {
        PADRAO, TOKEN;
    }

    /**
     * Each constant's label comes from its own enum_pedido_baixa_tipo_* resource, which toString
     * reads on demand.
     */
    public enum PedidoBaixaTipo
    {
        FUTURA_SERVER(R.string.enum_pedido_baixa_tipo_futura_server),
        PDV(R.string.enum_pedido_baixa_tipo_pdv),
        PDV_CONTROLE_CAIXA(R.string.enum_pedido_baixa_tipo_pdv_controle_caixa),
        PDV_CONTROLE_CAIXA_MULTIDIAS(R.string.enum_pedido_baixa_tipo_pdv_controle_caixa_multidias);

        private int mValue;

        PedidoBaixaTipo(int pValue)
        {
            mValue = pValue;
        }

        /**
         * The label is looked up on each call and not cached, so a change of app language shows up
         * on the next call.
         */
        @Override
        public String toString()
        {
            return ApplicationContext.get().getString(mValue);
        }
    }

    public enum PedidoBaixaAutomaticaTipo
    {
        /**
         * NAO and SIM reuse the shared nao and sim resources, as ControlaProcessoVenda and
         * LancaItensKit do, so their labels are identical across the three enums. Compare the
         * constants, not their text.
         */
        NAO(R.string.nao),
        SIM(R.string.sim);

        private int mValue;

        PedidoBaixaAutomaticaTipo(int pValue)
        {
            mValue = pValue;
        }

        @Override
        public String toString()
        {
            return ApplicationContext.get().getString(mValue);
        }
    }

    //Código de barras
    public enum TipoLeitorCodigoBarras
    {
        /**
         * Constant order decides ordinal() and the order of values(), so reordering changes any
         * list or index built from them.
         */
        GOOGLE(R.string.enum_tipo_leitor_codigo_barras_google), BARCODE(R.string.enum_tipo_leitor_codigo_barras_barcode);

        private int mName;

        TipoLeitorCodigoBarras(int pName)
        {
            mName = pName;
        }

        @Override
        public String toString()
        {
            return ApplicationContext.get().getString(mName);
        }
    }

    public enum TipoLista
    {
        LISTA_ESCOLAR(R.string.enum_tipo_lista_escolar), LISTA_VENDA(R.string.enum_tipo_lista_venda);

        private int mDescricao;

        TipoLista(int pDescricao)
        {
            mDescricao = pDescricao;
        }

        @Override
        public String toString()
        {
            return ApplicationContext.get().getString(mDescricao);
        }
    }

    public enum OrdemLista
    {
        ALFABETICA(R.string.enum_ordem_lista_alfabetica), POR_SEQUENCIA(R.string.enum_ordem_lista_sequencia);

        private int mDescricao;

        OrdemLista(int pDescricao)
        {
            mDescricao = pDescricao;
        }

        @Override
        public String toString()
        {
            return ApplicationContext.get().getString(mDescricao);
        }
    }

    //Desconto flex
    public enum TipoLimiteDescontoFlex
    {
        /**
         * Each limit option's label resource is held in mLimite and resolved by toString. Callers
         * should compare the constant itself.
         */
        LDESC_NENHUM(R.string.enum_tipo_ldesc_nenhum), LDESC_VENDEDOR(R.string.enum_tipo_ldesc_vendedor), LDESC_PRODUTO(R.string.enum_tipo_ldesc_produto), LDESC_PELOMENOR(R.string.enum_tipo_ldesc_pelomenor);

        private int mLimite;

        TipoLimiteDescontoFlex(int pLimite)
        {
            mLimite = pLimite;
        }

        @Override
        public String toString()
        {
            return ApplicationContext.get().getString(mLimite);
        }
    }

    public enum TipoDescontoFlex
    {
        /**
         * Five option constants declared over three lines, each keeping its own label resource in
         * mTDesconto.
         */
        DESCFLEX_VENDEDOORINTERNO(R.string.enum_tipo_flexdesc_vendinterno), DESCFLEX_VENDEDOOREXTERNO(R.string.enum_tipo_flexldesc_vendexterno),
        DESCFLEX_VENDEDOORINTERNOEXTERNO(R.string.enum_tipo_flexldesc_vendinternoexterno),
        DESCFLEX_VENDEDOOREXTERNOINTERNO(R.string.enum_tipo_flexldesc_vendexternointerno), DESCFLEX_AMBOS(R.string.enum_tipo_flexldesc_ambos);

        private int mTDesconto;

        TipoDescontoFlex(int pTDesconto)
        {
            mTDesconto = pTDesconto;
        }

        @Override
        public String toString()
        {
            return ApplicationContext.get().getString(mTDesconto);
        }
    }

    public enum ControlaProcessoVenda
    {
        NAO(R.string.nao), SIM(R.string.sim);

        /**
         * Despite its name, this field only holds the resource id of the nao or sim label.
         */
        private int mTDesconto;

        ControlaProcessoVenda(int pTDesconto)
        {
            mTDesconto = pTDesconto;
        }

        @Override
        public String toString()
        {
            return ApplicationContext.get().getString(mTDesconto);
        }
    }

    public enum LancaItensKit
    {
        NAO(R.string.nao), SIM(R.string.sim);

        private int mTDescricao;

        LancaItensKit(int pTDescricao)
        {
            mTDescricao = pTDescricao;
        }

        @Override
        public String toString()
        {
            return ApplicationContext.get().getString(mTDescricao);
        }
    }

    public enum ControleEntrega
    {
        /**
         * toString is not overridden here, so it returns the constant name, for example
         * RETIRA_LOCAL.
         */
        TRANSPORTADORA, RETIRA_LOCAL, RETIRA_DEPOSITO, VEICULO_PROPRIO, CORREIOS, OUTROS
    }

    public enum ControleEntregaStatus
    {
        /**
         * These are also unlabelled, so toString gives ENVIADO or ENTREGUE.
         */
        ENVIADO, ENTREGUE
    }

    public enum PedidoDescontoItemTipo
    {
        /**
         * PADRAO and BRINDE take their labels from the pedido_desconto_multi_prod_tipo_*
         * resources.
         */
        PADRAO(R.string.pedido_desconto_multi_prod_tipo_padrao), BRINDE(R.string.pedido_desconto_multi_prod_tipo_brinde);

        private int mValue;

        PedidoDescontoItemTipo(int pValue)
        {
            mValue = pValue;
        }

        @Override
        public String toString()
        {
            return ApplicationContext.get().getString(mValue);
        }
    }
}
