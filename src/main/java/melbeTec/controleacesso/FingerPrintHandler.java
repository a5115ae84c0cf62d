/*
 * Wraps one fingerprint read. The handler is itself the callback given to
 * FingerprintManager.authenticate, and each of its four overrides forwards the framework event to
 * the listener from setFingerPrintListener, dropping it when no listener is set. Each startAuth
 * stores a new CancellationSignal in place of the old one, so cancelAuth and isCanceled act only
 * on the latest read. The listener should be set before startAuth, since events that come earlier
 * are lost.
 */
package melbeTec.controleacesso;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import androidx.core.app.ActivityCompat;

/**
 * Uma leitura do sensor de digital: startAuth liga o sensor e os eventos do FingerprintManager
 * seguem para o OnFingerPrintAuth; cancelAuth desliga a leitura em curso.
 */
public class FingerPrintHandler extends FingerprintManager.AuthenticationCallback {

    public interface OnFingerPrintAuth {
        void onAuthenticationError(int pErrorCode, CharSequence pMessageError);

        void onAuthenticationHelp(int pHelpCode, CharSequence pHelpMessage);

        void onAuthenticationFailed();

        void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result);
    }

    private final Context mContext;
    private CancellationSignal mCancellationSignal;
    private OnFingerPrintAuth mListener;

    public FingerPrintHandler(Context pContext) {
        mContext = pContext;
    }

    public void setFingerPrintListener(OnFingerPrintAuth pListener) {
        mListener = pListener;
    }

    /**
     * Sem a permissão USE_FINGERPRINT a leitura não começa.
     */
    public void startAuth(FingerprintManager pManager, FingerprintManager.CryptoObject pCryptoObject) {
        // Without the permission the method returns quietly: no signal is created, no listener is
        // called, and isCanceled keeps its previous answer (true if no read has ever started).
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED)
            return;

        // A new signal is needed for each read, because a CancellationSignal stays cancelled once
        // cancel has been called.
        mCancellationSignal = new CancellationSignal();
        pManager.authenticate(pCryptoObject, mCancellationSignal, 0, this, null);
    }

    public void cancelAuth() {
        // A handler whose read never started has a null signal, so this does nothing; an
        // already-cancelled signal is not cancelled again.
        if (mCancellationSignal != null && !mCancellationSignal.isCanceled())
            mCancellationSignal.cancel();
    }

    /**
     * Sem leitura iniciada conta como cancelada.
     */
    public boolean isCanceled() {
        // With this rule, a newly built handler and one whose read was cancelled give the same
        // answer.
        return mCancellationSignal == null || mCancellationSignal.isCanceled();
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        if (mListener != null)
            mListener.onAuthenticationError(errorCode, errString);
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        if (mListener != null)
            mListener.onAuthenticationHelp(helpCode, helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        if (mListener != null)
            mListener.onAuthenticationFailed();
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        if (mListener != null)
            mListener.onAuthenticationSucceeded(result);
    }
}
