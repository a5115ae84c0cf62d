/*
 * Exercises the client and seller lookup dialogs on a local database filled in setUp with two
 * employees and four clients. abrirConsulta opens the client lookup for a plain View and lets the
 * main looper run. It returns the dialog's result list, whose adapter item ids are the record ids
 * that ids collects. The callback records each choice with the view id it reports. The tests
 * change the seller-visibility parameters and log in as user 1, who is tied to employee 2. Those
 * parameters are saved before each test and restored after it, and the base is cleared.
 */
package melbeTec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import br.com.syrotix.futuravendasexternas.R;

import java.util.ArrayList;
import java.util.List;

import melbeTec.controleacesso.BaseAcessoTeste;
import melbeTec.controleacesso.ControleAcesso;
import melbeTec.model.geral.Parametros;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.model.geral.Usuario;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The client lookup (ConsultaView.ConsultaCliente through DinamicaConsultaView) over clients of the
 * local base: 10 and 11 sold by employee 2, 12 by employee 3, and 13 inactive; and the seller
 * lookup over employees 2 and 3.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultaViewClienteTest {

    /**
     * One entry per callback call: the chosen id and the view id passed back.
     */
    private final List<Object[]> mResultados = new ArrayList<>();
    private AppCompatActivity mActivity;
    private View mCampo;
    /**
     * Saved in setUp and restored in tearDown, because Parametros is shared with other tests.
     */
    private ParametrosTipos.VisualizacaoVendedorTipo mVisualizaAntes;
    private ParametrosTipos.VisualizacaoVendasVendedorTipo mVendasAntes;

    @Before
    public void setUp() throws Exception {
        BaseAcessoTeste.abrirBase();
        BaseAcessoTeste.cadastro(2, "CARLA DIAS", "CARLA", "52998224725", false, null);
        BaseAcessoTeste.cadastro(3, "DIEGO ROCHA", "DIEGO", "16899535009", false, null);
        BaseAcessoTeste.cadastro(10, "MERCADO BOM PRECO LTDA", "MERCADO BOM PRECO", "45.997.418/0001-53", true, 2);
        BaseAcessoTeste.cadastro(11, "PADARIA SAO JORGE LTDA", "PADARIA SAO JORGE", "27.865.757/0001-02", true, 2);
        BaseAcessoTeste.cadastro(12, "ANTONIO PEREIRA", null, "390.533.447-05", true, 3);
        BaseAcessoTeste.cadastro(13, "LOJA FECHADA LTDA", "LOJA FECHADA", "11.444.777/0001-61", true, 2);
        // Status 0 makes client 13 inactive, and no test expects it in a list.
        futura.android.basedados.br.BaseDados.getInstance().execRawSQL("update cadastro set status = 0 where _id = 13");
        // User 1 is tied to employee 2, so restricted views show only employee 2's records.
        BaseAcessoTeste.usuario(1, "CARLA", 2, Usuario.UsuarioTipo.USUARIO.ordinal());
        mVisualizaAntes = Parametros.getInstace().getVendedorVisualizaClientes();
        mVendasAntes = Parametros.getInstace().getVendedorVisualizaVendas();

        // Host activity for the lookup dialog.
        mActivity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        mCampo = new View(mActivity);
        // The id the callback is expected to report back as viewId.
        mCampo.setId(R.id.LinhaCadastro_tvID);
    }

    @After
    public void tearDown() {
        Parametros.getInstace().setVendedorVisualizaClientes(mVisualizaAntes);
        Parametros.getInstace().setVendedorVisualizaVendas(mVendasAntes);
        BaseAcessoTeste.limpar();
    }

    private ListView abrirConsulta() {
        ConsultaView.ConsultaCliente(mCampo, mActivity, (resultado, viewId) -> mResultados.add(new Object[]{resultado, viewId}));
        // Lets the dialog open and the list load before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.DinamicaConsulta_lsResultado);
    }

    private List<Integer> ids(ListView lista) {
        List<Integer> ids = new ArrayList<>();
        // The adapter's item id is the record id, narrowed to int.
        for (int i = 0; i < lista.getAdapter().getCount(); i++)
            ids.add((int) lista.getAdapter().getItemId(i));
        return ids;
    }

    @Test
    public void listaClientesAtivosEDevolveOEscolhido() {
        ListView lista = abrirConsulta();
        Dialog dialogo = ShadowDialog.getLatestDialog();

        // ordered by fantasia, or razao_social without one
        assertEquals(List.of(12, 10, 11), ids(lista));

        // Position 2 is client 11 in the order 12, 10, 11.
        shadowOf(lista).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, mResultados.size());
        // The callback receives the chosen client's id and the field's view id, and the dialog is
        // dismissed.
        assertEquals(11, mResultados.get(0)[0]);
        assertEquals(R.id.LinhaCadastro_tvID, mResultados.get(0)[1]);
        assertFalse(dialogo.isShowing());
    }

    @Test
    public void filtrosDoUsuarioRestringemALista() {
        ListView lista = abrirConsulta();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        EditText pesquisa = dialogo.findViewById(R.id.DinamicaConsulta_edPesquisa);

        // A lower-case search still matches the upper-case name.
        pesquisa.setText("padaria");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(11), ids(lista));

        // CNPJ/CPF: typed with or without punctuation
        ((Spinner) dialogo.findViewById(R.id.DinamicaConsulta_spFiltro)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        // A digit-only prefix of 390.533.447-05 finds client 12 under the CNPJ/CPF filter at index
        // 3.
        pesquisa.setText("390533");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(12), ids(lista));
    }

    @Test
    public void vendedorSemPermissaoVeSoOsSeusClientes() {
        // Restricted to the seller's own clients, employee 2 sees 10 and 11; 12 belongs to
        // employee 3, and 13 is inactive.
        Parametros.getInstace().setVendedorVisualizaClientes(ParametrosTipos.VisualizacaoVendedorTipo.VENDEDOR);
        assertEquals(ControleAcesso.LoginAutenticacao.OK,
                ControleAcesso.getInstance().login("CARLA", BaseAcessoTeste.SENHA, null));

        assertEquals(List.of(10, 11), ids(abrirConsulta()));
    }

    @Test
    public void vendedorQueSoSeVeSoSeAchaNaConsultaDeVendedores() {
        // Both employees are marked as sellers, so without the restriction the seller lookup would
        // have two rows.
        futura.android.basedados.br.BaseDados.getInstance().execRawSQL("update cadastro set chk_vendedor = 'S' where _id in (2, 3)");
        // With the restriction on sales visibility, the logged-in seller finds only employee 2,
        // themself.
        Parametros.getInstace().setVendedorVisualizaVendas(ParametrosTipos.VisualizacaoVendasVendedorTipo.VENDEDOR);
        assertEquals(ControleAcesso.LoginAutenticacao.OK,
                ControleAcesso.getInstance().login("CARLA", BaseAcessoTeste.SENHA, null));

        // The choice is not used here; only the listed rows are checked.
        ConsultaView.ConsultaVendedor(mCampo, mActivity, (resultado, viewId) -> { });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(2), ids(ShadowDialog.getLatestDialog().findViewById(R.id.DinamicaConsulta_lsResultado)));
    }
}
