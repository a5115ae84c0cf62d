package melbeTec.dialog;

import android.app.Activity;

import br.com.syrotix.genericmodel.R;

import melbeTec.replicador.consulta.FilaDocFiscalConfigConsultaServidor;

/**
 * Escolha da configuração da fila de documentos fiscais (no servidor, da empresa do pedido) com
 * que a nota será emitida. Fechar sem escolher não avisa nada.
 */
public class FilaDocFiscalConfigDialog {

    public interface Listener {
        void onGetConfig(int pFilaDocFiscalConfigID);

        void onErro(Exception pErro);
    }

    public static void show(Activity pActivity, Integer pPedidoID, final Listener pListener) {
        FilaDocFiscalConfigConsultaServidor consulta = new FilaDocFiscalConfigConsultaServidor();
        consulta.setPedidoId(pPedidoID);

        EscolhaConsultaServidor.show(pActivity, consulta, pActivity.getString(R.string.selecione_fila_doc_fiscal_config),
                R.string.nenhuma_fila_doc_fiscal_config_encontrada,
                new EscolhaConsultaServidor.Listener() {
                    @Override
                    public void onEscolha(int pId) {
                        pListener.onGetConfig(pId);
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
