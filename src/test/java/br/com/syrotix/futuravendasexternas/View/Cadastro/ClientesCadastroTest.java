/*
 * Drives the client form ClientesCadastroView through Robolectric on session TK300 from
 * ClientesSessaoTeste, with a ClientesConsultaView controller kept open as the list the form is
 * opened from and returns to. Tests move between tabs by index through ClientesTelas, with tab 2
 * as the billing address and tab 3 as the delivery addresses, and type into fields. They use the
 * CEP lookup and the address search, save through the menu, and check the local BaseDados, the
 * intents the form starts and, in the first test, the rows that reach the server database through
 * mSessao.conectar. Asynchronous work is awaited with ClientesTelas.idle and
 * ClientesSessaoTeste.aguardar.
 */
package br.com.syrotix.futuravendasexternas.View.Cadastro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.sql.Connection;
import java.sql.ResultSet;

import br.com.syrotix.futuravendasexternas.Fragment.Cadastro.ClientesCadastroCadastroFrag;
import br.com.syrotix.futuravendasexternas.Fragment.Cadastro.ClientesCadastroEnderecoEntregaCadastroFrag;
import br.com.syrotix.futuravendasexternas.Fragment.Cadastro.ClientesCadastroEnderecoEntregaFrag;
import br.com.syrotix.futuravendasexternas.Fragment.Cadastro.ClientesCadastroEnderecoFaturaFrag;
import br.com.syrotix.futuravendasexternas.Fragment.Cadastro.ClientesCadastroResumoFrag;
import br.com.syrotix.futuravendasexternas.MainActivity;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.View.Vendas.VendaTeste;
import br.com.syrotix.futuravendasexternas.testsupport.BaseLocalTeste;
import br.com.syrotix.futuravendasexternas.testsupport.ClientesSessaoTeste;
import br.com.syrotix.futuravendasexternas.testsupport.ClientesTelas;

import futura.android.basedados.br.BaseDados;
import futura.android.dialog.SubMenuDialog;
import futura.android.util.br.customizacoes.Getlookup;
import melbeTec.controleacesso.ControleAcesso;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.model.geral.Usuario;
import melbeTec.view.ClienteGrupoVendaView;

/** The client form (ClientesCadastroView and its tabs), opened from the client list's new button. */
@RunWith(RobolectricTestRunner.class)
public class ClientesCadastroTest {

    /**
     * Session opened in iniciar and closed in parar; it gives the server connection and the CEP
     * service.
     */
    private ClientesSessaoTeste mSessao;
    /**
     * The controller is kept, not only the activity, so newIntent can hand the form's return
     * intent to this same list.
     */
    private ActivityController<ClientesConsultaView> mLista;

    @Before
    public void iniciar() throws Exception {
        mSessao = ClientesSessaoTeste.iniciar("TK300");
        // Built and resumed before every test; abrirNovo and the edit tests start from this list.
        mLista = Robolectric.buildActivity(ClientesConsultaView.class,
                new Intent(RuntimeEnvironment.getApplication(), ClientesConsultaView.class)).setup();
    }

    @After
    public void parar() {
        mSessao.parar();
    }

    /** The list's new button opens the form for a new client, on its registration tab. */
    private ClientesCadastroView abrirNovo() {
        // The button only records an intent; the form is built from that exact intent, so it gets
        // the extras the list sends for a new client.
        mLista.get().findViewById(R.id.ConsultaView_fabNovo).performClick();
        ClientesCadastroView vTela = Robolectric.buildActivity(ClientesCadastroView.class,
                shadowOf(mLista.get()).getNextStartedActivity()).setup().get();
        // Idled so the tab fragments exist before fragmento looks them up.
        ClientesTelas.idle();
        return vTela;
    }

