/*
 * Drives MainActivity under Robolectric against the TK200 base, imported into the local database
 * from the ErpTestServer during prepararBase after the company, device, calendar and account are
 * prepared. logar and entrar reach the home: they dismiss the terminal-control dialog, fill the
 * login dialog and idle the main looper. The tests then read the home's lists, the side menu's
 * item visibility and the intents the screens start. The change-of-base test goes through
 * BaseSelectorView instead. The two terminal-control tests check that the refusal dialog stays up
 * and non-cancelable, including after the activity is recreated.
 */
package br.com.syrotix.futuravendasexternas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import br.com.syrotix.futuravendasexternas.View.BaseSelectorView;
import br.com.syrotix.futuravendasexternas.View.Cadastro.ClientesConsultaView;
import br.com.syrotix.futuravendasexternas.testsupport.AgendaTeste;
import br.com.syrotix.futuravendasexternas.testsupport.BaseLocalTeste;
import br.com.syrotix.futuravendasexternas.testsupport.ErpTestServer;
import br.com.syrotix.futuravendasexternas.testsupport.InicioTeste;
import br.com.syrotix.futuravendasexternas.testsupport.ProcessoTeste;

import com.google.android.material.navigation.NavigationView;

import futura.android.basedados.br.BaseDados;

import melbeTec.controleterminal.ControleUsoTerminal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app from its launcher with a base imported from the ERP stand-in (behind the release code
 * and the terminal-use check): login, the home's lists, the side menu and the change of base.
 */
@RunWith(RobolectricTestRunner.class)
public class InicioComBaseTest {

    /**
     * Started in prepararBase for each test and stopped in pararServidor; the same instance feeds
     * prepararEmpresa and importar.
     */
    private ErpTestServer mServidor;

    @Before
    public void prepararBase() throws Exception {
        // The process state is reset before anything else, so the setup steps below start from the
        // same state on every test.
        ProcessoTeste.novo();
        mServidor = ErpTestServer.iniciar();
        InicioTeste.prepararEmpresa(mServidor);
        InicioTeste.prepararAparelho();
        AgendaTeste.prepararDispositivo();
        AgendaTeste.criarCalendario();
        AgendaTeste.contaEscolhida();
        InicioTeste.atualizacaoVerificadaHoje();
        // Imports base TK200 last, after every preparation step; trocaDeBaseReabreAOutraBase
        // expects this base as the first selector row and as the active suffix.
        InicioTeste.importar(mServidor, "TK200");
    }

    /**
     * The home stays the login's listener in static state and its start chain goes on in threads:
     * the next test starts without either.
     */
    @After
    public void pararServidor() throws Exception {
        ProcessoTeste.concluir();
        mServidor.parar();
        // A fresh process is made again after the server stops, on top of the one prepararBase
        // makes.
        ProcessoTeste.novo();
    }

    @Test
    public void loginMostraCompromissosEClientesDaBase() throws Exception {
        MainActivity vInicio = entrar("ANA");
        RecyclerView vAgenda = vInicio.findViewById(R.id.MainRv_ProximosCompromissos);
        // Polls for up to 30 seconds, idling the main looper every 50 ms, until the agenda list is
        // visible and the empty-agenda label is not; one idle is not enough because the start
        // chain goes on in other threads. Each turn asserts the deadline first, so a stuck load
        // fails with "compromissos não carregados" instead of hanging.
        for (long vFim = System.currentTimeMillis() + 30000; vAgenda.getVisibility() != View.VISIBLE
                || vInicio.findViewById(R.id.Main_NenhumCompromisso).getVisibility() == View.VISIBLE; Thread.sleep(50)) {
            assertTrue("compromissos não carregados", System.currentTimeMillis() < vFim);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // textos flattens every text in the list, so contains matches the entry whatever row or
        // field it sits in.
        assertTrue(textos(vAgenda).contains("VISITA MERCADO BOM PRECO"));
        // The pre-registration and recently approved lists are read without a wait of their own,
        // once the agenda has loaded.
        assertTrue(textos(vInicio.findViewById(R.id.MainRv_ClientesPreCadastro)).contains("PADARIA SAO JORGE LTDA"));
        assertTrue(textos(vInicio.findViewById(R.id.MainRv_ClientesRecemAprovados)).contains("MERCADO BOM PRECO LTDA"));
    }

    @Test
    public void itemDoMenuLateralAbreSuaTela() throws Exception {
        MainActivity vInicio = entrar("ANA");
        ((NavigationView) vInicio.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_cliente, 0);
        // Robolectric records the intent the menu item starts instead of opening the screen, so
        // the launched class is read from it.
        Intent vAberta = shadowOf(vInicio).getNextStartedActivity();
        assertEquals(ClientesConsultaView.class.getName(), vAberta.getComponent().getClassName());
    }

    @Test
    public void moduloNegadoAoUsuarioSaiDoMenu() throws Exception {
        // BRUNO is the user the base denies the sales module while still allowing the client
        // module.
        MainActivity vInicio = entrar("BRUNO");
        Menu vMenu = ((NavigationView) vInicio.findViewById(R.id.nav_view)).getMenu();
        assertTrue(vMenu.findItem(R.id.menu_cliente).isVisible());
        assertFalse(vMenu.findItem(R.id.menu_vendas).isVisible());
        // Besides the menu item's flag, the item's view two parents up must not be shown, so the
        // row is also hidden on screen.
        assertFalse(((View) vInicio.findViewById(R.id.menu_vendas).getParent().getParent()).isShown());
    }

    @Test
    public void trocaDeBaseReabreAOutraBase() throws Exception {
        // A second base, TK300, is created so the selector lists more than one; the first row must
        // still be TK200 with the label "LOJA MODEL (TK200)".
        BaseLocalTeste.criar("TK300", "OUTRA LOJA");
        BaseSelectorView vBases = Robolectric.buildActivity(BaseSelectorView.class).setup().get();
        RecyclerView vLista = vBases.findViewById(R.id.BaseSelector_rvBases);
        assertEquals("LOJA MODEL (TK200)", ((TextView) vLista.getChildAt(0).findViewById(R.id.Accounts_Login)).getText().toString());
        // Clicking the first row must start MainActivity and switch BaseDados to suffix TK200;
        // reading client 10's name proves queries now run on that base.
        vLista.getChildAt(0).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(vBases).getNextStartedActivity().getComponent().getClassName());
        assertEquals("TK200", BaseDados.getInstance().getDbConstante().getDbSufix());
        assertEquals("MERCADO BOM PRECO LTDA", BaseLocalTeste.valor(BaseDados.getInstance(), "select razao_social from cadastro where _id = ?", "10"));
    }

