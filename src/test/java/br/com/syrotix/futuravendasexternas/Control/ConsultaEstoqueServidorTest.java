/*
 * Runs the stock query for one product through a Robolectric activity against a test ERP server,
 * and checks what the query reports when it finishes. Before each test a server is started and a
 * base with code "TK300" is created on it. `consultar` sets up a query for company 1, sends both
 * finish callbacks into the shared `mFim` slot and executes it on the activity. Each test then
 * polls `mFim` until it is no longer null. The cases are: the server's stock value, a second
 * server after a base switch, and a stopped server answered through the error dialog.
 */
package br.com.syrotix.futuravendasexternas.Control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.testsupport.BaseTeste;
import br.com.syrotix.futuravendasexternas.testsupport.ErpTestServer;

import melbeTec.replicador.core.ReplicadorSincronoRunnable;

/**
 * The stock query as the product dialogs run it: ControleReplicacaoConsultaEstoque behind the
 * replication progress dialog, answered by the server's SP_GET_PRODUTO_SALDO.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultaEstoqueServidorTest {

    private ErpTestServer mServidor;
    private Activity mTela;
    /**
     * A one-element array so the anonymous callbacks can write to it. Null means the query is
     * still running, "" means success and any other text is the error message. It has to be reset
     * to null before a second query in the same test.
     */
    private final String[] mFim = new String[1];

    @Before
    public void iniciar() throws Exception {
        // The server must be up first, because `BaseTeste.criar` builds the base against it.
        mServidor = ErpTestServer.iniciar();
        BaseTeste.criar(mServidor, "TK300");
        mTela = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void parar() {
        mServidor.parar();
    }

    private ControleReplicacaoConsultaEstoque consultar(int pProduto) {
        ControleReplicacaoConsultaEstoque vConsulta = new ControleReplicacaoConsultaEstoque();
        vConsulta.setEmpresa(1);
        vConsulta.setProduto(pProduto);
        vConsulta.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
            @Override public void OnSucesso() { mFim[0] = ""; }
            @Override public void OnErro(String pMensagem) { mFim[0] = pMensagem; }
        });
        vConsulta.execute(mTela);
        return vConsulta;
    }

    @Test
    public void estoqueDoProdutoVemDoServidor() throws Exception {
        // Product 101 is read from the server's stock for company 1, which `consultar` always
        // uses.
        ControleReplicacaoConsultaEstoque vConsulta = consultar(101);
        BaseTeste.aguardar(() -> mFim[0] != null);

        assertEquals("", mFim[0]);
        assertEquals(120f, vConsulta.getEstoque(), 0.001f);
    }

    /** After a change of base the shared replicator asks the new base's server. */
    @Test
    public void aposTrocarDeBaseConsultaOServidorDaNovaBase() throws Exception {
        consultar(101);
        BaseTeste.aguardar(() -> mFim[0] != null);
        // A second server with its own copy of the data. Its quantity is changed to 7 so the
        // answer shows which server was asked, since the first base's server gives 120.
        ErpTestServer vOutro = ErpTestServer.iniciar();
        try {
            try (Connection vCon = DriverManager.getConnection(vOutro.getUrl(), "SYSDBA", vOutro.getSenha())) {
                vCon.createStatement().executeUpdate("update PRODUTO_ESTOQUE set QUANTIDADE = 7 where FK_EMPRESA = 1 and FK_PRODUTO = 101");
            }
            BaseTeste.criar(vOutro, "TK301");
            // Without this reset, the wait below would end at once on the first query's "".
            mFim[0] = null;
            ControleReplicacaoConsultaEstoque vConsulta = consultar(101);
            BaseTeste.aguardar(() -> mFim[0] != null);

            assertEquals("", mFim[0]);
            assertEquals(7f, vConsulta.getEstoque(), 0.001f);
        } finally {
            // The second server is stopped even when an assertion fails.
            vOutro.parar();
        }
    }

    /** Server down: the error dialog asks to retry; "no" hands the error to the caller. */
    @Test
    public void servidorParadoTerminaNoErroDoDialogo() throws Exception {
        // Stopping the server before the query makes the connection fail.
        mServidor.parar();
        consultar(101);
        // `ProgressDialog` is itself an `AlertDialog`, so without the `instanceof` check the wait
        // could end on the replication progress dialog instead of the error dialog.
        BaseTeste.aguardar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog vErro = ShadowAlertDialog.getLatestAlertDialog();
        String vTexto = String.valueOf(org.robolectric.Shadows.shadowOf(vErro).getMessage());

        assertTrue(vErro.isShowing());
        assertTrue(vTexto, vTexto.contains(mTela.getString(R.string.erro_calcular_estoque)));
        assertTrue(vTexto, vTexto.contains(mTela.getString(R.string.tentar_novamente_confirmacao)));
        // While the retry question waits for an answer, neither callback has run yet.
        assertEquals(null, mFim[0]);

        // Answering "no" fires `OnErro`. The message it gets keeps the stock error but not the
        // retry question.
        vErro.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        BaseTeste.aguardar(() -> mFim[0] != null);
        assertTrue(mFim[0], mFim[0].contains(mTela.getString(R.string.erro_calcular_estoque)));
        assertFalse(mFim[0].contains(mTela.getString(R.string.tentar_novamente_confirmacao)));
    }
}
