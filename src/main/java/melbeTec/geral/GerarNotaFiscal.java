/*
 * Generates a fiscal note for an order through a chain of dialogs and replication steps. execute
 * first rejects orders with a negative pedido ID by throwing to the caller. It then shows the
 * fiscal-document queue config dialog, stores the chosen ID in the controller and, unless this is
 * a reprint, asks for a CPF/CNPJ. The replication controller produces the note and reports the
 * result to the Listener. After success or failure a second replication re-fetches the order, and
 * afterAtualizarPedido may then fire.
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
import melbeTec.replicador.controle.ControleReplicacaoGerarNota;
import melbeTec.replicador.controle.ControleReplicacaoPedido;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;

public class GerarNotaFiscal {


    /**
     * onSucesso or onErro reports the note itself; afterAtualizarPedido comes later, only after
     * the order re-fetch succeeds.
     */
    public interface Listener
    {
        void onSucesso(int pNotaID, String pAviso);
        void onErro(Exception pErro);
        void afterAtualizarPedido();
    }

    public static void execute(Activity pActivity, ControleReplicacaoGerarNota pControle, ModuloAcesso pModulo, Listener pListener) throws Exception
    {
        // Validation runs before any dialog opens, so its exceptions reach the caller of execute
        // and never the Listener.
        validarConfig(pControle, pModulo);
        getFilaDocFiscalConfig(pActivity, pControle, pListener);
    }

    private static void getFilaDocFiscalConfig(final Activity pActivity,
                                              final ControleReplicacaoGerarNota pControle,
                                              final Listener pListener) throws Exception
    {
        FilaDocFiscalConfigDialog.show(pActivity, pControle.getPedidoID(), new FilaDocFiscalConfigDialog.Listener() {
            @Override
            public void onGetConfig(int pFilaDocFiscalConfigID) {
                // An exception while storing the config or opening the next dialog is wrapped in a
                // new Exception and delivered to onErro.
                try {
                    pControle.setConfigID(pFilaDocFiscalConfigID);
                    // A reprint skips the CPF/CNPJ prompt and generates right away.
                    if (pControle.isReimprimir()) {
                        gerarNota(pActivity, pControle, pListener);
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
                                  final ControleReplicacaoGerarNota pControle,
                                  final Listener pListener) throws Exception
    {
        CpfCnpjDialog.show(pActivity, pControle.getPedidoID(), pActivity.getString(R.string.digite_cpf_cnpj), new CpfCnpjDialog.CpfCnpjDialogListener() {
            @Override
            public void onSetCpfCnpj(String pCpfCnpj) {
                pControle.setCPFCNPJ(pCpfCnpj);
                gerarNota(pActivity, pControle, pListener);
            }

            @Override
            public void onCancel() {
                // Cancelling the prompt still generates the note, only without a CPF/CNPJ set on
                // the controller.
                gerarNota(pActivity, pControle, pListener);
            }
        });
    }

    private static void gerarNota(final Activity pActivity, final ControleReplicacaoGerarNota pControle, final Listener pListener)
    {
        // The completion callback is registered before execute, so it is in place whenever the
        // replication finishes.
        pControle.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
            @Override
            public void OnSucesso() {
                pListener.onSucesso(pControle.getNotaID(), pControle.getAviso());
                // The order is refreshed after both outcomes, and the listener hears the note
                // result before the refresh starts.
                atualizarPedido(pActivity, pControle, pListener);
            }

            @Override
            public void OnErro(String pMsgErro) {
                pListener.onErro(new Exception(pMsgErro));
                atualizarPedido(pActivity, pControle, pListener);
            }
        });

        pControle.execute(pActivity);
    }

    private static void atualizarPedido(Activity pActivity, ControleReplicacaoGerarNota pControle, final Listener pListener)
    {
        final ControleReplicacaoPedido receber = new ControleReplicacaoPedido();
        receber.setPedidoID(pControle.getPedidoID());
        receber.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
            @Override
            public void OnSucesso() {
                try
                {
                    // afterAtualizarPedido fires only for a non-null, non-zero order ID; an
                    // exception it throws is logged and not passed on.
                    if(receber.getPedidoID() != null && receber.getPedidoID() != 0)
                    {
                        pListener.afterAtualizarPedido();
                    }
                }catch (Exception e)
                {
                    Log.e("GerarNotaFiscal", "atualizarPedido", e);
                }

            }

            @Override
            public void OnErro(String pMsgErro) {
                // A failed refresh is only logged, because the listener has already been told the
                // note result.
                Log.e("GerarNotaFiscal", "atualizarPedido", new Exception(pMsgErro));
            }
        });
        receber.execute(pActivity);
    }
    private static void validarConfig(ControleReplicacaoGerarNota pControle, ModuloAcesso pModulo) throws Exception
    {
        // For example, an ID of -3 stops the flow with the localized not-sent-to-server message,
        // while 0 and positive IDs pass.
        if(pControle.getPedidoID() < 0)
        {
            throw new ExceptionRes(R.string.pedido_nao_enviado_servidor);
        }

        Parametros.getInstace();
    }
}
