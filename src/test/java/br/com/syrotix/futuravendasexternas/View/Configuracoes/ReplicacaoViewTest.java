/*
 * A Robolectric test saves a change to client 10 through CadastroDB and opens ReplicacaoView. It
 * checks that the pending list matches the change table and that the buttons fit a 360dp screen.
 * It then sends everything, waits for the result dialog, and checks that the change table is
 * empty. Finally it checks the client on the server over JDBC. Each test gets a fresh server and
 * device base from iniciar, and parar stops the server.
 */
package br.com.syrotix.futuravendasexternas.View.Configuracoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import br.com.syrotix.futuravendasexternas.Control.Cadastro.Cliente.CadastroVendasExternas;
import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.testsupport.BaseTeste;
import br.com.syrotix.futuravendasexternas.testsupport.ErpTestServer;

import futura.android.basedados.br.BaseDados;

import melbeTec.bd.cadastro.CadastroDB;

/** A client changed on the device waits in the list, and "send all" takes it to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReplicacaoViewTest {

    private ErpTestServer mServidor;

    @Before
    public void iniciar() throws Exception {
        mServidor = ErpTestServer.iniciar();
        // Builds the device base from this test's server before each test.
        BaseTeste.criar(mServidor, "TKREPL");
    }

    @After
    public void parar() {
        mServidor.parar();
    }

    @Test
    @Config(qualifiers = "w360dp")
    public void registroPendenteListadoEEnviadoAoServidor() throws Exception {
        CadastroVendasExternas vCliente = new CadastroVendasExternas();
        vCliente.LoadDB(10);
        vCliente.setFantasia("BOM PRECO CENTRO");
        // Saving through CadastroDB records the change rows that the screen lists as waiting to be
        // sent.
        new CadastroDB().save(vCliente);

        ReplicacaoView vTela = Robolectric.buildActivity(ReplicacaoView.class).setup().get();
        // Lets the screen finish loading its list before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView vAguardando = vTela.findViewById(R.id.ReplicacaoOutrasInfoFrag_lsAguardandoEnvio);
        assertEquals(View.VISIBLE, vAguardando.getVisibility());
        // one row per change: the client's update (and its addresses, saved with it)
        assertEquals(contar("select count(*) from change"), vAguardando.getAdapter().getCount());
        assertTrue(linhas(vAguardando).contains("U 10 cadastro"));
        // the three buttons share the row and end within a 360dp screen (the host measures text
        // at a pixel a letter, so wrap_content buttons never overflow here: they leave the row's
        // start empty instead)
        View vZerar = vTela.findViewById(R.id.ReplicacaoView_fabZerar);
        View vEnviar = vTela.findViewById(R.id.ReplicacaoView_fabEnviarTudo);
        int[] vFim = new int[2];
        vEnviar.getLocationOnScreen(vFim);
        // The first button starts right at the row's left padding, which holds only because the
        // text fits.
        assertEquals(((View) vZerar.getParent()).getPaddingLeft(), vZerar.getLeft());
        // The right edge of the send button, in screen pixels, must stay within the display width.
        assertTrue(vFim[0] + vEnviar.getWidth() <= vTela.getResources().getDisplayMetrics().widthPixels);

        vTela.findViewById(R.id.ReplicacaoView_fabEnviarTudo).performClick();
        // A progress dialog shows while the records are sent, so the wait skips it until a
        // different dialog appears.
        BaseTeste.aguardar(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals(vTela.getString(R.string.registros_replicados_sucesso), mensagem());

        // select returns null when there are no rows, so this proves every change was sent and
        // removed.
        assertNull(BaseDados.getInstance().select("select _id from change", null));
        assertEquals(View.VISIBLE, vTela.findViewById(R.id.ReplicacaoItem_tvSemInforacaoAguardandoEnvio).getVisibility());
        // Reads the server's own tables over JDBC; try-with-resources closes the connection.
        try (Connection vCon = DriverManager.getConnection(mServidor.getUrl(), "SYSDBA", mServidor.getSenha())) {
            ResultSet vServidor = vCon.createStatement().executeQuery("select FANTASIA, FK_REPRESENTANTE from CADASTRO where ID = 10");
            // The ResultSet starts before the first row, so next() is needed before the getters.
            vServidor.next();
            assertEquals("BOM PRECO CENTRO", vServidor.getString(1));
            assertEquals(2, vServidor.getInt(2)); // its external seller, kept
        }
    }

    /** The rows of the list as "operation key table". */
    private static java.util.List<String> linhas(ListView pLista) {
        java.util.List<String> vLinhas = new java.util.ArrayList<>();
        for (int i = 0; i < pLista.getAdapter().getCount(); i++) {
            // A null convertView builds a fresh row for each position, whatever the ListView has
            // laid out.
            View vLinha = pLista.getAdapter().getView(i, null, pLista);
            vLinhas.add(((TextView) vLinha.findViewById(R.id.LinhaPadraoTres_tvID)).getText() + " "
                    + ((TextView) vLinha.findViewById(R.id.LinhaPadraoTres_tvDescricao)).getText() + " "
                    + ((TextView) vLinha.findViewById(R.id.LinhaPadraoTres_tvDescricaoAlternativa)).getText());
        }
        return vLinhas;
    }

    private static int contar(String pSql) {
        Cursor c = BaseDados.getInstance().select(pSql, null);
        try {
            // Used with count queries, which always return one row.
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    private static String mensagem() {
        Dialog vDialogo = ShadowDialog.getLatestDialog();
        TextView vTexto = vDialogo.findViewById(android.R.id.message);
        // Returns null when the dialog has no message view, so the caller's assertEquals reports a
        // mismatch.
        return vTexto == null ? null : vTexto.getText().toString();
    }
}
