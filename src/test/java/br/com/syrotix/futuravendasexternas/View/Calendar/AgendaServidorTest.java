/*
 * Drives the agenda screens end to end against an ERP test server. iniciar seeds an appointment on
 * the server over JDBC, imports the device base from it, switches the parameters row to the
 * server's mobile configuration and logs the seller in; parar logs out and stops the server. Each
 * test works the screens, then reads the server's AGENDA table over JDBC and the local base to
 * check what was sent. When the server's change must come back, a test runs ReplicadorService
 * until the local row shows it. The helpers pick a day, find a status tab, read row titles, feed a
 * GPS fix and press dialog buttons, idling the main looper so posted work runs before the next
 * step.
 */
package br.com.syrotix.futuravendasexternas.View.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import br.com.syrotix.futuravendasexternas.Control.Evento.Evento;
import br.com.syrotix.futuravendasexternas.Fragment.Config.CalendarCompromissoFrag;
import br.com.syrotix.futuravendasexternas.MainActivity;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.controller.acess.FuturaVendasExternasModulos;
import br.com.syrotix.futuravendasexternas.testsupport.AgendaTeste;
import br.com.syrotix.futuravendasexternas.testsupport.BaseLocalTeste;
import br.com.syrotix.futuravendasexternas.testsupport.BaseTeste;
import br.com.syrotix.futuravendasexternas.testsupport.ErpTestServer;
import br.com.syrotix.futuravendasexternas.testsupport.MapaTeste;

import futura.android.basedados.br.BaseDados;
import futura.android.replicador.br.controle.ReplicadorService;
import futura.android.util.br.customizacoes.Getlookup;
import melbeTec.controleacesso.ControleAcesso;
import melbeTec.bd.cadastro.ParametrosDB;
import melbeTec.geral.ControleConfiguracaoServidor;
import melbeTec.model.geral.ParametrosDispositivo;

/**
 * The agenda with the ERP stand-in: seller ANA (employee 2) logged in on a base imported from it,
 * her Google account's calendar on the device, and on the server an appointment of hers (500, client
 * 10) two days ahead.
 */
@RunWith(RobolectricTestRunner.class)
public class AgendaServidorTest {

    /**
     * Started in iniciar and stopped in parar. conectar reads its URL and password from it, so
     * conectar works only between those two calls.
     */
    private ErpTestServer mServidor;

