/*
 * Produces a fiscal note as an XML file for an order, mirroring the plain note flow but reporting
 * the XML file from the controller. execute throws to the caller for a negative pedido ID, then
 * asks for the fiscal-document queue config. Non-reprints go on to an optional CPF/CNPJ prompt.
 * Whichever way generation ends, the Listener gets the result first, and then a
 * ControleReplicacaoPedido replication refreshes the order. afterAtualizarPedido follows only a
 * successful refresh of a non-zero order.
 */
package melbeTec.geral;

import android.app.Activity;
import android.util.Log;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ExceptionRes;

import melbeTec.controleacesso.ModuloAcesso;
import melbeTec.dialog.CpfCnpjDialog;
import melbeTec.dialog.FilaDocFiscalConfigDialog;
import melbeTec.model.geral.Parametros;
import melbeTec.replicador.controle.ControleReplicacaoGerarNotaXML;
import melbeTec.replicador.controle.ControleReplicacaoPedido;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;

public class GerarNotaFiscalXML {
    /**
     * onSucesso carries the note ID together with the value of gettXMLFile; afterAtualizarPedido
     * is a separate, later notification.
     */
    public interface Listener
    {
        void onSucesso(int pNotaID, String pXmlFile);
        void onErro(Exception pErro);
        void afterAtualizarPedido();
    }

    public static void execute(Activity pActivity,
                               ControleReplicacaoGerarNotaXML pControle, ModuloAcesso pModulo, Listener pListener) throws Exception
    {
        // A failed check throws out of execute before any dialog appears, so the Listener is not
        // involved.
        validarConfig(pControle, pModulo);
        getFilaDocFiscalConfig(pActivity, pControle, pListener);
    }

    private static void getFilaDocFiscalConfig(final Activity pActivity,
                                               final ControleReplicacaoGerarNotaXML pControle,
                                               final Listener pListener) throws Exception
    {
        FilaDocFiscalConfigDialog.show(pActivity, pControle.getPedidoID(), new FilaDocFiscalConfigDialog.Listener() {
            @Override
            public void onGetConfig(int pFilaDocFiscalConfigID) {
                // Failures after a config is chosen are wrapped and reported through onErro, while
                // dialog errors pass through unwrapped.
                try {
                    pControle.setConfigID(pFilaDocFiscalConfigID);
                    // A reprint needs no document number, so generation starts immediately.
                    if (pControle.isReimprimir()) {
                        gerarNotaXML(pActivity, pControle, pListener);
                    } else {
                        getCpfCnpj(pActivity, pControle, pListener);
                    }
                } catch (Exception e)
                {
                    pListener.onErro(new Exception(e));
                }
            }

            @Override
            public void onErro(Exception pErro) {
                pListener.onErro(pErro);
            }
        });
    }

    private static void getCpfCnpj(Activity pActivity,
                                   final ControleReplicacaoGerarNotaXML pControle,
                                   final Listener pListener) throws Exception
    {
        CpfCnpjDialog.show(pActivity, pControle.getPedidoID(), pActivity.getString(R.string.digite_cpf_cnpj), new CpfCnpjDialog.CpfCnpjDialogListener() {
            @Override
            public void onSetCpfCnpj(String pCpfCnpj) {
                pControle.setCPFCNPJ(pCpfCnpj);
                gerarNotaXML(pActivity, pControle, pListener);
            }

            @Override
            public void onCancel() {
                // Dismissing the CPF/CNPJ dialog still proceeds; the controller simply keeps
                // whatever CPF/CNPJ it already had.
                gerarNotaXML(pActivity, pControle, pListener);
            }
        });
    }

    private static void gerarNotaXML(final Activity pActivity, final ControleReplicacaoGerarNotaXML pControle, final Listener pListener)
    {
        // The finish callback must be set before execute runs so the result is delivered.
        pControle.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
            @Override
            public void OnSucesso() {
                pListener.onSucesso(pControle.getNotaID(), pControle.gettXMLFile());
                // The success notification comes before the order refresh, so the caller may see
                // onSucesso and later afterAtualizarPedido.
                atualizarPedido(pActivity, pControle, pListener);
            }

            @Override
            public void OnErro(String pMsgErro) {
                pListener.onErro(new Exception(pMsgErro));
                // On failure the order is still re-fetched after the error is reported.
                atualizarPedido(pActivity, pControle, pListener);
            }
        });

        pControle.execute(pActivity);
    }

    private static void atualizarPedido(Activity pActivity, ControleReplicacaoGerarNotaXML pControle, final Listener pListener)
    {
        final ControleReplicacaoPedido receber = new ControleReplicacaoPedido();
        receber.setPedidoID(pControle.getPedidoID());
        receber.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
            @Override
            public void OnSucesso() {
                try
                {
                    // A null or zero ID skips the notification, and exceptions from the listener
                    // are only logged.
                    if(receber.getPedidoID() != null && receber.getPedidoID() != 0)
                    {
                        pListener.afterAtualizarPedido();
                    }
                }catch (Exception e)
                {
                    Log.e("GerarNotaFiscalXML", "atualizarPedido", e);
                }

            }

            @Override
            public void OnErro(String pMsgErro) {
                // Refresh errors are logged under this class's tag and never reach the Listener.
                Log.e("GerarNotaFiscalXML", "atualizarPedido", new Exception(pMsgErro));
            }
        });
        receber.execute(pActivity);
    }

    private static void validarConfig(ControleReplicacaoGerarNotaXML pControle, ModuloAcesso pModulo) throws Exception
    {
        // Negative order IDs, for example -1, mean the order is not yet on the server, and the
        // resource-backed exception is thrown.
        if(pControle.getPedidoID() < 0)
        {
            throw new ExceptionRes(R.string.pedido_nao_enviado_servidor);
        }

        Parametros.getInstace();
    }
}