    @Test
    public void semRespostaDoControleDeTerminalOAparelhoERecusado() throws Exception {
        // logar leaves the terminal-control dialog up, where entrar would dismiss it; back is
        // pressed on it and the looper idled, and it must still show and stay non-cancelable.
        DialogFragment vControle = InicioTeste.controleTerminal(logar("ANA"));
        vControle.requireDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(vControle.requireDialog().isShowing());
        assertFalse(vControle.isCancelable());
    }

    /** The device turned while the check's refusal is on a screen: the screen made again shows it again, still not cancelable. */
    @Test
    public void recusaDoControleDeTerminalSegueAoGirarOAparelho() throws Exception {
        // A bare AppCompatActivity hosts the check directly, so the refusal dialog is tested apart
        // from MainActivity's start chain.
        ActivityController<AppCompatActivity> vTela = Robolectric.buildActivity(AppCompatActivity.class).setup();
        new ControleUsoTerminal(vTela.get().getSupportFragmentManager(), 1, false).validaUsoTerminal();
        // The dialog is looked up once before recreation; the same lookup after it must find the
        // dialog again in the new activity.
        InicioTeste.controleTerminal(vTela.get());

        // recreate destroys and rebuilds the activity, and the dialog fragment comes back from the
        // fragment manager's saved state.
        vTela.recreate();

        DialogFragment vControle = InicioTeste.controleTerminal(vTela.get());
        assertTrue(vControle.requireDialog().isShowing());
        assertFalse(vControle.isCancelable());
    }

    /** The launcher's screen with pUsuario logged in, behind the terminal control dialog that the check's refusal opens. */
    private static MainActivity entrar(String pUsuario) throws Exception {
        // The check runs again after login, so after logar has dismissed one control dialog at
        // start, a second one is dismissed here.
        MainActivity vInicio = logar(pUsuario);
        InicioTeste.controleTerminal(vInicio).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return vInicio;
    }

    /** The launcher's screen with pUsuario logged in through its login dialog (password 1234). */
    private static MainActivity logar(String pUsuario) throws Exception {
        // setup runs create, start and resume; the idle then lets the work posted during start run
        // before the control dialog is looked up.
        MainActivity vInicio = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the check runs at the start too, before the server's settings ask for the login
        InicioTeste.controleTerminal(vInicio).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Keeps the last shown dialog that is still showing and holds the user-name field, so
        // dismissed dialogs such as the control one are skipped; if none matches, vLogin stays
        // null and the test fails on the next line.
        Dialog vLogin = null;
        for (Dialog vDialogo : ShadowDialog.getShownDialogs())
            if (vDialogo.isShowing() && vDialogo.findViewById(R.id.Login_txtNomeUsuario) != null)
                vLogin = vDialogo;
        ((EditText) vLogin.findViewById(R.id.Login_txtNomeUsuario)).setText(pUsuario);
        ((EditText) vLogin.findViewById(R.id.Login_txtSenhaAcesso)).setText("1234");
        // Every user used here logs in with the same password, 1234.
        vLogin.findViewById(R.id.Login_btnConfirmar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The login dialog closing is the sign that the user and password were accepted.
        assertFalse(vLogin.isShowing());
        return vInicio;
    }

    /**
     * Collects a view tree's text depth-first, one line per TextView; views that are neither
     * TextView nor ViewGroup add nothing. For a row holding TextViews "A" and "B" the result is
     * "A\nB\n". On a RecyclerView only the attached rows are children, so rows not laid out are
     * not read.
     */
    private static String textos(View pView) {
        if (pView instanceof TextView)
            return ((TextView) pView).getText() + "\n";
        StringBuilder vTextos = new StringBuilder();
        if (pView instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++)
                vTextos.append(textos(((ViewGroup) pView).getChildAt(i)));
        return vTextos.toString();
    }
}