    @Test
    public void novoClienteComCepEEntregaGravadoEEnviado() throws Exception {
        // The CEP service is started only by the tests that type or search postal codes.
        mSessao.iniciarCep();
        ClientesCadastroView vTela = abrirNovo();

        View vCadastro = ClientesTelas.fragmento(vTela, ClientesCadastroCadastroFrag.class).getView();
        ((Spinner) vCadastro.findViewById(R.id.ClientesCadastroFrag_spTipo)).setSelection(1); // JURIDICO
        // Selection 1 is the legal-entity type, so the 14-digit number is checked as a CNPJ, and
        // the null error means it was accepted.
        ClientesTelas.digitar(vCadastro, R.id.ClientesCadastroFrag_edCnpjCPF, "11444777000161");
        assertNull(((EditText) vCadastro.findViewById(R.id.ClientesCadastroFrag_edCnpjCPF)).getError());
        ClientesTelas.digitar(vCadastro, R.id.ClientesCadastroFrag_edRazaoSocial, "COMERCIAL TESTE LTDA");
        ClientesTelas.digitar(vCadastro, R.id.ClientesCadastroFrag_edFantasia, "COMERCIAL TESTE");

        // the postal code fills the billing address from the CEP service
        ClientesTelas.aba(vTela, 2);
        View vFatura = ClientesTelas.fragmento(vTela, ClientesCadastroEnderecoFaturaFrag.class).getView();
        ClientesTelas.digitar(vFatura, R.id.ClientesCadastroEndereco_edCEP, "13015001");
        // The CEP lookup answers asynchronously, so aguardar polls until the street field holds
        // the street it returned.
        ClientesSessaoTeste.aguardar(() -> "Barão de Jaguara".equals(ClientesTelas.texto(vFatura, R.id.ClientesCadastroEndereco_edEnderecoLogradouro)));
        assertEquals("Rua", ClientesTelas.texto(vFatura, R.id.ClientesCadastroEndereco_edEnderecoTipo));
        assertEquals("Centro", ClientesTelas.texto(vFatura, R.id.ClientesCadastroEndereco_edEnderecoBairro));
        // No message was raised while the address was filled.
        assertNull(ClientesTelas.mensagem());
        ClientesTelas.digitar(vFatura, R.id.ClientesCadastroEndereco_edEnderecoNumero, "250");

        // a delivery address, on its own screen
        ClientesTelas.aba(vTela, 3);
        // Tab 3 lists the delivery addresses; a new one is edited in
        // ClientesCadastroEnderecoEntregaView, built from the intent the form started.
        View vEntregas = ClientesTelas.fragmento(vTela, ClientesCadastroEnderecoEntregaFrag.class).getView();
        vEntregas.findViewById(R.id.ClientesCadastroEnderecoEntrega_btnNovo).performClick();
        ClientesCadastroEnderecoEntregaView vEntrega = Robolectric.buildActivity(ClientesCadastroEnderecoEntregaView.class,
                shadowOf(vTela).getNextStartedActivity()).setup().get();
        ClientesTelas.idle();
        View vEndereco = ClientesTelas.fragmento(vEntrega, ClientesCadastroEnderecoEntregaCadastroFrag.class).getView();
        ClientesTelas.digitar(vEndereco, R.id.ClientesCadastroEndereco_edDescricao, "DEPOSITO");
        ClientesTelas.digitar(vEndereco, R.id.ClientesCadastroEndereco_edCEP, "01310100");
        ClientesSessaoTeste.aguardar(() -> "Paulista".equals(ClientesTelas.texto(vEndereco, R.id.ClientesCadastroEndereco_edEnderecoLogradouro)));
        // The city is read from the Getlookup's text, since it is not an EditText.
        assertEquals("Sao Paulo", ((Getlookup) vEndereco.findViewById(R.id.ClientesCadastroEndereco_getLookupCidade)).getAutoFitTextViewText());
        assertNull(ClientesTelas.mensagem());
        ClientesTelas.digitar(vEndereco, R.id.ClientesCadastroEndereco_edEnderecoNumero, "900");
        // Saving the delivery screen adds the address to the form's list, so the count is 1 before
        // the client itself is saved.
        ClientesTelas.menu(vEntrega, R.id.menu_cadastro_salvar);
        assertEquals(1, ((android.widget.ListView) vEntregas.findViewById(R.id.ClientesCadastroEnderecoEntrega_listaEnderecos)).getCount());

        // saved, back to the list with the new id, which sends it
        ClientesTelas.menu(vTela, R.id.menu_cadastro_salvar);
        // After the save, the form starts the client list with the new client's id as an extra.
        Intent vVolta = shadowOf(vTela).getNextStartedActivity();
        assertEquals(ClientesConsultaView.class.getName(), vVolta.getComponent().getClassName());
        // getIntExtra falls back to 0 when the extra is missing, and the lookup below then finds
        // no name.
        int vId = vVolta.getIntExtra("id", 0);
        assertEquals("COMERCIAL TESTE LTDA", BaseDados.getInstance().getLoockup(String.valueOf(vId), "cadastro", "_id", "razao_social", null));
        // the list that is open takes the intent (it reads the id only there)
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, mLista.get().getPackageManager()
                .getActivityInfo(vVolta.getComponent(), 0).launchMode);
        // Robolectric does not route a started intent to a running activity, so the intent is
        // handed to the live list here.
        mLista.newIntent(vVolta);

