/*
 * Checks that the order tracking screen loads one order's status history from a local ERP test
 * server into its list. Setup starts the server, imports base TK730 from it, sets the device
 * parameters and logs a user in. The test adds a status log row for order 1 and opens the screen
 * for that order. It then matches each status row to the user shown beside it. Teardown stops the
 * server.
 */
package br.com.syrotix.futuravendasexternas.View.Vendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.testsupport.BaseTeste;
import br.com.syrotix.futuravendasexternas.testsupport.ErpTestServer;

import br.com.syrotix.lib.tipo.TiposComum;

import futura.android.basedados.br.BaseDados;

/** The tracking screen of a sent order: its status history read from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PedidoVendaLogViewTest {

    private ErpTestServer mServidor;

    @Before
    public void iniciar() throws Exception {
        mServidor = ErpTestServer.iniciar();
        // The server must already be running, since the import reads from it; configurarImportada
        // then edits the parameters of this imported base.
        BaseTeste.criar(mServidor, "TK730");
        VendaTeste.configurarImportada(BaseDados.getInstance());
    }

    @After
    public void parar() {
        // Each test starts its own server, so each one must be stopped here.
        mServidor.parar();
    }

    @Test
    public void historicoDoPedidoVemDoServidor() throws Exception {
        // order 1 of the stand-in: typed by BRUNO, settled by ANA
        ErpSql.executar(mServidor, "insert into PEDIDO_STATUS_LOG (ID, FK_PEDIDO, FK_PEDIDO_SITUACAO, FK_USUARIO, DATA_HORA, TIPO, STATUS)"
                + " values (2, 1, 1, 2, '2024-02-05 09:00:00', 0, 1)");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PedidoVendaLogView.class);
        i.putExtra(PedidoVendaLogView.PEDIDO_ID, 1);
        // setup() takes the activity through create, start and resume, which starts loading the
        // history.
        PedidoVendaLogView tela = Robolectric.buildActivity(PedidoVendaLogView.class, i).setup().get();
        RecyclerView rv = tela.findViewById(R.id.PedidoLog_rvLogs);
        // The history arrives from background work, so this idles the main looper until the list
        // holds exactly two rows, failing after two minutes.
        BaseTeste.aguardar(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);

        // newest first
        View baixa = VendaTeste.linha(rv, R.id.PedidoVendaLog_tvStatus, TiposComum.PedidoStatus.BAIXADO.toString());
        assertNotNull(baixa);
        assertEquals("ANA", ((TextView) baixa.findViewById(R.id.PedidoVendaLog_tvUsuario)).getText().toString());
        View digitado = VendaTeste.linha(rv, R.id.PedidoVendaLog_tvStatus, TiposComum.PedidoStatus.ABERTO.toString());
        assertEquals("BRUNO", ((TextView) digitado.findViewById(R.id.PedidoVendaLog_tvUsuario)).getText().toString());
        // linha has already laid the list out, so child 0 is the top row; this shows the settled
        // status comes first.
        assertEquals(baixa, rv.getChildAt(0));
    }
}
