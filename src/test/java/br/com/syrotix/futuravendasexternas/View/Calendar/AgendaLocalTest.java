/*
 * Checks the agenda's create and details screens against a local base only, with no server
 * involved. Each test starts from a fresh base holding a company, employee 7, client 20 and a user
 * row tied to employee 7, who is logged in, and logs out afterwards. One test saves a form that
 * has a description but no client, then checks the refusal message, that the screen stays open,
 * and that neither the agenda table nor the change table got a row. The other opens an
 * appointment's details with location on and then off, and follows the prompt to the system's
 * location settings.
 */
package br.com.syrotix.futuravendasexternas.View.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.testsupport.AgendaTeste;
import br.com.syrotix.futuravendasexternas.testsupport.BaseLocalTeste;

import futura.android.basedados.br.BaseDados;
import melbeTec.controleacesso.ControleAcesso;

/** The agenda screens' checks that need no server: employee 7 (user UM) logged in on a local base. */
@RunWith(RobolectricTestRunner.class)
public class AgendaLocalTest {

    private BaseDados mBd;

    @Before
    public void iniciar() {
        AgendaTeste.prepararDispositivo();
        mBd = BaseLocalTeste.criar("TKAGR", "LOJA MODELO");
        // The Java literal's double backslash is a single backslash, so the date is stored with
        // backslash separators. Employee 7 is the fk_funcionario of the user row below and the
        // fk_tecnico of the details test's appointment.
        BaseLocalTeste.inserir(mBd, "cadastro", "_id", 7, "fantasia", "TECNICO UM", "chk_funcionario", "S", "status", 1, "data_cadastro", "2024\\01\\02 08:00:00");
        // Client 20 is the fk_cadastro of the appointment that the details test inserts.
        BaseLocalTeste.inserir(mBd, "cadastro", "_id", 20, "fantasia", "MERCADO", "chk_cliente", "S", "status", 1, "data_cadastro", "2024\\01\\02 08:00:00");
        BaseLocalTeste.inserir(mBd, "sys_usuario", "_id", 4, "fk_funcionario", 7, "nome", "UM", "status", 0);
        // Logs in the user whose sys_usuario row points at employee 7. sair logs out so this
        // singleton session does not carry into the next test.
        ControleAcesso.getInstance().loginSemValidacao("UM", null);
    }

    @After
    public void sair() {
        ControleAcesso.getInstance().logout();
    }

    @Test
    public void compromissoSemClienteRecusadoComSuaMensagem() {
        CalendarCadastroActivity vTela = Robolectric.buildActivity(CalendarCadastroActivity.class).setup().get();
        EditText vDescricao = vTela.findViewById(R.id.CalendarCadastroActivity_edDescricao);
        vDescricao.requestFocus();
        vDescricao.setText("VISITA SEM CLIENTE");
        // Robolectric's activity reports as focused only the view given to setCurrentFocus
        shadowOf(vTela).setCurrentFocus(vDescricao);
        // Saving is triggered as a menu item click. Idling the main looper runs what the click
        // posted, so the refusal dialog is showing before its message is read.
        shadowOf(vTela).clickMenuItem(R.id.menu_cadastro_salvar);
        shadowOf(Looper.getMainLooper()).idle();

        TextView vMensagem = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(vTela.getString(R.string.digite_o_cliente), vMensagem.getText().toString());
        assertFalse(vTela.isFinishing());
        // Both tables stay empty, so the refusal comes before any agenda row or change entry is
        // written.
        assertEquals(0, BaseLocalTeste.contar(mBd, "select count(*) from agenda"));
        assertEquals(0, BaseLocalTeste.contar(mBd, "select count(*) from change"));
    }

    @Test
    public void detalheComLocalizacaoDesligadaOfereceAsConfiguracoes() {
        // The start and finish lie years ahead, so the appointment is still in the future whenever
        // the test runs. State 0 is the one the server tests later confirm to 1 or cancel to 2.
        BaseLocalTeste.inserir(mBd, "agenda", "_id", 31, "fk_empresa", BaseLocalTeste.EMPRESA_ID, "fk_cadastro", 20,
                "fk_tecnico", 7, "caption", "VISITA", "start_age", "2030\\01\\10 10:00:00", "finish", "2030\\01\\10 11:00:00", "state", 0);
        Intent vAbrir = new Intent(RuntimeEnvironment.getApplication(), CalendarDetailsActivity.class)
                .putExtra(CalendarDetailsActivity.EVENTO_ID_EXTRA, 31);

        // location on: nothing asked
        Robolectric.buildActivity(CalendarDetailsActivity.class, vAbrir).setup();
        // With the providers at their defaults, the screen opens no dialog and getLatestDialog
        // returns null.
        assertNull(ShadowDialog.getLatestDialog());

        LocationManager vLocalizacao = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(vLocalizacao).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(vLocalizacao).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // A second activity is built from the same intent after both providers are turned off, so
        // the prompt comes from the screen's own start-up check.
        CalendarDetailsActivity vTela = Robolectric.buildActivity(CalendarDetailsActivity.class, vAbrir).setup().get();
        Dialog vAviso = ShadowDialog.getLatestDialog();
        assertEquals(vTela.getString(R.string.screengaps_gps_ativar_mensagem),
                ((TextView) vAviso.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) vAviso).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow records the settings screen launched by the positive button as the next
        // started activity.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(vTela).getNextStartedActivity().getAction());
    }
}