    @Before
    public void iniciar() throws Exception {
        AgendaTeste.prepararDispositivo();
        AgendaTeste.criarCalendario();
        AgendaTeste.contaEscolhida();
        mServidor = ErpTestServer.iniciar();
        // The row goes onto the server before BaseTeste.criar imports the base, so the import
        // brings appointment 500 (technician 2, client 10) into the local agenda.
        try (Connection vBanco = conectar();
             PreparedStatement vInsert = vBanco.prepareStatement("insert into AGENDA (ID, FK_TECNICO, FK_EMPRESA, FK_CADASTRO,"
                     + " CAPTION, START_AGE, FINISH, STATE) values (500, 2, 1, 10, 'VISITA MENSAL', ?, ?, 0)")) {
            Calendar vInicio = dia(2);
            vInicio.set(Calendar.HOUR_OF_DAY, 10);
            vInsert.setTimestamp(1, new Timestamp(vInicio.getTimeInMillis()));
            // The start is two days from now at hour 10, keeping the current minutes and seconds.
            // The finish is 3600000 ms, one hour, after it.
            vInsert.setTimestamp(2, new Timestamp(vInicio.getTimeInMillis() + 3600000));
            vInsert.executeUpdate();
        }
        BaseTeste.criar(mServidor, "TKAG1");
        // this grant takes its settings from the server: the start chooses the mobile configuration (company 1)
        ContentValues vUsa = new ContentValues();
        vUsa.put("usa_config_servidor", "S");
        // Only the parameters row with _id 1 is switched to use the server's configuration.
        BaseDados.getInstance().update("parametros", vUsa, "_id = ?", new String[]{"1"});
        Activity vInicio = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity serves as the context. The device part loaded here is what the server
        // configuration fills and what onSucesso saves.
        ParametrosDispositivo vDispositivo = ParametrosDB.getInstance().LoadParametros(vInicio).getInstanceDispositivo();
        // A failure reported by onErro or thrown by the save becomes an AssertionError, so setup
        // fails at once. The assertion after this call checks that company 1 was applied.
        ControleConfiguracaoServidor.execute(vInicio, vDispositivo, false, new ControleConfiguracaoServidor.Listener() {
            @Override public void onSucesso() {
                try {
                    vDispositivo.Save(false); // as MainActivity does on success
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
            @Override public void onErro(Exception e) { throw new AssertionError(e); }
            @Override public void onCancel() { }
        });
        assertEquals(Integer.valueOf(1), ParametrosDB.getInstance().LoadParametros(vInicio).getEmpresaInteger());
        // This is a full login with password and module, and it must return OK, or every test
        // fails in setup.
        assertEquals(ControleAcesso.LoginAutenticacao.OK, ControleAcesso.getInstance().login("ANA", "1234",
                FuturaVendasExternasModulos.SysModulo_FuturaMobile));
    }

    @After
    public void parar() {
        ControleAcesso.getInstance().logout();
        mServidor.parar();
    }

    @Test
    public void novoCompromissoGravadoEnviadoEListadoComoProgramadoNoSeuDia() throws Exception {
        // setup() takes the agenda through create, start and resume. The controller is kept so the
        // return intent can be delivered later with newIntent.
        ActivityController<CalendarActivity> vAgenda = Robolectric.buildActivity(CalendarActivity.class).setup();
        // Tomorrow is one day before the seeded appointment, so the new appointment is the only
        // programmed row listed on that day.
        escolherDia(vAgenda.get(), dia(1));
        vAgenda.get().findViewById(R.id.CalendarActivity_fabNovo).performClick();
        // The form is built from the intent the agenda started on the fab click, so it gets
        // whatever the agenda put there; the check on START_AGE shows the chosen day arrives.
        CalendarCadastroActivity vCadastro = Robolectric.buildActivity(CalendarCadastroActivity.class,
                shadowOf(vAgenda.get()).getNextStartedActivity()).setup().get();
        EditText vCliente = ((Getlookup) vCadastro.findViewById(R.id.CalendarCadastroActivity_lkpCliente)).getEditText();
        EditText vDescricao = vCadastro.findViewById(R.id.CalendarCadastroActivity_edDescricao);
        vCliente.requestFocus();
        vCliente.setText("10");
        vDescricao.requestFocus();
        vDescricao.setText("VISITA DE REPOSICAO");
        // Robolectric's activity reports as focused only the view given to setCurrentFocus
        shadowOf(vCadastro).setCurrentFocus(vDescricao);
        shadowOf(vCadastro).clickMenuItem(R.id.menu_cadastro_salvar);
        // BaseTeste.aguardar polls the condition. The screen finishing marks the end of the save,
        // including its send to the server.
        BaseTeste.aguardar(vCadastro::isFinishing);

        // sent: the server's row, and the local one now under the server's id
        try (Connection vBanco = conectar();
             ResultSet r = vBanco.createStatement().executeQuery("select ID, FK_CADASTRO, FK_TECNICO, FK_EMPRESA, STATE, START_AGE"
                     + " from AGENDA where CAPTION = 'VISITA DE REPOSICAO'")) {
            assertTrue(r.next());
            // Client, technician, company and state are joined into one string: 10 is the typed
            // client, 2 the logged-in employee, 1 the configured company and 0 a new appointment.
            assertEquals("10 2 1 0", r.getInt(2) + " " + r.getInt(3) + " " + r.getInt(4) + " " + r.getInt(5));
            // Only the day of the year is compared, which shows the picked day reached the server
            // whatever time the form set.
            assertEquals(dia(1).get(Calendar.DAY_OF_YEAR), diaDoAno(r.getTimestamp(6).getTime()));
            // valor returns the local column as text, so the server's ID is read with getString to
            // compare.
            assertEquals(r.getString(1), BaseLocalTeste.valor(BaseDados.getInstance(),
                    "select _id from agenda where caption = ?", "VISITA DE REPOSICAO"));
        }
        Intent vVolta = shadowOf(vCadastro).getNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), vVolta.getComponent().getClassName());

        // Pausing and resuming with the return intent lets the existing agenda handle it; the idle
        // after lets the tabs reload before they are read.
        vAgenda.newIntent(vVolta).pause().resume();
        idle();
        List<String> vProgramados = titulos(aba(vAgenda.get(), Evento.EventoStatus.PROGRAMADO));
        assertEquals(1, vProgramados.size());
        // The title carries the client and the server-assigned id in brackets. Only its start is
        // checked because the id varies, and the title doubles as the failure message.
        assertTrue(vProgramados.get(0), vProgramados.get(0).startsWith("VISITA DE REPOSICAO [[CLIENTE:10][ID:"));
    }

