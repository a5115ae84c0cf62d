/*
 * Adds a permission check to PendingActivityController. When the controller reports the activity
 * class, startPendingActivity asks the caller's Listener for that class's ModuloAcesso. It then
 * throws ExceptionRes, naming the module's description, if ControleAcesso denies access.
 * createIntentWithPendingActivityData passes its arguments straight through.
 */
package melbeTec.controle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ExceptionRes;
import futura.android.controle.PendingActivityController;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.controleacesso.ModuloAcesso;

public class GenericModelPendingActivityController {

    /**
     * Returning null for a class means that class needs no permission check.
     */
    public interface Listener {
        ModuloAcesso onGetModuloAcesso (Class pClasse);
    }

    public static void startPendingActivity(final Activity pActivity, final Intent pIntent, final Listener pListener) throws Exception {
        PendingActivityController.startPendingActivity(pActivity, pIntent, new PendingActivityController.Listener() {
            @Override
            public void onSetActivityClass(Class pClasse) throws Exception {

                ModuloAcesso moduloAcesso = pListener.onGetModuloAcesso(pClasse);

                if (moduloAcesso != null) {
                    // The exception is not handled here; it leaves onSetActivityClass, which is
                    // declared to throw Exception, and goes back to the controller.
                    if (!ControleAcesso.getInstance().permicao(moduloAcesso)) {
                        throw new ExceptionRes(R.string.permissao_negada_funcao_x, new Object[]{moduloAcesso.getDescricao()});
                    }
                }
            }
        });
    }

    public static Intent createIntentWithPendingActivityData (final Context pContext,
                                                              final Class<? extends Activity> pClassActivity,
                                                              final Class<? extends Activity> pActivityAfterPendingData,
                                                              final Bundle pBundle) {
        return PendingActivityController.createIntentWithPendingActivityData(pContext
                , pClassActivity, pActivityAfterPendingData, pBundle);
    }
}
