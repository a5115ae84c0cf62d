/*
 * Checks the side menu's agenda sync against the device calendar. The setup adds another account's
 * calendar before the test one, so the sync has to find the calendar by account, and stores three
 * appointments of which only 31 (employee 7, tomorrow) qualifies: 32 is in the past and 33 belongs
 * to employee 8. Each event is checked as calendar id, title, a description tagged with client and
 * appointment id, and start in millis taken from the stored text. With no account saved, the tap
 * starts ResultHandlerActivity, which starts the account chooser; its result is saved in
 * preferences and used on later taps without asking.
 */
package br.com.syrotix.futuravendasexternas.CalendarAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CalendarContract;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Calendar.CalendarCadastroActivity;
import br.com.syrotix.futuravendasexternas.testsupport.AgendaTeste;
import br.com.syrotix.futuravendasexternas.testsupport.BaseLocalTeste;

import futura.android.basedados.br.BaseDados;
import futura.android.util.br.ResultHandlerActivity;
import melbeTec.controleacesso.ControleAcesso;

/**
 * The side menu's "sync agenda" (CalendarAPI.updateCalendar, forced): the logged-in employee's
 * appointments from now on written into the device calendar of the chosen Google account, tagged
 * with client and id. Appointments as received from the server; employee 7 (user UM) logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class AgendaDispositivoTest {

    /**
     * Matches the base's stored date text, with backslashes between year, month and day; it writes
     * the fixture dates and parses them back.
     */
    private static final SimpleDateFormat DATA = new SimpleDateFormat("yyyy\\MM\\dd HH:mm:ss");

    private BaseDados mBd;
    /**
     * Id of the calendar of the chosen account, where events are expected.
     */
    private long mCalendario;

    @Before
    public void iniciar() {
        AgendaTeste.prepararDispositivo();
        // another account's calendar comes first on the device
        ContentValues vOutra = new ContentValues();
        vOutra.put(CalendarContract.Calendars.ACCOUNT_NAME, "outra@gmail.com");
        vOutra.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.google");
        vOutra.put(CalendarContract.Calendars.OWNER_ACCOUNT, "outra@gmail.com");
        RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, vOutra);
        mCalendario = AgendaTeste.criarCalendario();

        mBd = BaseLocalTeste.criar("TKAGD", "LOJA MODELO");
        // Employees 7 and 8, and client 20 whom all appointments are for.
        BaseLocalTeste.inserir(mBd, "cadastro", "_id", 7, "fantasia", "TECNICO UM", "chk_funcionario", "S", "status", 1, "data_cadastro", "2024\\01\\02 08:00:00");
        BaseLocalTeste.inserir(mBd, "cadastro", "_id", 8, "fantasia", "TECNICO DOIS", "chk_funcionario", "S", "status", 1, "data_cadastro", "2024\\01\\02 08:00:00");
        BaseLocalTeste.inserir(mBd, "cadastro", "_id", 20, "fantasia", "MERCADO", "chk_cliente", "S", "status", 1, "data_cadastro", "2024\\01\\02 08:00:00");
        // User UM is linked to employee 7, so only employee 7's appointments belong to the
        // logged-in user.
        BaseLocalTeste.inserir(mBd, "sys_usuario", "_id", 4, "fk_funcionario", 7, "nome", "UM", "status", 0);
        agenda(31, 7, "VISITA", 1);
        agenda(32, 7, "ONTEM", -1);
        agenda(33, 8, "DO OUTRO", 1);
        // Logs in without a password check, so the sync sees UM as the current user.
        ControleAcesso.getInstance().loginSemValidacao("UM", null);
    }

    @After
    public void sair() {
        // Logging out keeps the login from carrying over to the next test.
        ControleAcesso.getInstance().logout();
    }

    @Test
    public void proximosCompromissosGravadosNoCalendarioDaContaComEtiquetaEAtualizadosNaVolta() throws Exception {
        // The account is set up through AgendaTeste beforehand, so this sync goes straight to
        // writing.
        AgendaTeste.contaEscolhida();
        CalendarCadastroActivity vTela = Robolectric.buildActivity(CalendarCadastroActivity.class).setup().get();
        sincronizarAgenda(vTela);
        // One event: calendar, caption, tag [[CLIENTE:20][ID:31]] followed by the caption, then
        // the start.
        assertEquals("[" + mCalendario + " VISITA [[CLIENTE:20][ID:31]] VISITA " + inicio(31) + "]", eventos().toString());

        // changed on the server and received again: the same device event is updated
        mBd.execRawSQL("update agenda set caption = 'VISITA TECNICA', start_age = '" + DATA.format(dia(2).getTime()) + "' where _id = 31");
        sincronizarAgenda(vTela);
        // Still a single event, so the sync updated the existing one rather than adding a second.
        assertEquals("[" + mCalendario + " VISITA TECNICA [[CLIENTE:20][ID:31]] VISITA TECNICA " + inicio(31) + "]", eventos().toString());
    }

    @Test
    public void semContaPedeAEscolhaGuardaAContaEGrava() throws Exception {
        // The controller keeps the same activity for the later tap.
        ActivityController<CalendarCadastroActivity> vTela = Robolectric.buildActivity(CalendarCadastroActivity.class).setup();
        sincronizarAgenda(vTela.get());
        // Without a saved account the tap first starts ResultHandlerActivity.
        Intent vPonte = shadowOf(vTela.get()).getNextStartedActivity();
        assertEquals(ResultHandlerActivity.class.getName(), vPonte.getComponent().getClassName());
        ResultHandlerActivity vHandler = Robolectric.buildActivity(ResultHandlerActivity.class, vPonte).setup().get();
        Intent vEscolha = shadowOf(vHandler).getNextStartedActivity();
        // Compared with the system chooser's component for Google accounts.
        assertEquals(AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, true, null, null, null, null)
                .getComponent(), vEscolha.getComponent());
        // Nothing is written before an account is chosen.
        assertEquals("[]", eventos().toString());

        // The chooser's answer carries the account name in the "authAccount" extra.
        shadowOf(vHandler).receiveResult(vEscolha, Activity.RESULT_OK, new Intent().putExtra("authAccount", AgendaTeste.CONTA));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[" + mCalendario + " VISITA [[CLIENTE:20][ID:31]] VISITA " + inicio(31) + "]", eventos().toString());
        // The chosen account is stored under account_name in CalendarAccountManager preferences.
        assertEquals(AgendaTeste.CONTA, RuntimeEnvironment.getApplication().getSharedPreferences("CalendarAccountManager",
                Context.MODE_PRIVATE).getString("account_name", null));

        // from then on the chosen account is used without asking
        sincronizarAgenda(vTela.get());
        // No activity started: the stored account is used.
        assertNull(shadowOf(vTela.get()).getNextStartedActivity());
    }

    // ------------------------------------------------------------------------------------------

    /** The side menu's item, as tapped. */
    private static void sincronizarAgenda(CalendarCadastroActivity pTela) {
        NavigationView vMenu = pTela.findViewById(R.id.nav_view);
        pTela.onNavigationItemSelected(vMenu.getMenu().findItem(R.id.sincronizar_agenda));
        // Runs work posted to the main thread, so the calendar is written before assertions read
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An appointment as received: tecnico pTecnico, client 20, pDias from today at this time, one hour. */
    private void agenda(int pId, int pTecnico, String pDescricao, int pDias) {
        // Start is pDias from now; the end adds 3600000 ms, one hour.
        Calendar vInicio = dia(pDias);
        BaseLocalTeste.inserir(mBd, "agenda", "_id", pId, "fk_empresa", BaseLocalTeste.EMPRESA_ID, "fk_cadastro", 20,
                "fk_tecnico", pTecnico, "caption", pDescricao, "start_age", DATA.format(vInicio.getTime()),
                "finish", DATA.format(vInicio.getTimeInMillis() + 3600000), "state", 0);
    }

    private static Calendar dia(int pDias) {
        Calendar vDia = Calendar.getInstance();
        vDia.add(Calendar.DAY_OF_MONTH, pDias);
        // The stored text keeps whole seconds, so milliseconds are cleared to make inicio equal
        // the written start.
        vDia.set(Calendar.MILLISECOND, 0);
        return vDia;
    }

    /** The start of appointment pId as stored, in millis. */
    private long inicio(int pId) throws Exception {
        // Reads the stored text back, so the expected start follows any later change to the row.
        return DATA.parse(BaseLocalTeste.valor(mBd, "select start_age from agenda where _id = ?", String.valueOf(pId))).getTime();
    }

    /** The device's events: calendar, title, description, start. */
    private static List<String> eventos() {
        // Events ordered by _ID, so the list follows the order they were written.
        List<String> vEventos = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.CALENDAR_ID, CalendarContract.Events.TITLE, CalendarContract.Events.DESCRIPTION,
                        CalendarContract.Events.DTSTART}, null, null, CalendarContract.Events._ID)) {
            while (c.moveToNext())
                vEventos.add(c.getLong(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getLong(3));
        }
        return vEventos;
    }
}
