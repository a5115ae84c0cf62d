package br.com.syrotix.futuravendasexternas.View.Token;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.syrotix.futuravendasexternas.R;

import br.com.syrotix.futuravendasexternas.testsupport.BaseTeste;
import br.com.syrotix.futuravendasexternas.testsupport.ErpTestServer;

import futura.android.application.br.MobileApp;
import futura.android.basedados.br.BaseDados;
import futura.android.replicador.br.controle.ReplicadorConfig;

import melbeTec.importardados.ImportarDados;
import melbeTec.importardados.ImportarDadosConfig;

/** The import of a new base behind the release code, from ImportarDadosVendas.executeVendas. */
@RunWith(RobolectricTestRunner.class)
public class ImportacaoBaseTest {

    private ErpTestServer mServidor;

    @Before
    public void iniciar() throws Exception {
        mServidor = ErpTestServer.iniciar();
    }

    @After
    public void parar() {
        // The offline test stops the server and nulls the field itself, so this check keeps parar
        // from dereferencing null.
        if (mServidor != null)
            mServidor.parar();
    }

    @Test
    public void importacaoPreencheTabelasEGravaOServidor() throws Exception {
        BaseTeste.criar(mServidor, "TK100");

        BaseDados vBd = BaseDados.getInstance();
        assertEquals(5, contar(vBd, "produto"));
        assertEquals(10, contar(vBd, "produto_preco"));
        assertEquals("TABELA_PRECO", "VAREJO", vBd.getLoockup("1", "tabela_preco", "_id", "descricao", null));
        ReplicadorConfig vConfig = ReplicadorConfig.getConfigParametros(vBd);
        assertEquals("127.0.0.1", vConfig.IPLocal);
        assertEquals(mServidor.getPorta(), (int) vConfig.PortaLocal);
        // The import leaves the change table empty.
        assertEquals(0, contar(vBd, "change"));
    }

    @Test
    public void servidorForaDoArTerminaNoErroDeVendasExternas() throws Exception {
        ImportarDadosConfig vConfig = BaseTeste.config(mServidor, "TK101");
        // The config is built while the server is up; stopping it afterwards leaves the import's
        // connection nothing to reach.
        mServidor.parar();
        mServidor = null;
        MobileApp.getInstance().createNewDb("TK101", null);
        // A one-slot array lets the anonymous listener write the outcome: null means no answer
        // yet, an empty string means success, and anything else is the error text.
        final String[] vErro = new String[1];
        Activity vChamador = Robolectric.buildActivity(Activity.class).setup().get();
        ImportarDadosVendas.executeVendas(vChamador, vConfig, new ImportarDados.ImportarDadosListener() {
            @Override public void onSucesso() { vErro[0] = ""; }
            @Override public void onErro(String pErro) { vErro[0] = pErro; }
        });
        // executeVendas hands off by starting ImportarDadosVendasActivity. Building that activity
        // from the captured intent lets the import go on and call the listener.
        Robolectric.buildActivity(ImportarDadosVendasActivity.class, shadowOf(vChamador).getNextStartedActivity()).setup();
        BaseTeste.aguardar(() -> vErro[0] != null);

        // The error must carry both the sales-import heading and the cannot-connect text; the full
        // message is shown if the check fails.
        assertTrue(vErro[0], vErro[0].contains(vChamador.getString(R.string.erro_importar_dados_vendas_externas)));
        assertTrue(vErro[0], vErro[0].contains(vChamador.getString(R.string.impossivel_conectar)));
    }

    private static int contar(BaseDados pBd, String pTabela) {
        Cursor c = pBd.select("select count(*) from " + pTabela, null);
        // Reads the single count(*) value; the cursor is closed in finally even when reading
        // throws.
        try {
            return c.getInt(0);
        } finally {
            c.close();
        }
    }
}
