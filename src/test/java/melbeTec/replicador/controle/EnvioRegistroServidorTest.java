/*
 * Checks the upload of a client created on the device to the test ERP server, as the client list
 * triggers it. iniciar builds a base tied to the running server and saves a default company in the
 * parameters, because clients need one. The test saves a client locally with a negative id, then
 * sends it with ControleReplicacaoEnvioRegistro. It waits for a callback or a retry dialog, then
 * reads the server database over JDBC. Afterwards it checks that the client and its addresses
 * carry the server's id and that nothing is left in the change table.
 */
package melbeTec.replicador.controle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.syrotix.futuravendasexternas.Control.Cadastro.Cliente.CadastroVendasExternas;
import br.com.syrotix.futuravendasexternas.testsupport.BaseTeste;
import br.com.syrotix.futuravendasexternas.testsupport.ErpTestServer;
import br.com.syrotix.lib.tipo.TiposCadastro;

import futura.android.application.br.ApplicationContext;
import futura.android.basedados.br.BaseDados;

import melbeTec.bd.cadastro.CadastroDB;
import melbeTec.bd.cadastro.ParametrosDB;
import melbeTec.model.geral.Parametros;
import melbeTec.replicador.core.ReplicadorSincronoRunnable;

/** A client created on the device goes to the server as the clients list sends it. */
@RunWith(RobolectricTestRunner.class)
public class EnvioRegistroServidorTest {

    /**
     * Kept bare so the same value matches both the local cnpj_cpf column and the server's CNPJ_CPF
     * query.
     */
    private static final String CPF = "11144477735";

    private ErpTestServer mServidor;

    @Before
    public void iniciar() throws Exception {
        mServidor = ErpTestServer.iniciar();
        BaseTeste.criar(mServidor, "TK400");
        // the default company, set in the settings before any client can be created
        Parametros.getInstace().setEmpresaInteger(1);
        // Saved to the base, not only set on the singleton, so the company is in the stored
        // parameters.
        ParametrosDB.getInstance().save(ApplicationContext.get(), Parametros.getInstace());
    }

    @After
    public void parar() {
        mServidor.parar();
    }

    @Test
    public void clienteNovoVaiAoServidorEFicaComOIdDele() throws Exception {
        CadastroVendasExternas vCliente = new CadastroVendasExternas();
        vCliente.Novo();
        vCliente.setFisica_juridicaTipo(TiposCadastro.CadastroFisicoJuridico.FISICO);
        vCliente.setRazao_social("JOANA TESTE DA SILVA");
        vCliente.setFantasia("JOANA");
        vCliente.setCnpj_cpf(CPF);
        new CadastroDB().save(vCliente);
        int vIdLocal = vCliente.getId();
        // A negative id marks a record created on the device that the server has not yet received.
        assertTrue(vIdLocal < 0);

        // Stays null until a callback runs; an empty string means success and any other text is
        // the error message.
        final String[] vFim = new String[1];
        ControleReplicacaoEnvioRegistro vEnvio = new ControleReplicacaoEnvioRegistro();
        // Selects the local record to send before execute starts the transfer.
        vEnvio.BuscaCadastro(vIdLocal);
        vEnvio.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
            @Override public void OnSucesso() { vFim[0] = ""; }
            @Override public void OnErro(String pMensagem) { vFim[0] = pMensagem; }
        });
        vEnvio.execute(Robolectric.buildActivity(Activity.class).setup().get());
        // an error stops at the retry question of the progress dialog
        BaseTeste.aguardar(() -> vFim[0] != null || !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // If the send did not succeed, the assert message shows the latest dialog's text, usually
        // the server error.
        assertEquals(String.valueOf(ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()), "", vFim[0]);

        int vIdServidor;
        try (Connection vCon = DriverManager.getConnection(mServidor.getUrl(), "SYSDBA", mServidor.getSenha());
             PreparedStatement vSql = vCon.prepareStatement("select ID, RAZAO_SOCIAL, CHK_CLIENTE from CADASTRO where CNPJ_CPF = ?")) {
            vSql.setString(1, CPF);
            ResultSet vLinha = vSql.executeQuery();
            assertTrue(vLinha.next());
            vIdServidor = vLinha.getInt(1);
            assertEquals("JOANA TESTE DA SILVA", vLinha.getString(2));
            assertEquals("S", vLinha.getString(3));
            // its addresses, sent after it, point at the server's id
            ResultSet vEnderecos = vCon.createStatement().executeQuery("select count(*) from CADASTRO_ENDERECO where FK_CADASTRO = " + vIdServidor);
            vEnderecos.next();
            // The first result is the client itself, so the rest are addresses, and the server
            // must hold that many under the new id.
            assertEquals(vEnvio.getResultado().size() - 1, vEnderecos.getInt(1));
        }
        assertTrue(vIdServidor > 0);
        // the client goes first, its addresses after it
        assertEquals("cadastro", vEnvio.getResultado().get(0).getTableName());
        // The server's id is reported back on the first result, so the client was sent before its
        // addresses.
        assertEquals(vIdServidor, vEnvio.getResultado().get(0).getIDNew());

        BaseDados vBd = BaseDados.getInstance();
        // The local row found by CPF now has the server's id instead of the negative one.
        assertEquals(String.valueOf(vIdServidor), vBd.getLoockup(CPF, "cadastro", "cnpj_cpf", "_id", null));
        // nothing left to send: the new ids reached the addresses without new changes
        assertNull(vBd.select("select _id from change", null));
        assertNull(vBd.select("select _id from cadastro_endereco where fk_cadastro = ?", new String[] { String.valueOf(vIdLocal) }));
    }
}
