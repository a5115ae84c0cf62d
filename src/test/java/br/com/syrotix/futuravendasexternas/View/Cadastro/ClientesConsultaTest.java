/*
 * Checks ClientesConsultaView's city filter on session TK310, where the two INSERTs passed to
 * ClientesSessaoTeste.iniciar add client 13 with a billing address in CAMPINAS. The list starts
 * with four rows. The filter dialog's city entry opens a text dialog, and the typed city then
 * shows on the filter. Filtering leaves only client 13, with its "CAMPINAS - SP" line. lista
 * forces a layout so the rows exist to read, and fantasias checks that every adapter item was
 * read.
 */
package br.com.syrotix.futuravendasexternas.View.Cadastro;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.testsupport.ClientesSessaoTeste;
import br.com.syrotix.futuravendasexternas.testsupport.ClientesTelas;

/** The client list (ClientesConsultaView) and its filter dialog. */
@RunWith(RobolectricTestRunner.class)
public class ClientesConsultaTest {

    private ClientesSessaoTeste mSessao;

    @Before
    public void iniciar() throws Exception {
        // Extra rows for the session: client 13 and its tipo 0 address in CAMPINAS, SP, the one
        // client the filter below must keep.
        mSessao = ClientesSessaoTeste.iniciar("TK310",
                "INSERT INTO CADASTRO (ID, CHK_CLIENTE, FISICA_JURIDICA, CNPJ_CPF, RAZAO_SOCIAL, FANTASIA, STATUS, FK_REPRESENTANTE,"
                        + " DATA_CADASTRO) VALUES (13, 'S', 'J', '06990590000123', 'ATACADO CAMPINEIRO LTDA', 'ATACADO CAMPINEIRO', 1, 2,"
                        + " '2024-01-08 09:00:00')",
                "INSERT INTO CADASTRO_ENDERECO (ID, FK_CADASTRO, DESCRICAO, TIPO_ENDERECO, CEP, LOGRADOURO, NUMERO, BAIRRO, CIDADE, UF,"
                        + " PAIS) VALUES (5, 13, 'PRINCIPAL', 0, '13015001', 'RUA BARAO DE JAGUARA', 10, 'CENTRO', 'CAMPINAS', 'SP', 'BRASIL')");
    }

    @After
    public void parar() {
        mSessao.parar();
    }

    @Test
    public void pesquisaFiltradaPelaCidade() {
        ClientesConsultaView vTela = Robolectric.buildActivity(ClientesConsultaView.class,
                new Intent(RuntimeEnvironment.getApplication(), ClientesConsultaView.class)).setup().get();
        ClientesTelas.idle();
        // Four rows before any filter; fantasias also checks that all of them are attached.
        assertEquals(4, fantasias(vTela).size());

        ClientesTelas.menu(vTela, R.id.menu_clientes_filtros);
        android.app.Dialog vFiltros = ShadowDialog.getLatestDialog();
        vFiltros.findViewById(R.id.DialogClientesFiltros_lyCidade).performClick();
        ClientesTelas.idle();
        AlertDialog vCidade = (AlertDialog) ShadowDialog.getLatestDialog();
        // "campinas" is typed in lower case while the stored city is CAMPINAS, and the filter must
        // still match it.
        ClientesTelas.campo(vCidade).setText("campinas");
        vCidade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ClientesTelas.idle();
        assertEquals("campinas", ((TextView) vFiltros.findViewById(R.id.DialogClientesFiltros_tvCidade)).getText().toString());
        vFiltros.findViewById(R.id.DialogFiltros_btnFiltrar).performClick();
        ClientesTelas.idle();

        List<String> vFantasias = fantasias(vTela);
        assertEquals(1, vFantasias.size());
        assertEquals("ATACADO CAMPINEIRO", vFantasias.get(0));
        assertEquals("CAMPINAS - SP", ((TextView) lista(vTela).getChildAt(0).findViewById(R.id.ClienteConsulta_tvEndereco)).getText().toString());
    }

    private static RecyclerView lista(ClientesConsultaView pTela) {
        RecyclerView vLista = pTela.findViewById(R.id.ConsultaView_rvRegistros);
        // measure and a 480 by 4000 px layout make the RecyclerView bind its rows; the height
        // leaves room for every row of these short lists.
        vLista.measure(0, 0);
        vLista.layout(0, 0, 480, 4000);
        return vLista;
    }

    private static List<String> fantasias(ClientesConsultaView pTela) {
        RecyclerView vLista = lista(pTela);
        List<String> vFantasias = new ArrayList<>();
        for (int i = 0; i < vLista.getChildCount(); i++)
            vFantasias.add(((TextView) vLista.getChildAt(i).findViewById(R.id.ClienteConsulta_tvFantasia)).getText().toString());
        // Fails when fewer rows are attached than the adapter holds, so a short layout cannot hide
        // clients from the checks.
        assertEquals(vLista.getAdapter().getItemCount(), vFantasias.size());
        return vFantasias;
    }
}
