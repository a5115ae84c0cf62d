/*
 * Robolectric tests that drive the settings screens against a device base that BaseTeste builds
 * from an ErpTestServer started fresh for each test. The tests check four things: a switch saved
 * on leaving the client settings reaches the parametros table and changes Cadastro validation; a
 * server configuration locks the fields; the defaults screen refuses invalid combinations with a
 * dialog; and the search opens the matching screen with focus. Helpers atualizar and valor write
 * and read the base directly. After each write the test calls Parametros.getInstace().LoadDB(1)
 * before building an activity, so the screen sees the new values.
 */
package br.com.syrotix.futuravendasexternas.View.Configuracoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.testsupport.BaseTeste;
import br.com.syrotix.futuravendasexternas.testsupport.ErpTestServer;

import futura.android.basedados.br.BaseDados;

import melbeTec.model.geral.Cadastro;
import melbeTec.model.geral.Parametros;

/** The settings screens on a base imported from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracoesTest {

    /**
     * Created in iniciar and stopped in parar, so no server outlives a test.
     */
    private ErpTestServer mServidor;

    @Before
    public void iniciar() throws Exception {
        mServidor = ErpTestServer.iniciar();
        // Every test starts from the freshly imported base, which the assertions take as the
        // default state.
        BaseTeste.criar(mServidor, "TKCFG");
    }

    @After
    public void parar() {
        // JUnit runs this even when the test failed, so the server is always stopped.
        mServidor.parar();
    }

    /** Menu -> client settings: the switch changed, leaving saves it and the client validation follows it. */
    @Test
    public void configuracaoAlteradaESalvaValeParaOCadastroDeClientes() throws Exception {
        Cadastro vCliente = new Cadastro();
        // Client 10 must exist in the imported base.
        vCliente.LoadDB(10);
        try {
            // the setter checks the number on its own and keeps the value it was given
            vCliente.setCnpj_cpf("");
        } catch (Exception esperado) {
        }
        // fail throws AssertionError, an Error rather than an Exception, so the catch below does
        // not swallow it; the test only goes on if Validar rejects the blank number.
        try {
            vCliente.Validar();
            fail("CPF/CNPJ em branco aceito antes da configuração");
        } catch (Exception esperado) {
        }

        ConfiguracaoView vMenu = Robolectric.buildActivity(ConfiguracaoView.class).setup().get();
        // Robolectric records the started activity without running it, so its Intent is read from
        // the shadow and built by hand below, keeping any extras.
        vMenu.findViewById(R.id.menu_config_clientes).performClick();
        Intent vAberta = shadowOf(vMenu).getNextStartedActivity();
        assertEquals(ConfiguracaoClienteView.class.getName(), vAberta.getComponent().getClassName());

        ConfiguracaoClienteView vTela = Robolectric.buildActivity(ConfiguracaoClienteView.class, vAberta).setup().get();
        Switch vPermite = vTela.findViewById(R.id.ConfiguracaoFrag_swPermiteCPFCNPJNulo);
        assertTrue(vPermite.isEnabled());
        // A single click must turn the switch on, because the later read expects "S".
        vPermite.performClick();
        // Leaving the screen saves the switch and reopens the menu, which the next assertion
        // checks through the started Intent.
        vTela.onBackPressed();

        assertEquals(ConfiguracaoView.class.getName(), shadowOf(vTela).getNextStartedActivity().getComponent().getClassName());
        assertEquals("S", valor("select cpf_cnpj_nulo from parametros where _id = 1"));
        // Without this reload the Parametros singleton keeps the old flag and Validar would still
        // throw.
        Parametros.getInstace().LoadDB(1);
        vCliente.Validar();
    }

    /** With the server configuration in use the fields are locked and show the server's values. */
    @Test
    public void configuracaoDoServidorEmUsoTravaOsCampos() {
        // The server configuration row carries the value, and parametros points to it through
        // fk_configuracao_mobile with usa_config_servidor on.
        atualizar("configuracao_mobile", "_id = 1", "cpf_cnpj_nulo", "S");
        atualizar("parametros", "_id = 1", "usa_config_servidor", "S", "fk_configuracao_mobile", "1");
        Parametros.getInstace().LoadDB(1);

        ShadowDialog.reset();
        ConfiguracaoClienteView vTela = Robolectric.buildActivity(ConfiguracaoClienteView.class).setup().get();
        // If the screen showed a dialog, its text becomes the value that fails assertNull, so the
        // report shows the error message.
        assertNull("erro ao abrir a tela", ShadowDialog.getLatestDialog() == null ? null : mensagem());
        Switch vPermite = vTela.findViewById(R.id.ConfiguracaoFrag_swPermiteCPFCNPJNulo);
        assertFalse(vPermite.isEnabled());
        assertFalse(vTela.findViewById(R.id.ConfiguracaoFrag_spAprovacaoClientes).isEnabled());
        // The switch shows the configuration row's "S" even though it is disabled.
        assertTrue(vPermite.isChecked());
    }

    /** Without the server configuration in use, the flex screen's fields are editable. */
    @Test
    public void flexEditavelSemConfiguracaoDoServidor() {
        ConfiguracaoFlexView vTela = Robolectric.buildActivity(ConfiguracaoFlexView.class).setup().get();
        assertTrue(vTela.findViewById(R.id.ConfiguracaoFrag_swUtilizaFlex).isEnabled());
    }

    /** Leaving the defaults screen is refused, with its message, for the invalid combinations. */
    @Test
    public void padroesRecusamCombinacaoInvalida() {
        // as imported: no user control and no default user
        ConfiguracaoPadraoView vTela = Robolectric.buildActivity(ConfiguracaoPadraoView.class).setup().get();
        vTela.onBackPressed();
        assertEquals(vTela.getString(R.string.indique_usuario_padrao), mensagem());
        // A refused exit leaves the activity open.
        assertFalse(vTela.isFinishing());

        // user control with no default user
        atualizar("parametros", "_id = 1", "controla_usuario", "1");
        // Each case reloads Parametros and builds a new activity, so the screen reads the values
        // just written.
        Parametros.getInstace().LoadDB(1);
        vTela = Robolectric.buildActivity(ConfiguracaoPadraoView.class).setup().get();
        vTela.onBackPressed();
        assertEquals(vTela.getString(R.string.habilitar_controle_usuario_sem_replicar), mensagem());
        assertFalse(vTela.isFinishing());

        // seller per item with the seller not taken from the user
        atualizar("parametros", "_id = 1", "controla_usuario", "0", "fk_usuario", "1", "vendedor_modulo_utiliza", "S", "usuario_vendedor", "0");
        Parametros.getInstace().LoadDB(1);
        vTela = Robolectric.buildActivity(ConfiguracaoPadraoView.class).setup().get();
        vTela.onBackPressed();
        assertEquals(vTela.getString(R.string.vendedor_por_item_deve_ser_usuario), mensagem());
        assertFalse(vTela.isFinishing());
        // The refused exit did not save anything, so the column still holds the value written
        // above.
        assertEquals("S", valor("select vendedor_modulo_utiliza from parametros where _id = 1"));

        // valid: saved and closed
        atualizar("parametros", "_id = 1", "vendedor_modulo_utiliza", "N");
        Parametros.getInstace().LoadDB(1);
        vTela = Robolectric.buildActivity(ConfiguracaoPadraoView.class).setup().get();
        // Clears the earlier cases' dialogs; isFinishing then shows that this exit was accepted.
        ShadowDialog.reset();
        vTela.onBackPressed();
        assertTrue(vTela.isFinishing());
    }

    /** Search from the menu: a word of a setting lists it, and the entry opens its screen focused on it. */
    @Test
    public void pesquisaAbreATelaDaConfiguracaoComFoco() {
        ConfiguracaoView vMenu = Robolectric.buildActivity(ConfiguracaoView.class).setup().get();
        vMenu.findViewById(R.id.Pesquisa_configuracoes).performClick();
        Intent vAberta = shadowOf(vMenu).getNextStartedActivity();
        assertEquals(ConfiguracaoConsultaView.class.getName(), vAberta.getComponent().getClassName());

        ConfiguracaoConsultaView vPesquisa = Robolectric.buildActivity(ConfiguracaoConsultaView.class, vAberta).setup().get();
        RecyclerView vLista = vPesquisa.findViewById(R.id.ConfiguracaoConsultaFrag_rvItens);
        ((TextView) vPesquisa.findViewById(R.id.ConfiguracaoFrag_edPesquisa)).setText("CNPJ/CPF em branco");
        // The RecyclerView has no child views until it is measured and laid out, so getChildAt(0)
        // below depends on this.
        layout(vPesquisa);
        assertEquals(1, vLista.getAdapter().getItemCount());
        TextView vTitulo = vLista.getChildAt(0).findViewById(R.id.ConfigConsultaItem_tvTitulo);
        assertEquals(vPesquisa.getString(R.string.PermiteCNPJCPFEmBranco), vTitulo.getText().toString());

        // The click goes to the item's content layout, which starts the setting's screen.
        vLista.getChildAt(0).findViewById(R.id.ConfItem_lyContent).performClick();
        Intent vConfiguracao = shadowOf(vPesquisa).getNextStartedActivity();
        assertEquals(ConfiguracaoClienteView.class.getName(), vConfiguracao.getComponent().getClassName());
        ConfiguracaoClienteView vTela = Robolectric.buildActivity(ConfiguracaoClienteView.class, vConfiguracao).setup().get();
        // The Intent from the search carries what the client screen needs to focus this switch.
        assertTrue(vTela.findViewById(R.id.ConfiguracaoFrag_swPermiteCPFCNPJNulo).isFocused());

        ((TextView) vPesquisa.findViewById(R.id.ConfiguracaoFrag_edPesquisa)).setText("");
        // Clearing the text empties the adapter; the count is read without a new layout.
        assertEquals(0, vLista.getAdapter().getItemCount());
    }

    // -------------------------------------------------------------------------------------------

    private static void layout(Activity pTela) {
        // Runs pending main-looper work, such as the list update after the text change, before
        // measuring.
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View vRaiz = pTela.getWindow().getDecorView();
        // A fixed 480 by 800 pixel window, measured EXACTLY, so the rows get a real size.
        vRaiz.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        vRaiz.layout(0, 0, 480, 800);
    }

    /** Text of the message MensagemView shows. */
    private static String mensagem() {
        Dialog vDialogo = ShadowDialog.getLatestDialog();
        // Fails unless a dialog is still showing.
        assertTrue(vDialogo != null && vDialogo.isShowing());
        return ((TextView) vDialogo.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * pColunasValores alternates column and value, for example "controla_usuario", "1"; an odd
     * count runs past the end of the array.
     */
    private static void atualizar(String pTabela, String pWhere, String... pColunasValores) {
        ContentValues vValores = new ContentValues();
        for (int i = 0; i < pColunasValores.length; i += 2)
            vValores.put(pColunasValores[i], pColunasValores[i + 1]);
        BaseDados vBd = BaseDados.getInstance();
        Boolean vReplicacao = vBd.getReplicacao();
        // The test's own edits are made with replication off, and the previous setting is restored
        // in finally even when the assertion fails.
        vBd.setReplicacao(false);
        try {
            // Exactly one row must change, which catches a where clause that matches nothing or
            // too much.
            assertEquals(1, vBd.update(pTabela, vValores, pWhere, null));
        } finally {
            vBd.setReplicacao(vReplicacao);
        }
    }

    private static String valor(String pSql) {
        android.database.Cursor c = BaseDados.getInstance().select(pSql, null);
        try {
            // Column 0 is read without moving the cursor, so the query must return at least one
            // row.
            return c.getString(0);
        } finally {
            c.close();
        }
    }
}
