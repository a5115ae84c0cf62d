package melbeTec.dialog;

import android.app.Activity;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposComum;

import melbeTec.replicador.consulta.ContaCorrenteConsultaServidor;

/**
 * Escolha da conta corrente ativa (da empresa, ou sem empresa) em que a conta a receber da baixa
 * será cobrada; o título mostra o tipo de cobrança escolhido antes. Fechar sem escolher não avisa
 * nada.
 */
public class ContaCorrenteDialog {

    public interface Listener {
        void onGetContaCorrente(int contaCorrenteID);

        void onErro(Exception e);
    }

    public static void show(Activity pActivity, Integer pEmpresaID, TiposComum.CobrancaTipo pCobrancaTipo, final Listener pListener) {
        ContaCorrenteConsultaServidor consulta = new ContaCorrenteConsultaServidor();
        // limparFiltro deixa o status em ATIVO
        consulta.limparFiltro();
        try {
            consulta.setEmpresaInteger(pEmpresaID);
        } catch (Exception e) {
            pListener.onErro(e);
            return;
        }

        String titulo = pActivity.getString(R.string.selecione_conta_corrente);
        if (pCobrancaTipo != null)
            titulo += " - " + pActivity.getString(CobrancaTipoDialog.getDescricaoResId(pCobrancaTipo));

        EscolhaConsultaServidor.show(pActivity, consulta, titulo, R.string.nenhuma_conta_corrente_encontrada,
                new EscolhaConsultaServidor.Listener() {
                    @Override
                    public void onEscolha(int pId) {
                        pListener.onGetContaCorrente(pId);
                    }

                    @Override
                    public void onCancelar() {
                    }

                    @Override
                    public void onErro(Exception pErro) {
                        pListener.onErro(pErro);
                    }
                });
    }
}
