/*
 * Drives TokenActivity, the release-code screen, through its refusals: a blank code, a code whose
 * base is already saved, a code the release-code service cannot confirm, and denied permissions.
 * Each test starts from ProcessoTeste.novo. enviar types a code and presses OK. aguardarDialogo
 * polls the main looper until a showing dialog carries a given text. mensagem reads a dialog's
 * message view, so the assertions can compare it with string resources.
 */
package br.com.syrotix.futuravendasexternas.View.Token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.testsupport.ProcessoTeste;

import futura.android.application.br.BasesSaved;
import futura.android.util.br.FuncoesUteis;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The release-code screen with no base: what it refuses before and after asking the maker's
 * release-code service, which is out of reach here (the code's fixed host, a reserved name that
 * never resolves).
 */
@RunWith(RobolectricTestRunner.class)
public class TokenActivityTest {

    @Before
    public void novoProcesso() throws Exception {
        ProcessoTeste.novo();
    }

    @Test
    public void codigoVazioRecusadoComSuaMensagem() {
        // Only spaces: the code counts as blank and is refused with the empty-code message.
        TokenActivity vTela = enviar("   ");
        assertEquals(vTela.getString(R.string.informe_codigo_liberacao), mensagem(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void codigoDeBaseJaSalvaRecusado() {
        BasesSaved vBase = new BasesSaved();
        vBase.setName("TK200");
        vBase.setEmpresaname("LOJA MODELO");
        // Registering a saved base named TK200 before typing the same code makes the screen refuse
        // it as existing.
        BasesSaved.addBase(vBase);
        TokenActivity vTela = enviar("TK200");
        assertEquals(vTela.getString(R.string.codigo_liberacao_existente), mensagem(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void codigoRecusadoSemServicoDeLiberacao() throws Exception {
        TokenActivity vTela = enviar("TK999");
        // the sync dialog offers a retry; declining it hands the error to the screen
        AlertDialog vRepetir = (AlertDialog) aguardarDialogo(vTela.getString(R.string.tentar_novamente_confirmacao));
        vRepetir.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String vMensagem = mensagem(ShadowDialog.getLatestDialog());
        // The contact message formatted with an empty detail gives its fixed prefix; the real
        // message starts with it and carries the connection error after it.
        assertTrue(vMensagem, vMensagem.startsWith(vTela.getString(R.string.entre_contato_futura_sistemas_detalhes, "")));
        assertTrue(vMensagem, vMensagem.contains(vTela.getString(R.string.impossivel_conectar)));
        // A failed release saves nothing: no base is registered and no token_TK999 preference is
        // set.
        assertTrue(BasesSaved.mBasesSaveds.isEmpty());
        assertFalse(FuncoesUteis.getBooleanSharedpreferences("token_TK999"));
    }

    @Test
    public void permissaoRecusadaFechaATelaComSuaMensagem() {
        TokenActivity vTela = Robolectric.buildActivity(TokenActivity.class).setup().get();
        ShadowActivity.PermissionsRequest vPedido = shadowOf(vTela).getLastRequestedPermission();
        // Answers every requested permission as denied, one entry per permission, and feeds the
        // answers back through the activity's own callback.
        int[] vRecusadas = new int[vPedido.requestedPermissions.length];
        Arrays.fill(vRecusadas, PackageManager.PERMISSION_DENIED);
        vTela.onRequestPermissionsResult(vPedido.requestCode, vPedido.requestedPermissions, vRecusadas);
        shadowOf(Looper.getMainLooper()).idle();

        androidx.appcompat.app.AlertDialog vAviso = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(vTela.getString(R.string.ErroPermissoes), mensagem(vAviso));
        vAviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the permission warning closes the screen.
        assertTrue(vTela.isFinishing());
    }

    private static TokenActivity enviar(String pCodigo) {
        TokenActivity vTela = Robolectric.buildActivity(TokenActivity.class).setup().get();
        ((EditText) vTela.findViewById(R.id.Token_edToken)).setText(pCodigo);
        vTela.findViewById(R.id.Token_btnOk).performClick();
        // Idling the main looper runs the work the click posted, so any dialog it shows exists
        // before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return vTela;
    }

    private static Dialog aguardarDialogo(String pTrecho) throws InterruptedException {
        // Waits up to 60 seconds, checking every 50 ms. Each round idles the main looper so posted
        // dialogs appear, and only a showing dialog whose message contains the text is accepted.
        for (long vFim = System.currentTimeMillis() + 60000; System.currentTimeMillis() < vFim; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog vDialogo = ShadowDialog.getLatestDialog();
            if (vDialogo != null && vDialogo.isShowing() && mensagem(vDialogo).contains(pTrecho))
                return vDialogo;
        }
        // On timeout, fails the test with the text that was awaited.
        throw new AssertionError("sem diálogo com: " + pTrecho);
    }

    private static String mensagem(Dialog pDialogo) {
        TextView vTexto = pDialogo.findViewById(android.R.id.message);
        // A dialog without the standard message view gives an empty string instead of failing on
        // null.
        return vTexto == null ? "" : vTexto.getText().toString();
    }
}
