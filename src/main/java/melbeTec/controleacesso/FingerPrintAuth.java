/*
 * Authenticates the user for a given login with the device fingerprint sensor, and stores in
 * shared preferences the login that last succeeded. Auth builds an AES key in AndroidKeyStore with
 * the login as its alias. It wraps a cipher using that key in a CryptoObject and hands it to
 * FingerPrintHandler, which reports back through the OnFingerPrintAuth callbacks here. These
 * become onSucess or onError calls on OnLoginAuthListener. setLogin must run before Auth because
 * the login is the key alias, and results arriving with no listener set are dropped.
 */
package melbeTec.controleacesso;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import androidx.core.app.ActivityCompat;

import br.com.syrotix.genericmodel.R;

import futura.android.util.br.FuncoesUteis;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class FingerPrintAuth implements FingerPrintHandler.OnFingerPrintAuth {

    /**
     * Shared preferences key holding the login of the last successful fingerprint authentication.
     */
    public static final String SHARED_PREFERENCES_LOGIN = "digital_login";

    public interface OnLoginAuthListener {
        void onSucess ();
        void onError (String pErro);
    }

    private OnLoginAuthListener mLoginAuthListener;
    private KeyguardManager mKeyguardManager;
    private FingerprintManager mFingerprintManager;
    private FingerPrintHandler mHelper;
    private KeyStore mKeyStore ;
    private KeyGenerator mKeyGenerator;
    private Cipher mCipher;
    private FingerprintManager.CryptoObject mCryptoObject;
    private Context mContext;
    private String mLogin;

    /**
     * getSystemService may return null for the fingerprint service; HardwareIsFingerPrint checks
     * for that before any use.
     */
    public FingerPrintAuth (Activity pActivity) {
        mKeyguardManager = (KeyguardManager) pActivity.getSystemService(Context.KEYGUARD_SERVICE);
        mFingerprintManager = (FingerprintManager) pActivity.getSystemService(Context.FINGERPRINT_SERVICE);
        mContext = pActivity;
        mHelper = new FingerPrintHandler(mContext);
    }

    public boolean isCanceled () {
        return mHelper.isCanceled();
    }

    public void cancelAuth () {
        mHelper.cancelAuth();
    }

    /**
     * Trims the login, so " user1 " and "user1" share one key alias; a null login throws here.
     */
    public void setLogin (String pLogin) {
        this.mLogin = pLogin.trim();
    }

    public void setLoginListener (OnLoginAuthListener pLoginAuthListener) {
        mLoginAuthListener = pLoginAuthListener;
    }

    /**
     * Returns true only when every prerequisite holds: a fingerprint service, a detected sensor,
     * USE_FINGERPRINT granted, a secure lock screen and at least one enrolled fingerprint. It
     * returns false at the first check that fails.
     */
    public boolean HardwareIsFingerPrint() {

        // Verifica se tem objeto de FingerPrint
        if (mFingerprintManager == null ) {
            return false;
        }

        // Verifica se o sensor existe
        if (!mFingerprintManager.isHardwareDetected()) {
            return false;
        }

        // Verifica permissão da impressão digital
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        // A key that requires user authentication cannot be created without a secure lock screen.
        if (!mKeyguardManager.isKeyguardSecure()) {
            return false;
        }

        if (!mFingerprintManager.hasEnrolledFingerprints()) {
            return false;
        }

        return true;
    }

    public boolean IsLoginWithFingerPrint (String pLogin) {

        // Compares the argument with the stored login exactly, without trimming it as setLogin
        // does.
        String login = FuncoesUteis.getStringSharedpreferences(SHARED_PREFERENCES_LOGIN);

        return login.equals(pLogin);
    }

    // Gera a chave AES no AndroidKeyStore, protegida por autenticação do usuário
    protected void generateKey() {

        if (!HardwareIsFingerPrint()) {
            return;
        }

        try {
            mKeyStore = KeyStore.getInstance("AndroidKeyStore");
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mKeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore");

        } catch (NoSuchAlgorithmException |
                NoSuchProviderException e) {
            throw new RuntimeException("Erro ao instanciar KeyGenerator", e);
        }

        try {
            // An AndroidKeyStore must be loaded with a null parameter before use.
            mKeyStore.load(null);
            // setUserAuthenticationRequired makes the key usable only after the user
            // authenticates, which here happens through the CryptoObject given to the fingerprint
            // manager.
            mKeyGenerator.init(new
                    KeyGenParameterSpec.Builder(mLogin,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            // A new key is generated under the login alias on every call to Auth.
            mKeyGenerator.generateKey();
        } catch (NoSuchAlgorithmException |
                InvalidAlgorithmParameterException
                | CertificateException | IOException exc) {
            throw new RuntimeException(exc);
        }
    }

    /**
     * Returns true once the cipher is set up for encryption with the key stored under the login.
     * Returns false if that key was permanently invalidated, as happens when the enrolled
     * fingerprints change. Other key store failures become a RuntimeException.
     */
    public boolean getCipher() {

        try {
            mCipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);

        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }

        try {
            mKeyStore.load(null);
            SecretKey key = (SecretKey) mKeyStore.getKey(mLogin,
                    null);
            mCipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException ex) {
            return false;

        } catch (KeyStoreException
                | CertificateException
                | UnrecoverableKeyException
                | IOException
                | NoSuchAlgorithmException
                | InvalidKeyException exc) {
            throw new RuntimeException("Erro ao iniciar Cipher", exc);
        }

    }

    public void Auth () {

        generateKey();

        // If the cipher cannot be prepared, no authentication starts and the listener gets no
        // callback.
        if (getCipher()) {
            mCryptoObject = new
                    FingerprintManager.CryptoObject(mCipher);
            mHelper.setFingerPrintListener(this);
            mHelper.startAuth(mFingerprintManager,
                    mCryptoObject);
        }
    }

    @Override
    public void onAuthenticationError(int pErrorCode, CharSequence pMessageError) {
        // An error ends the session, so the handler is cancelled before the message is passed on.
        mHelper.cancelAuth();
        if (mLoginAuthListener != null) {
            mLoginAuthListener.onError(pMessageError.toString());
        }
    }

    @Override
    public void onAuthenticationHelp(int pHelpCode, CharSequence pHelpMessage) {
        // Help hints also go out through onError, but the handler is not cancelled, so
        // authentication keeps going.
        if (mLoginAuthListener != null) {
            mLoginAuthListener.onError(pHelpMessage.toString());
        }
    }

    @Override
    public void onAuthenticationFailed() {
        if (mLoginAuthListener != null) {
            // A fingerprint that was read but not recognised gives the digital_nao_reconhecida
            // string.
            mLoginAuthListener.onError(mContext.getString(R.string.digital_nao_reconhecida));
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // Stored before notifying, so IsLoginWithFingerPrint already matches this login when
        // onSucess runs.
        FuncoesUteis.setStringSharedPreferences(SHARED_PREFERENCES_LOGIN, mLogin);
        if (mLoginAuthListener != null) {
            mLoginAuthListener.onSucess();
        }
    }
}