        // Server database connection, closed by try-with-resources after the checks.
        try (Connection vBanco = mSessao.conectar()) {
            String vEnderecos = "select c.cnpj_cpf, c.fantasia, e.tipo_endereco, e.descricao, e.logradouro, e.numero, e.cidade, e.uf"
                    + " from cadastro c join cadastro_endereco e on e.fk_cadastro = c.id where c.razao_social = 'COMERCIAL TESTE LTDA'"
                    + " order by e.tipo_endereco";
            // The send runs asynchronously, so this waits for the three address rows (billing,
            // collection and delivery), which are ordered by tipo_endereco so the reads below
            // follow that order.
            ClientesSessaoTeste.aguardar(() -> ClientesTelas.linhas(vBanco, vEnderecos) == 3);
            try (ResultSet r = vBanco.createStatement().executeQuery(vEnderecos)) {
                r.next(); // billing
                // Compared as digits only, so any formatting of the stored CNPJ does not matter.
                assertEquals("11444777000161", r.getString(1).replaceAll("[^0-9]", ""));
                assertEquals("COMERCIAL TESTE", r.getString(2));
                // The city and state on this row were never typed; they came from the CEP lookup.
                assertEquals("Barão de Jaguara 250 Campinas SP", r.getString(5) + " " + r.getInt(6) + " " + r.getString(7) + " " + r.getString(8));
                // The collection row is passed over without checks.
                r.next(); // collection
                r.next(); // delivery
                // The server row is compared with the accented "São Paulo", while the form's city
                // lookup above showed "Sao Paulo".
                assertEquals("DEPOSITO Paulista 900 São Paulo", r.getString(4) + " " + r.getString(5) + " " + r.getInt(6) + " " + r.getString(7));
            }
        }
    }

    @Test
    public void buscaPeloEnderecoPreencheCepEEndereco() throws Exception {
        mSessao.iniciarCep();
        ClientesCadastroView vTela = abrirNovo();
        ClientesTelas.aba(vTela, 2);
        View vFatura = ClientesTelas.fragmento(vTela, ClientesCadastroEnderecoFaturaFrag.class).getView();
        // The search button opens an address search dialog, which is then taken as the latest
        // dialog.
        vFatura.findViewById(R.id.ClientesCadastroEndereco_btnBuscaCep).performClick();
        ClientesTelas.idle();

        android.app.Dialog vBusca = ShadowDialog.getLatestDialog();
        EditText vTexto = vBusca.findViewById(R.id.ConsultaEndereco_edConsulta);
        vTexto.setText("jaguara campinas");
        // IME_ACTION_SEARCH starts the search as the keyboard's search key would.
        vTexto.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView vEnderecos = vBusca.findViewById(R.id.ConsultaEndereco_RecyclerView);
        // Waits for exactly one result, since the search answers asynchronously.
        ClientesSessaoTeste.aguardar(() -> vEnderecos.getAdapter().getItemCount() == 1);
        // The row is picked by its full text, with the postal code written with a hyphen, and
        // clicking it fills the billing tab.
        VendaTeste.linha(vEnderecos, R.id.ConsultaEnderecoItem_Endereco, "13015-001\n Rua Barão de Jaguara Centro Campinas SP").performClick();
        ClientesTelas.idle();

        assertEquals("13015-001", ClientesTelas.texto(vFatura, R.id.ClientesCadastroEndereco_edCEP));
        assertEquals("Barão de Jaguara", ClientesTelas.texto(vFatura, R.id.ClientesCadastroEndereco_edEnderecoLogradouro));
        // The city is checked on the form's model, because on screen it sits in a lookup rather
        // than a text field.
        assertEquals("Campinas", vTela.onGetCadastro().getEnderecoFatura().getMunicipioIBGEDescricao());
    }

    /** Client 10 (in SP) opened to edit from the list's menu: the billing city lookup lists SP's towns. */
    @Test
    public void consultaDeCidadeListaAsCidadesDaUf() {
        // The list's edit action for client 10 records the form's intent, which the form is built
        // from.
        mLista.get().SubMenuClick(SubMenuDialog.SubMenuTipo.EDITAR, 10);
        ClientesCadastroView vTela = Robolectric.buildActivity(ClientesCadastroView.class,
                shadowOf(mLista.get()).getNextStartedActivity()).setup().get();
        ClientesTelas.idle();
        ClientesTelas.aba(vTela, 2);
        ClientesTelas.fragmento(vTela, ClientesCadastroEnderecoFaturaFrag.class).getView()
                .findViewById(R.id.ClientesCadastroEndereco_getLookupCidade).performClick();
        ClientesTelas.idle();

        ListView vCidades = ShadowDialog.getLatestDialog().findViewById(R.id.DinamicaConsulta_lsResultado);
        // The lookup must hold two towns, with Sao Paulo at position 1; its row view is built
        // through the adapter, because the list is not laid out.
        assertEquals(2, vCidades.getCount());
        assertEquals("Sao Paulo", ClientesTelas.texto(vCidades.getAdapter().getView(1, null, vCidades), R.id.LinhaPadrao_tvDescricao));
    }

    /** Client 10 opened from the list to view, then "Editar": what is typed on its billing tab is saved. */
    @Test
    public void editarDoResumoGravaOEnderecoDeFatura() {
        // abrirCliente opens client 10 in view mode, on its summary; the summary's Editar button
        // makes the tabs editable.
        ClientesCadastroView vTela = ClientesTelas.abrirCliente("MERCADO BOM PRECO");
        ClientesTelas.fragmento(vTela, ClientesCadastroResumoFrag.class).getView().findViewById(R.id.ClientesResumo_Editar).performClick();
        ClientesTelas.aba(vTela, 2);
        View vFatura = ClientesTelas.fragmento(vTela, ClientesCadastroEnderecoFaturaFrag.class).getView();
        ClientesTelas.digitar(vFatura, R.id.ClientesCadastroEndereco_edEnderecoNumero, "1500");
        ClientesTelas.digitar(vFatura, R.id.ClientesCadastroEndereco_edEnderecoBairro, "JARDINS");
        ClientesTelas.menu(vTela, R.id.menu_cadastro_salvar);

        assertNull(ClientesTelas.mensagem());
        // The filter tipo_endereco = 0 picks client 10's billing address, and the expression joins
        // numero and bairro with a space, giving "1500 JARDINS".
        assertEquals("1500 JARDINS", BaseDados.getInstance().getLoockup("10", "cadastro_endereco", "fk_cadastro", "numero || ' ' || bairro", "tipo_endereco = 0"));
    }

    /** Client 10 opened as the home's pending clients open it (id and caller), edited and saved: the form closes. */
    @Test
    public void salvarComTelaDeOrigemFechaOFormulario() {
        // With the caller extra, saving must start the caller, MainActivity, and finish the form
        // instead of returning to the client list.
        Intent vIntent = new Intent(RuntimeEnvironment.getApplication(), ClientesCadastroView.class).putExtra("id", 10)
                .putExtra(ClientesCadastroView.CALLER_ACTIVITY_EXTRA_NAME, MainActivity.class.getName());
        ClientesCadastroView vTela = Robolectric.buildActivity(ClientesCadastroView.class, vIntent).setup().get();
        ClientesTelas.idle();
        ClientesTelas.fragmento(vTela, ClientesCadastroResumoFrag.class).getView().findViewById(R.id.ClientesResumo_Editar).performClick();
        ClientesTelas.idle();
        ClientesTelas.menu(vTela, R.id.menu_cadastro_salvar);

        assertEquals(MainActivity.class.getName(), shadowOf(vTela).getNextStartedActivity().getComponent().getClassName());
        assertTrue(vTela.isFinishing());
    }

    @Test
    public void cpfInvalidoRecusadoComMensagem() throws Exception {
        ClientesCadastroView vTela = abrirNovo();
        View vCadastro = ClientesTelas.fragmento(vTela, ClientesCadastroCadastroFrag.class).getView();
        // The CPF is validated as it is typed, so the field's error is set before any save.
        ClientesTelas.digitar(vCadastro, R.id.ClientesCadastroFrag_edCnpjCPF, "52998224700");
        assertEquals(vTela.getString(R.string.cpf_invalido),
                String.valueOf(((EditText) vCadastro.findViewById(R.id.ClientesCadastroFrag_edCnpjCPF)).getError()));
        ClientesTelas.digitar(vCadastro, R.id.ClientesCadastroFrag_edRazaoSocial, "CLIENTE CPF ERRADO");

        ClientesTelas.menu(vTela, R.id.menu_cadastro_salvar);
        // Saving is blocked: no screen is started, the message repeats the field error, and no
        // cadastro row exists under that name.
        assertNull(shadowOf(vTela).getNextStartedActivity());
        assertEquals(vTela.getString(R.string.cpf_invalido), ClientesTelas.mensagem());
        assertNull(BaseDados.getInstance().getLoockup("CLIENTE CPF ERRADO", "cadastro", "razao_social", "_id", null));
    }

    /** ANA without access to every client types the CPF of client 12, BRUNO's (seller 3): refused. */
    @Test
    public void cpfDeClienteDeOutroVendedorRecusado() throws Exception {
        // Visibility is narrowed to the seller's own clients and the parameters are reloaded from
        // row 1, so the form sees the new mode.
        ContentValues vVisualiza = new ContentValues();
        vVisualiza.put("vendedor_visualiza_cliente", ParametrosTipos.VisualizacaoVendedorTipo.VENDEDOR.ordinal());
        BaseDados.getInstance().update("configuracao_mobile", vVisualiza, null, null);
        Parametros.getInstace().LoadDB(1);
        // The current user becomes a plain USUARIO, so the seller restriction applies to ANA.
        ControleAcesso.getInstance().getUser_current().setTipo(Usuario.UsuarioTipo.USUARIO);
        ClientesCadastroView vTela = abrirNovo();
        View vCadastro = ClientesTelas.fragmento(vTela, ClientesCadastroCadastroFrag.class).getView();
        // The message is compared as exact text, double space included.
        ClientesTelas.digitar(vCadastro, R.id.ClientesCadastroFrag_edCnpjCPF, "39053344705");
        assertEquals("Cnpj/CPF já existente. Porém é  de outro vendedor!", ClientesTelas.mensagem());
    }

    @Test
    public void clienteNovoComGrupoDeVendasEntraNoGrupoMarcado() throws Exception {
        BaseDados vBd = BaseDados.getInstance();
        ContentValues vGrupoVendas = new ContentValues();
        // Sales-group mode: group 7 "ATACADO" is created with ANA in it as tipo 1, so the group
        // screen can offer it.
        vGrupoVendas.put("vendedor_visualiza_cliente", ParametrosTipos.VisualizacaoVendedorTipo.GRUPO_VENDAS.ordinal());
        vBd.update("configuracao_mobile", vGrupoVendas, null, null);
        Parametros.getInstace().LoadDB(1);
        BaseLocalTeste.inserir(vBd, "cadastro_grupo_venda", "_id", 7, "descricao", "ATACADO");
        BaseLocalTeste.inserir(vBd, "cadastro_grupo_venda_item", "_id", 1, "fk_cadastro_grupo_venda", 7, "fk_cadastro", 2, "tipo", 1); // ANA, VENDEDOR
        ClientesCadastroView vTela = abrirNovo();
        View vCadastro = ClientesTelas.fragmento(vTela, ClientesCadastroCadastroFrag.class).getView();
        ClientesTelas.digitar(vCadastro, R.id.ClientesCadastroFrag_edCnpjCPF, "52998224725");
        ClientesTelas.digitar(vCadastro, R.id.ClientesCadastroFrag_edRazaoSocial, "CLIENTE DO GRUPO");

        // saved, the client has no group yet: the group screen opens, and confirming puts it in the marked one
        ClientesTelas.menu(vTela, R.id.menu_cadastro_salvar);
        // Saving a client with no group opens ClienteGrupoVendaView, which is built from the
        // intent the form started.
        ClienteGrupoVendaView vGrupos = Robolectric.buildActivity(ClienteGrupoVendaView.class,
                shadowOf(vTela).getNextStartedActivity()).setup().get();
        ClientesTelas.idle();
        RecyclerView vLista = vGrupos.findViewById(R.id.GrupoVendaFrag_rvItens);
        assertEquals("ATACADO", ClientesTelas.texto(vLista.getChildAt(0), R.id.GrupoVendaItem_Descricao));
        // Clicking the row marks the group, and Confirmar writes the membership.
        vLista.getChildAt(0).performClick();
        vGrupos.findViewById(R.id.FragmentHost_btnConfirmar).performClick();
        String vId = BaseDados.getInstance().getLoockup("CLIENTE DO GRUPO", "cadastro", "razao_social", "_id", null);
        // The new client must appear once in group 7 with tipo 0, apart from ANA's tipo 1 row.
        assertEquals(1, BaseLocalTeste.contar(vBd, "select count(*) from cadastro_grupo_venda_item"
                + " where fk_cadastro_grupo_venda = 7 and fk_cadastro = ? and tipo = 0", vId));
        // After the group is confirmed, the form goes on to the client list.
        assertEquals(ClientesConsultaView.class.getName(), shadowOf(vTela).getNextStartedActivity().getComponent().getClassName());
    }
}
