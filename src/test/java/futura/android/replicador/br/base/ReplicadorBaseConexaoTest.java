/*
 * Connects a ReplicadorBase with the settings read from base TK200, which was imported from a
 * Firebird-backed server started for each test and stopped after it. The first test checks the
 * address, port and connection test before and after disconnecting. The second points the local
 * port at a closed one and expects the connection to reach the same server through the data center
 * path, with the device login.
 */
package futura.android.replicador.br.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.syrotix.futuravendasexternas.testsupport.BaseTeste;
import br.com.syrotix.futuravendasexternas.testsupport.ErpTestServer;

import futura.android.basedados.br.BaseDados;
import futura.android.replicador.br.controle.ReplicadorConfig;

/** The replicator's connection to the server of the current base. */
@RunWith(RobolectricTestRunner.class)
public class ReplicadorBaseConexaoTest {

    private ErpTestServer mServidor;

    @Before
    public void iniciar() throws Exception {
        mServidor = ErpTestServer.iniciar();
        BaseTeste.criar(mServidor, "TK200");
    }

    @After
    public void parar() {
        mServidor.parar();
    }

    @Test
    public void conectaNoServidorDaBaseETestaAConexao() throws Exception {
        ReplicadorBase vReplicador = new ReplicadorBase(null);
        vReplicador.setRestConfig(ReplicadorConfig.getConfigParametros(BaseDados.getInstance()));

        assertTrue(vReplicador.Conectar());
        assertTrue(vReplicador.TestConexao());
        assertEquals("127.0.0.1", vReplicador.getServerIP());
        assertEquals(mServidor.getPorta(), vReplicador.getServerPorta());

        vReplicador.Desconectar();
        assertFalse(vReplicador.TestConexao());
    }

    /** LOCAL preferred: with no local server the data center is used, with the device's login. */
    @Test
    public void semServidorLocalUsaODataCenterComOLoginDoAparelho() throws Exception {
        ReplicadorConfig vConfig = ReplicadorConfig.getConfigParametros(BaseDados.getInstance());
        // Port 0 picks a free port, and closing the socket leaves nothing listening there.
        try (ServerSocket vLivre = new ServerSocket(0)) {
            vConfig.PortaLocal = vLivre.getLocalPort();
        }
        ReplicadorBase vReplicador = new ReplicadorBase(null);
        vReplicador.setRestConfig(vConfig);

        assertTrue(vReplicador.Conectar());
        assertEquals(mServidor.getPorta(), vReplicador.getServerPorta());
        // The user is only checked for its @vendas ending, the password in full.
        assertTrue(vReplicador.getServerUsuario(), vReplicador.getServerUsuario().endsWith("@vendas"));
        assertEquals("1@1234", vReplicador.getServerSenha());
    }
}