    @Test
    public void confirmarComLocalizacaoEnviaRealizadoComAPosicaoEOfereceNovaVenda() throws Exception {
        ActivityController<CalendarActivity> vAgenda = Robolectric.buildActivity(CalendarActivity.class).setup();
        escolherDia(vAgenda.get(), dia(2));
        CalendarCompromissoFrag vProgramados = aba(vAgenda.get(), Evento.EventoStatus.PROGRAMADO);
        // The seeded appointment, with client 10 and id 500, is the only programmed row on that
        // day.
        assertEquals("[VISITA MENSAL [[CLIENTE:10][ID:500]]]", titulos(vProgramados).toString());
        // Clicking the row only records a started intent; the details activity is then built from
        // that intent.
        vProgramados.mRecycler.getChildAt(0).performClick();
        Intent vDetalhes = shadowOf(vAgenda.get()).getNextStartedActivity();
        CalendarDetailsActivity vTela = Robolectric.buildActivity(CalendarDetailsActivity.class, vDetalhes).setup().get();
        MapaTeste.abrir(vTela, vTela);
        idle();
        assertEquals("MERCADO BOM PRECO", ((TextView) vTela.findViewById(R.id.CalendarDetails_ClientName)).getText().toString());

        // no position yet: asked to collect it again
        shadowOf(vTela).clickMenuItem(R.id.menu_calendar_confirmar);
        // Without a fix, confirming first asks whether to collect the location again. The negative
        // button declines, so the next confirm can run once a position exists.
        assertEquals(vTela.getString(R.string.coletar_localizacao_novamente_confirmacao), mensagem(ShadowDialog.getLatestDialog()));
        botao(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);

        // This GPS fix is the position that the confirm below sends.
        posicao(vTela, -23.5614, -46.6559);
        shadowOf(vTela).clickMenuItem(R.id.menu_calendar_confirmar);
        String vNovaVenda = vTela.getString(R.string.inicar_nova_venda_cliente_confirmacao);
        // Confirming sends to the server, so the test waits for the new-sale question instead of
        // idling once.
        BaseTeste.aguardar(() -> vNovaVenda.equals(mensagem(ShadowDialog.getLatestDialog())));

        try (Connection vBanco = conectar();
             ResultSet r = vBanco.createStatement().executeQuery("select STATE, OBSERVACAO_PALM, OBSERVACAO from AGENDA where ID = 500")) {
            assertTrue(r.next());
            // State 1 marks the visit done. OBSERVACAO_PALM holds the latitude and OBSERVACAO the
            // longitude, as given to posicao.
            assertEquals("1 -23.5614 -46.6559", r.getInt(1) + " " + r.getString(2) + " " + r.getString(3));
        }
        // the device's event marked done
        try (Cursor c = vTela.getContentResolver().query(CalendarContract.Events.CONTENT_URI, new String[]{CalendarContract.Events.TITLE},
                CalendarContract.Events.TITLE + " like ?", new String[]{"%[ID:500]]"}, null)) {
            // The device event is found by its title's [ID:500]] suffix. Its title gains a done
            // prefix and keeps the rest unchanged.
            assertTrue(c.moveToFirst());
            assertEquals("[EVENTO REALIZADO] VISITA MENSAL [[CLIENTE:10][ID:500]]", c.getString(0));
        }

        // no new sale: back to the agenda; the next replication cycle brings the new state
        botao(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        Intent vVolta = shadowOf(vTela).getNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), vVolta.getComponent().getClassName());
        // The replication service is created and started once (flags 0, start id 1) so a cycle
        // pulls the server's new state. The finally block destroys it even when the wait fails.
        ServiceController<ReplicadorService> vReplicacao = Robolectric.buildService(ReplicadorService.class).create().startCommand(0, 1);
        try {
            // The local state is compared as text because valor returns a string; "1" means the
            // done state has arrived locally.
            BaseTeste.aguardar(() -> "1".equals(BaseLocalTeste.valor(BaseDados.getInstance(), "select state from agenda where _id = 500")));
        } finally {
            vReplicacao.destroy();
        }
        vAgenda.newIntent(vVolta).pause().resume();
        idle();
        // After the reload the appointment has left the programmed tab and shows under the done
        // tab with the same title.
        assertEquals(0, titulos(aba(vAgenda.get(), Evento.EventoStatus.PROGRAMADO)).size());
        assertEquals("[VISITA MENSAL [[CLIENTE:10][ID:500]]]", titulos(aba(vAgenda.get(), Evento.EventoStatus.REALIZADO)).toString());
    }

    @Test
    public void cancelarPeloCartaoDoInicioEnviaCanceladoComAPosicao() throws Exception {
        // the home's card opens its appointments in CalendarDetailsMainActivity, as EventoAdapter does
        Intent vCartao = new Intent(RuntimeEnvironment.getApplication(), CalendarDetailsMainActivity.class)
                .putExtra(CalendarDetailsActivity.EVENTO_ID_EXTRA, 500);
        // CalendarDetailsMainActivity reads the id under CalendarDetailsActivity's extra name.
        CalendarDetailsMainActivity vTela = Robolectric.buildActivity(CalendarDetailsMainActivity.class, vCartao).setup().get();
        MapaTeste.abrir(vTela, vTela);
        idle();
        // While the appointment is still programmed, the toolbar offers confirmation; the end of
        // the test checks that it is gone.
        assertNotNull(((Toolbar) vTela.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_calendar_confirmar));
        // The fix is fed before the cancel click so the cancellation carries this position.
        posicao(vTela, -22.9068, -43.1729);

        // Cancelling uses the screen's button, not the menu, and asks for confirmation before
        // sending.
        vTela.findViewById(R.id.CalendarDetails_CancelEvent).performClick();
        assertEquals(vTela.getString(R.string.cancelar_evento_confirmacao), mensagem(ShadowDialog.getLatestDialog()));
        botao(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        BaseTeste.aguardar(vTela::isFinishing);

        try (Connection vBanco = conectar();
             ResultSet r = vBanco.createStatement().executeQuery("select STATE, OBSERVACAO_PALM, OBSERVACAO from AGENDA where ID = 500")) {
            assertTrue(r.next());
            // State 2 is cancelled. The position goes to the same latitude and longitude columns
            // that confirmation uses.
            assertEquals("2 -22.9068 -43.1729", r.getInt(1) + " " + r.getString(2) + " " + r.getString(3));
        }
        // back to the home
        assertEquals(MainActivity.class.getName(), shadowOf(vTela).getNextStartedActivity().getComponent().getClassName());

        // once received as CANCELADO, neither confirming nor cancelling is offered
        ServiceController<ReplicadorService> vReplicacao = Robolectric.buildService(ReplicadorService.class).create().startCommand(0, 1);
        try {
            // Waits until the replicated cancelled state, "2", is in the local row.
            BaseTeste.aguardar(() -> "2".equals(BaseLocalTeste.valor(BaseDados.getInstance(), "select state from agenda where _id = 500")));
        } finally {
            vReplicacao.destroy();
        }
        // A fresh screen on the same card intent reads the cancelled state now held locally.
        CalendarDetailsMainActivity vDepois = Robolectric.buildActivity(CalendarDetailsMainActivity.class, vCartao).setup().get();
        // The cancel button is already hidden right after setup. The menu item is checked only
        // after an idle, so any posted menu rebuild has run.
        assertEquals(View.GONE, vDepois.findViewById(R.id.CalendarDetails_CancelEvent).getVisibility());
        idle();
        assertNull(((Toolbar) vDepois.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_calendar_confirmar));
    }

    // ------------------------------------------------------------------------------------------

    private Connection conectar() throws Exception {
        // Connects as SYSDBA with the server's own password. Every caller closes the connection
        // with try-with-resources.
        return DriverManager.getConnection(mServidor.getUrl(), "SYSDBA", mServidor.getSenha());
    }

    /** Today plus pDias, at this time. */
    private static Calendar dia(int pDias) {
        Calendar vDia = Calendar.getInstance();
        // add on DAY_OF_MONTH rolls over into the next month or year when needed; two days after a
        // month's last day lands on the second of the next month.
        vDia.add(Calendar.DAY_OF_MONTH, pDias);
        return vDia;
    }

    private static int diaDoAno(long pMillis) {
        // Uses the default time zone, as dia does, so both sides of the day-of-year comparison
        // agree.
        Calendar vDia = Calendar.getInstance();
        vDia.setTimeInMillis(pMillis);
        return vDia.get(Calendar.DAY_OF_YEAR);
    }

    /** Picks pDia on the agenda's date picker (date_display). */
    private static void escolherDia(CalendarActivity pAgenda, Calendar pDia) {
        // Idles first so the agenda's start-up work is done before the date view is clicked.
        idle();
        pAgenda.findViewById(R.id.date_display).performClick();
        DatePickerDialog vData = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Both Calendar and DatePickerDialog count months from zero, so MONTH passes through
        // unchanged.
        vData.updateDate(pDia.get(Calendar.YEAR), pDia.get(Calendar.MONTH), pDia.get(Calendar.DAY_OF_MONTH));
        // The positive button applies the date. The idle after it lets the agenda reload for that
        // day.
        vData.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static CalendarCompromissoFrag aba(CalendarActivity pAgenda, Evento.EventoStatus pStatus) {
        // Searches every attached fragment for the list whose mEventoStatus matches. A missing tab
        // fails the test, with the status in the message.
        for (Fragment vFragmento : pAgenda.getSupportFragmentManager().getFragments())
            if (vFragmento instanceof CalendarCompromissoFrag && ((CalendarCompromissoFrag) vFragmento).mEventoStatus == pStatus)
                return (CalendarCompromissoFrag) vFragmento;
        throw new AssertionError("no tab " + pStatus);
    }

    /** Titles of the appointment rows the tab shows. */
    private static List<String> titulos(CalendarCompromissoFrag pAba) {
        List<String> vTitulos = new ArrayList<>();
        // A tab whose RecyclerView is not visible counts as empty, even if it still holds child
        // rows.
        if (pAba.mRecycler.getVisibility() != View.VISIBLE)
            return vTitulos;
        // Only laid-out children are read, so rows not bound on screen are not counted.
        for (int i = 0; i < pAba.mRecycler.getChildCount(); i++) {
            TextView vTitulo = pAba.mRecycler.getChildAt(i).findViewById(R.id.AgendaItem_Title);
            vTitulos.add(vTitulo.getText().toString());
        }
        return vTitulos;
    }

    /** The GPS gives the device's position (Robolectric's location shadow). */
    private static void posicao(Context pContexto, double pLatitude, double pLongitude) {
        Location vPosicao = new Location(LocationManager.GPS_PROVIDER);
        vPosicao.setLatitude(pLatitude);
        vPosicao.setLongitude(pLongitude);
        vPosicao.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to the LocationManager shadow's listeners. The idle lets
        // the screen's listener run before the next step.
        shadowOf((LocationManager) pContexto.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(vPosicao);
        idle();
    }

    private static String mensagem(Dialog pDialogo) {
        // Gives null for no dialog or for a dialog without a message view, so it can be polled
        // before any dialog exists.
        TextView vMensagem = pDialogo == null ? null : pDialogo.findViewById(android.R.id.message);
        return vMensagem == null ? null : vMensagem.getText().toString();
    }

    private static void botao(Dialog pDialogo, int pBotao) {
        assertNotNull(pDialogo);
        // The dialog may be either the AppCompat AlertDialog or the framework one, and each has
        // its own getButton.
        if (pDialogo instanceof AlertDialog)
            ((AlertDialog) pDialogo).getButton(pBotao).performClick();
        else
            ((android.app.AlertDialog) pDialogo).getButton(pBotao).performClick();
        // Idling runs what the button click posted, such as a follow-up dialog or an activity
        // start.
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper; the screens post their work there, so most
        // steps need this before reading results.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
