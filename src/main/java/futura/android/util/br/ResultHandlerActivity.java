package futura.android.util.br;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Lets code without an Activity start an Intent for a result: this invisible activity starts it,
 * hands the answer to the listener and closes. Must be declared in the manifest.
 */
public class ResultHandlerActivity extends Activity {

    private static final String EXTRA_INTENT = "result_handler_intent";
    private static final int REQUEST_CODE = 1;
    private static Listener mListener;

    public interface Listener {
        void onResult(int resultCode, Intent data);
    }

    public static void start(Context pContext, Intent pIntent, Listener pListener) {
        mListener = pListener;
        Intent intent = new Intent(pContext, ResultHandlerActivity.class);
        intent.putExtra(EXTRA_INTENT, pIntent);
        if (!(pContext instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null)
            startActivityForResult((Intent) getIntent().getParcelableExtra(EXTRA_INTENT), REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Listener listener = mListener;
        mListener = null;
        finish();
        if (listener != null)
            listener.onResult(resultCode, data);
    }
}
