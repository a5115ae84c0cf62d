/*
 * Checks fingerprint login through the login dialog, with Robolectric shadows standing in for the
 * device's permission, secure lock screen, sensor hardware and enrolled finger. setUp builds an
 * open local base with one employee and one user who holds permission on the login module. It
 * registers a key-store helper and sends each successful login to mLogins through the
 * ControleAcesso listener. Each test opens the dialog through abrirLogin and then drives the
 * sensor shadow. Storing a login name in the fingerprint preference before opening makes a reading
 * dialog appear above the login dialog. tearDown removes the key-store helper and logs out, so no
 * login, listener or key carries over.
 */
package melbeTec.controleacesso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.controller.acess.FuturaVendasExternasModulos;

import futura.android.util.br.FuncoesUteis;

import java.util.ArrayList;
import java.util.List;

import melbeTec.dialog.LoginDialog;
import melbeTec.model.geral.Usuario;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * Fingerprint login as the login dialog runs it, on a device with a sensor, an enrolled finger and
 * a secure lock screen; CARLA holds module FuturaMobile.apk.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerPrintAuthLoginTest {

    /**
     * Every user handed to the on-login listener, in order; staying empty means no login
     * completed.
     */
    private final List<Usuario> mLogins = new ArrayList<>();
    private AppCompatActivity mActivity;
    /**
     * Shadow of the fingerprint service; tests fire authenticationSucceeds or authenticationFails
     * on it to play the reader's result.
     */
    private ShadowFingerprintManager mSensor;

    @Before
    public void setUp() throws Exception {
        // Registered before the dialog can create a key, and undone in tearDown so later tests see
        // no leftover key-store state.
        AndroidKeyStoreTeste.registrar();
        BaseAcessoTeste.abrirBase();
        BaseAcessoTeste.cadastro(2, "CARLA DIAS", "CARLA", "52998224725", false, null);
        BaseAcessoTeste.usuario(1, "CARLA", 2, Usuario.UsuarioTipo.USUARIO.ordinal());
        BaseAcessoTeste.permissao(1, 1, "FuturaMobile.apk", ModuloAcesso.ModuloAcessoPermicao.SIM);
        // Set after the rows exist; limpar clears it again, because the listener lives on the
        // shared ControleAcesso instance.
        ControleAcesso.getInstance().setOnLogin(mLogins::add);

        mActivity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The permission, secure keyguard, detected hardware and one enrolled fingerprint are all
        // set before any test calls abrirLogin.
        shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf((KeyguardManager) mActivity.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        mSensor = Shadow.extract(mActivity.getSystemService(Context.FINGERPRINT_SERVICE));
        mSensor.setIsHardwareDetected(true);
        mSensor.setDefaultFingerprints(1);
    }

    @After
    public void tearDown() {
        AndroidKeyStoreTeste.remover();
        BaseAcessoTeste.limpar();
    }

    /**
     * ShowLogin queues work on the main looper, so idle() runs it before the shown dialogs are
     * scanned. The loop keeps the last shown dialog that has the confirm button, so it returns the
     * login dialog even when a reading dialog opened after it. It returns null if none matches.
     */
    private Dialog abrirLogin() {
        new LoginDialog().ShowLogin(mActivity, R.layout.dialog_login_default, R.layout.dialog_login_codigo_acesso,
                FuturaVendasExternasModulos.SysModulo_FuturaMobile);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog login = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.findViewById(R.id.Login_btnConfirmar) != null)
                login = d;
        return login;
    }

    @Test
    public void digitalReconhecidaEntraComOUsuarioVinculado() {
        // Linking the stored login to the user before opening makes the dialog start a reading at
        // once, which is why the latest dialog differs from the login dialog.
        FuncoesUteis.setStringSharedPreferences(FingerPrintAuth.SHARED_PREFERENCES_LOGIN, "CARLA");
        Dialog login = abrirLogin();
        Dialog leitura = ShadowDialog.getLatestDialog();
        assertNotSame(login, leitura);
        assertTrue(AndroidKeyStoreTeste.temChave("CARLA"));

        // The success callback is delivered through the main looper, so idle() is needed before
        // the login and both dialogs are checked.
        mSensor.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, mLogins.size());
        assertEquals("CARLA", mLogins.get(0).getNome());
        assertFalse(leitura.isShowing());
        assertFalse(login.isShowing());
    }

    @Test
    public void digitalNaoReconhecidaNaoEntra() {
        FuncoesUteis.setStringSharedPreferences(FingerPrintAuth.SHARED_PREFERENCES_LOGIN, "CARLA");
        Dialog login = abrirLogin();
        Dialog leitura = ShadowDialog.getLatestDialog();

        // After a failed read, no login happens, both dialogs stay open, and the reading dialog's
        // status text shows the not-recognised message.
        mSensor.authenticationFails();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(mLogins.isEmpty());
        assertTrue(leitura.isShowing());
        assertTrue(login.isShowing());
        assertEquals(mActivity.getString(R.string.digital_nao_reconhecida),
                ((TextView) leitura.findViewById(R.id.FingerPrint_tvStatus)).getText().toString());
    }

    @Test
    public void loginComSenhaVinculaADigitalAoUsuario() {
        // With no stored login name no reading dialog opens, so the latest dialog is the login
        // dialog itself.
        Dialog login = abrirLogin();
        assertTrue(ShadowDialog.getLatestDialog() == login);
        ((EditText) login.findViewById(R.id.Login_txtNomeUsuario)).setText("CARLA");
        ((EditText) login.findViewById(R.id.Login_txtSenhaAcesso)).setText(BaseAcessoTeste.SENHA);
        login.findViewById(R.id.Login_btnConfirmar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isShowing());

        // After a password login the app asks whether to link the fingerprint. Accepting starts a
        // reading, and a successful read stores the user's name in the preference the first two
        // tests pre-set.
        android.app.AlertDialog oferta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mActivity.getString(R.string.vincular_digital_confirmacao), shadowOf(oferta).getMessage().toString());
        oferta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        mSensor.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("CARLA", FuncoesUteis.getStringSharedpreferences(FingerPrintAuth.SHARED_PREFERENCES_LOGIN));
        assertEquals("CARLA", ControleAcesso.getInstance().getUser_current().getNome());
    }
}
