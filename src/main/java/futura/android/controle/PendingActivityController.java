package futura.android.controle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Carries a screen to open later (e.g. after login) inside the Intent of the screen opened now.
 */
public class PendingActivityController {

    private static final String PENDING_ACTIVITY_CLASS = "pending_activity_class";
    private static final String PENDING_ACTIVITY_DATA = "pending_activity_data";

    public interface Listener {
        /**
         * Called before the pending screen opens; throwing stops it.
         */
        void onSetActivityClass(Class pClasse) throws Exception;
    }

    public static Intent createIntentWithPendingActivityData(Context pContext,
                                                             Class<? extends Activity> pClassActivity,
                                                             Class<? extends Activity> pActivityAfterPendingData,
                                                             Bundle pBundle) {
        Intent intent = new Intent(pContext, pClassActivity);
        intent.putExtra(PENDING_ACTIVITY_CLASS, pActivityAfterPendingData.getName());
        if (pBundle != null)
            intent.putExtra(PENDING_ACTIVITY_DATA, pBundle);
        return intent;
    }

    /**
     * Starts the screen the Intent carries, once: the data is removed from the Intent first. An
     * Intent without a pending screen does nothing.
     */
    public static void startPendingActivity(Activity pActivity, Intent pIntent, Listener pListener) throws Exception {
        if (pIntent == null || !pIntent.hasExtra(PENDING_ACTIVITY_CLASS))
            return;
        Class<?> classe = Class.forName(pIntent.getStringExtra(PENDING_ACTIVITY_CLASS));
        Bundle dados = pIntent.getBundleExtra(PENDING_ACTIVITY_DATA);
        pIntent.removeExtra(PENDING_ACTIVITY_CLASS);
        pIntent.removeExtra(PENDING_ACTIVITY_DATA);
        if (pListener != null)
            pListener.onSetActivityClass(classe);
        Intent intent = new Intent(pActivity, classe);
        if (dados != null)
            intent.putExtras(dados);
        pActivity.startActivity(intent);
    }
}
