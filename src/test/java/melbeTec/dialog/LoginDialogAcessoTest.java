/*
 * Drives the login dialog for the home screen's module over users the tests insert in an open
 * local base, checking which entries log in and what the dialog shows otherwise. Each user has a
 * different reason to succeed or fail: user 1 holds the module, user 2 does not, user 3 is an
 * administrator without it, user 4 has no employee, and user 5 has only the plain password and
 * code columns. Each test fills fields through the dialog's views, presses confirm, and idles the
 * main looper so the outcome runs. The listener collects completed logins, and tearDown logs out
 * so the current user does not leak between tests.
 */
package melbeTec.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.controller.acess.FuturaVendasExternasModulos;

import java.util.ArrayList;
import java.util.List;

import futura.android.basedados.br.BaseDados;

import melbeTec.controleacesso.BaseAcessoTeste;
import melbeTec.controleacesso.ControleAcesso;
import melbeTec.controleacesso.ModuloAcesso;
import melbeTec.model.geral.Usuario;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The login dialog as the home screen opens it (module FuturaMobile.apk) over users the server
 * import put in the local base: CARLA holds the module, DIEGO does not.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogAcessoTest {

    /**
     * Users reported by the on-login listener; its size counts completed logins.
     */
    private final List<Usuario> mLogins = new ArrayList<>();
    private AppCompatActivity mActivity;
    /**
     * The login dialog as shown by setUp. Later dialogs are compared against it to tell a message
     * box apart from the login screen.
     */
    private Dialog mDialog;

    @Before
    public void setUp() throws Exception {
        BaseAcessoTeste.abrirBase();
        BaseAcessoTeste.cadastro(2, "CARLA DIAS", "CARLA", "52998224725", false, null);
        BaseAcessoTeste.cadastro(3, "DIEGO ROCHA", "DIEGO", "16899535009", false, null);
        BaseAcessoTeste.usuario(1, "CARLA", 2, Usuario.UsuarioTipo.USUARIO.ordinal());
        BaseAcessoTeste.usuario(2, "DIEGO", 3, Usuario.UsuarioTipo.USUARIO.ordinal());
        // Administrator linked to the same employee as user 1 but given no module permission, so
        // it exercises the administrator bypass only.
        BaseAcessoTeste.usuario(3, "ELISA", 2, Usuario.UsuarioTipo.ADMINISTRADOR.ordinal());
        // Null employee but a permission row is inserted below, so its refusal can only come from
        // the missing employee.
        BaseAcessoTeste.usuario(4, "FABIO", null, Usuario.UsuarioTipo.USUARIO.ordinal());
        // Inserted with the hashed fields like the others, then the update below rewrites it to
        // plain senha and codigo_validacao with the hashed columns nulled.
        BaseAcessoTeste.usuario(5, "GUSTAVO", 3, Usuario.UsuarioTipo.USUARIO.ordinal());
        // GUSTAVO as older servers send him: only the plain senha column
        BaseDados.getInstance().execRawSQL("update sys_usuario set senha = '1234', new_senha = null, new_salt = null, new_tipo_senha = null,"
                + " codigo_validacao = '9876', new_codigo_validacao = null where _id = 5");
        // permissao uses its id for both the sys_modulo and sys_usuario_modulo rows, so each call
        // needs a distinct id. Ids 1 to 3 grant users 1, 4 and 5; users 2 and 3 get none.
        BaseAcessoTeste.permissao(1, 1, "FuturaMobile.apk", ModuloAcesso.ModuloAcessoPermicao.SIM);
        BaseAcessoTeste.permissao(2, 4, "FuturaMobile.apk", ModuloAcesso.ModuloAcessoPermicao.SIM);
        BaseAcessoTeste.permissao(3, 5, "FuturaMobile.apk", ModuloAcesso.ModuloAcessoPermicao.SIM);
        ControleAcesso.getInstance().setOnLogin(mLogins::add);

        mActivity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // setUp asserts right away that the dialog is showing, with no looper idle in between.
        new LoginDialog().ShowLogin(mActivity, R.layout.dialog_login_default, R.layout.dialog_login_codigo_acesso,
                FuturaVendasExternasModulos.SysModulo_FuturaMobile);
        mDialog = ShadowDialog.getLatestDialog();
        assertTrue(mDialog.isShowing());
    }

    @After
    public void tearDown() {
        BaseAcessoTeste.limpar();
    }

    /**
     * Types a user name and password, presses confirm, and idles the main looper so the login
     * result and any message dialog are processed before the asserts.
     */
    private void entrar(String usuario, String senha) {
        ((EditText) mDialog.findViewById(R.id.Login_txtNomeUsuario)).setText(usuario);
        ((EditText) mDialog.findViewById(R.id.Login_txtSenhaAcesso)).setText(senha);
        mDialog.findViewById(R.id.Login_btnConfirmar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nomeESenhaDigitadosEmMinusculasFazemLogin() {
        // Surrounding spaces and lowercase on both fields still match the stored uppercase name
        // and the SENHA password.
        entrar(" carla ", "segredo");

        assertEquals(1, mLogins.size());
        assertEquals("CARLA", mLogins.get(0).getNome());
        assertEquals("CARLA", ControleAcesso.getInstance().getUser_current().getNome());
        assertFalse(mDialog.isShowing());
    }

    @Test
    public void enterNaSenhaFazUmLogin() {
        ((EditText) mDialog.findViewById(R.id.Login_txtNomeUsuario)).setText("carla");
        EditText vSenha = mDialog.findViewById(R.id.Login_txtSenhaAcesso);
        vSenha.setText("segredo");
        // Both the key-down and key-up of Enter are sent, and exactly one login is expected, so
        // the pair must not log in twice.
        vSenha.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        vSenha.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, mLogins.size());
    }

    @Test
    public void codigoDeAcessoFazLogin() {
        // Switches to access-code mode. The code typed below is CODIGO + 1, which is "43211" by
        // string concatenation and matches the hash of CODIGO + id stored for user 1.
        mDialog.findViewById(R.id.Login_TvLoginCodigo).performClick();
        ((EditText) mDialog.findViewById(R.id.Login_txtCodigoAcesso)).setText(BaseAcessoTeste.CODIGO + 1);
        mDialog.findViewById(R.id.Login_btnConfirmar).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, mLogins.size());
        assertEquals(Integer.valueOf(1), mLogins.get(0).getId());
        assertFalse(mDialog.isShowing());
    }

    @Test
    public void codigoDeAcessoSemCriptografiaAindaEntra() {
        // "9876" exists only as user 5's plain codigo_validacao, so success shows the plain column
        // is still checked when the hashed one is null.
        mDialog.findViewById(R.id.Login_TvLoginCodigo).performClick();
        ((EditText) mDialog.findViewById(R.id.Login_txtCodigoAcesso)).setText("9876");
        mDialog.findViewById(R.id.Login_btnConfirmar).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, mLogins.size());
        assertEquals("GUSTAVO", mLogins.get(0).getNome());
    }

    @Test
    public void senhaErradaRecusaELimpaOsCampos() {
        // A wrong password leaves nobody logged in and the dialog open, clears the name field, and
        // puts the invalid-login error on it.
        entrar("CARLA", "ERRADA");

        assertTrue(mLogins.isEmpty());
        assertNull(ControleAcesso.getInstance().getUser_current());
        assertTrue(mDialog.isShowing());
        EditText nome = mDialog.findViewById(R.id.Login_txtNomeUsuario);
        assertEquals("", nome.getText().toString());
        assertEquals(mActivity.getString(R.string.UsuarioSenhaInvalido), String.valueOf(nome.getError()));
    }

    @Test
    public void usuarioSemOModuloTemAcessoRestrito() {
        // The password is right but the user has no permission row, so a separate message dialog
        // with the restricted-access text opens over the still-visible login dialog.
        entrar("DIEGO", BaseAcessoTeste.SENHA);

        assertTrue(mLogins.isEmpty());
        assertNull(ControleAcesso.getInstance().getUser_current());
        assertTrue(mDialog.isShowing());
        Dialog mensagem = ShadowDialog.getLatestDialog();
        assertNotNull(mensagem);
        assertTrue(mensagem != mDialog && mensagem.isShowing());
        assertEquals(mActivity.getString(R.string.AcessoRestrito),
                ((TextView) mensagem.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void administradorEntraSemPermissaoNoModulo() {
        // The administrator logs in although no sys_usuario_modulo row exists for it.
        entrar("ELISA", BaseAcessoTeste.SENHA);

        assertEquals(1, mLogins.size());
        assertEquals("ELISA", mLogins.get(0).getNome());
        assertFalse(mDialog.isShowing());
    }

    @Test
    public void senhaSemCriptografiaAindaEntra() {
        // Matches user 5's plain senha "1234", because its hashed password fields were nulled.
        entrar("GUSTAVO", "1234");

        assertEquals(1, mLogins.size());
        assertEquals("GUSTAVO", mLogins.get(0).getNome());
    }

    @Test
    public void usuarioSemFuncionarioERecusado() {
        // The refusal shows the literal message as an error on the name field, not as a separate
        // dialog.
        entrar("FABIO", BaseAcessoTeste.SENHA);

        assertTrue(mLogins.isEmpty());
        assertNull(ControleAcesso.getInstance().getUser_current());
        assertTrue(mDialog.isShowing());
        assertEquals("Usuário sem funcionário",
                String.valueOf(((EditText) mDialog.findViewById(R.id.Login_txtNomeUsuario)).getError()));
    }
}
