/*
 * Runs a server query and turns its rows into a tap-to-choose list. show sets the activity and a
 * completion callback, then starts the query and returns at once. Both completion paths switch to
 * the UI thread before touching dialogs or the listener. On success, exibir either reports an
 * empty result as an error or shows the DESCRICAO values, mapping the tapped position back to that
 * row's ID. The listener is called without a null check, so it must be given.
 */
package melbeTec.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import futura.android.application.br.ExceptionRes;

import melbeTec.replicador.consulta.BaseConsultaServidor;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Escolha de um registro do servidor: executa a consulta e lista a coluna DESCRICAO das linhas; a
 * linha tocada devolve sua coluna ID. Usado pelos diálogos de cartão, conta corrente e
 * configuração da fila de documentos fiscais.
 */
class EscolhaConsultaServidor {

    /**
     * A choice, an unparsable ID, a cancel or a failed or empty query each map to one of these
     * callbacks.
     */
    interface Listener {
        void onEscolha(int pId);

        /** Fechado sem escolha. */
        void onCancelar();

        void onErro(Exception pErro);
    }

    /**
     * Sem linhas no resultado, onErro recebe a mensagem pSemRegistroResId.
     */
    static void show(final Activity pActivity, final BaseConsultaServidor pConsulta, final String pTitulo,
                     final int pSemRegistroResId, final Listener pListener) {
        pConsulta.setActivity(pActivity);
        // These callbacks can come from outside the UI thread, so each one posts its work with
        // runOnUiThread.
        pConsulta.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
            @Override
            public void OnSucesso() {
                pActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        exibir(pActivity, pConsulta.getResultado(), pTitulo, pSemRegistroResId, pListener);
                    }
                });
            }

            @Override
            public void OnErro(final String pMensagem) {
                pActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The server's text message is wrapped in a plain Exception.
                        pListener.onErro(new Exception(pMensagem));
                    }
                });
            }
        });
        // The dialog appears only after the query completes.
        pConsulta.consultar();
    }

    private static void exibir(Activity pActivity, final ArrayList<HashMap<String, String>> pResultado, String pTitulo,
                               int pSemRegistroResId, final Listener pListener) {
        // No dialog is shown when the result is null or has no rows.
        if (pResultado == null || pResultado.isEmpty()) {
            pListener.onErro(new ExceptionRes(pSemRegistroResId));
            return;
        }

        // Label i comes from row i, so the tapped index `which` selects the same row again. A row
        // without DESCRICAO gives a null label.
        String[] descricoes = new String[pResultado.size()];
        for (int i = 0; i < descricoes.length; i++)
            descricoes[i] = pResultado.get(i).get("DESCRICAO");

        AlertDialog dialog = new AlertDialog.Builder(pActivity)
                .setTitle(pTitulo)
                .setItems(descricoes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The ID is trimmed before parsing, so " 42 " becomes 42. Non-numeric text
                        // goes to onErro instead of onEscolha.
                        String id = pResultado.get(which).get("ID");
                        try {
                            pListener.onEscolha(Integer.parseInt(id.trim()));
                        } catch (NumberFormatException e) {
                            pListener.onErro(e);
                        }
                    }
                })
                .create();
        // A back press or an outside touch cancels the dialog. Tapping an item only dismisses it,
        // so a choice is never followed by onCancelar.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                pListener.onCancelar();
            }
        });
        dialog.show();
    }
}
