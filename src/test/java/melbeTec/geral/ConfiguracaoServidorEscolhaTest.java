/*
 * Checks how ControleConfiguracaoServidor picks the configuracao_mobile row for a device whose
 * parameters say to use the server's configuration. iniciar starts the test ERP server, builds a
 * base seeded with one active row, sets usa_config_servidor to 'S' in parametros row 1, then loads
 * the device parameters. Each test may add, delete or deactivate rows with inserir, then call
 * escolher. escolher turns the listener outcome into mResultado and leaves the chosen id on
 * mDispositivo. parar stops the server after each test.
 */
package melbeTec.geral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ContentValues;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.syrotix.futuravendasexternas.R;
import br.com.syrotix.futuravendasexternas.testsupport.BaseTeste;
import br.com.syrotix.futuravendasexternas.testsupport.ErpTestServer;

import futura.android.basedados.br.BaseDados;

import melbeTec.bd.cadastro.ParametrosDB;
import melbeTec.model.geral.ParametrosDispositivo;

/**
 * The mobile configuration a device set to use the server's configuration takes, among the
 * configuracao_mobile rows received from the stand-in (the seed has one ACTIVE row of this app).
 */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracaoServidorEscolhaTest {

    /**
     * Values written to the status and configuracao_tipo columns: status 0 is active and 1
     * inactive; configuracao_tipo 0 is default and 1 means matched by token.
     */
    private static final int ATIVO = 0, INATIVO = 1, PADRAO = 0, TOKEN = 1;

    private ErpTestServer mServidor;
    private Activity mTela;
    private ParametrosDispositivo mDispositivo;
    private String mResultado;

    @Before
    public void iniciar() throws Exception {
        mServidor = ErpTestServer.iniciar();
        BaseTeste.criar(mServidor, "TKSRV");
        // a base whose release code says "use the server's configuration", not chosen yet
        ContentValues vUsa = new ContentValues();
        vUsa.put("usa_config_servidor", "S");
        BaseDados.getInstance().update("parametros", vUsa, "_id = ?", new String[] { "1" });
        mTela = Robolectric.buildActivity(Activity.class).setup().get();
        // Loaded after the parametros update, so the device parameters under test carry
        // usa_config_servidor = 'S'.
        mDispositivo = ParametrosDB.getInstance().LoadParametros(mTela).getInstanceDispositivo();
    }

    @After
    public void parar() {
        mServidor.parar();
    }

    @Test
    public void umaConfiguracaoAtivaEAUsada() {
        escolher();
        assertEquals("sucesso", mResultado);
        assertEquals(Integer.valueOf(1), mDispositivo.getConfiguracaoMobileInteger());
    }

    @Test
    public void variasConfiguracoesUsamADoTokenDaBaseSenaoAPadrao() throws Exception {
        String vSufixo = BaseDados.getInstance().getDbConstante().getDbSufix();
        inserir(2, ATIVO, 1, TOKEN, "OUTRA");
        inserir(3, ATIVO, 1, TOKEN, vSufixo);
        inserir(4, ATIVO, 0, TOKEN, vSufixo); // another system's
        escolher();
        assertEquals("sucesso", mResultado);
        assertEquals(Integer.valueOf(3), mDispositivo.getConfiguracaoMobileInteger());

        BaseDados.getInstance().delete("configuracao_mobile", "_id = ?", new String[] { "3" });
        mDispositivo.setConfiguracaoMobileInteger(null);
        escolher();
        assertEquals("sucesso", mResultado);
        assertEquals(Integer.valueOf(1), mDispositivo.getConfiguracaoMobileInteger());
    }

    @Test
    public void nenhumaConfiguracaoAtivaEErro() {
        // With the only seed row inactive, the choice fails with the configuration error message
        // and no id is set.
        ContentValues vInativa = new ContentValues();
        vInativa.put("status", INATIVO);
        BaseDados.getInstance().update("configuracao_mobile", vInativa, "_id = ?", new String[] { "1" });
        escolher();
        assertEquals(mTela.getString(R.string.erro_config_vendas_externas), mResultado);
        assertNull(mDispositivo.getConfiguracaoMobileInteger());
    }

    /** As MainActivity.onResume runs it, on the device parameters it loaded. */
    private void escolher() {
        // Reset so a run whose listener never fires leaves null, not the outcome of an earlier run
        // in the same test.
        mResultado = null;
        // The three callbacks map to "sucesso", the exception's message, or "cancelado", so tests
        // compare a single string.
        ControleConfiguracaoServidor.execute(mTela, mDispositivo, false, new ControleConfiguracaoServidor.Listener() {
            @Override public void onSucesso() { mResultado = "sucesso"; }
            @Override public void onErro(Exception e) { mResultado = e.getMessage(); }
            @Override public void onCancel() { mResultado = "cancelado"; }
        });
    }

    private static void inserir(int pId, int pStatus, int pTipo, int pConfiguracaoTipo, String pToken) {
        ContentValues vLinha = new ContentValues();
        vLinha.put("_id", pId);
        vLinha.put("descricao", "CONFIGURACAO " + pId);
        vLinha.put("status", pStatus);
        vLinha.put("tipo", pTipo);
        vLinha.put("configuracao_tipo", pConfiguracaoTipo);
        vLinha.put("token", pToken);
        BaseDados vBd = BaseDados.getInstance();
        // insert returns the base's error code on failure, and the last error's message is
        // rethrown so the test fails with the database's reason.
        if (vBd.insert("configuracao_mobile", vLinha) == vBd.getCodigoErro())
            throw new AssertionError(vBd.getUltimoErro().Menssage);
    }
}
