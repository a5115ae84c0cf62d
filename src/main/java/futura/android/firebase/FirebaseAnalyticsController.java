package futura.android.firebase;

import android.util.Log;

/*
 * Wraps the analytics service. com.google.firebase:firebase-analytics is not on this build, so this
 * is a plain no-report implementation: it keeps the collection switch and logs it; nothing is sent
 * anywhere and no job of the app reads analytics back.
 */
public class FirebaseAnalyticsController {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalyticsController mInstance;

    private boolean mAnalyticsCollectionEnabled = true;

    public static void init() {
        mInstance = new FirebaseAnalyticsController();
        Log.i(TAG, "analytics sem servico: nenhum evento e enviado");
    }

    public static FirebaseAnalyticsController getInstance() {
        return mInstance;
    }

    public void setAnalyticsCollectionEnabled(boolean pEnabled) {
        mAnalyticsCollectionEnabled = pEnabled;
        Log.i(TAG, "coleta de analytics " + (mAnalyticsCollectionEnabled ? "ativada" : "desativada"));
    }
}
