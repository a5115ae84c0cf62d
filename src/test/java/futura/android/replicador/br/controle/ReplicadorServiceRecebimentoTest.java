/*
 * Changes a product directly in the server's database, then starts ReplicadorService and waits
 * until the local base of TK500 shows the new description. Only replication can carry the value
 * across, since the device base is not written by the test.
 */
package futura.android.replicador.br.controle;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import br.com.syrotix.futuravendasexternas.testsupport.BaseTeste;
import br.com.syrotix.futuravendasexternas.testsupport.ErpTestServer;

import futura.android.basedados.br.BaseDados;

/** The background service brings to the device what changed on the server. */
@RunWith(RobolectricTestRunner.class)
public class ReplicadorServiceRecebimentoTest {

    private ErpTestServer mServidor;
    private ServiceController<ReplicadorService> mServico;

    @Before
    public void iniciar() throws Exception {
        mServidor = ErpTestServer.iniciar();
        BaseTeste.criar(mServidor, "TK500");
    }

    @After
    public void parar() {
        // The service is null when the test failed before starting it.
        if (mServico != null)
            mServico.destroy();
        mServidor.parar();
    }

    @Test
    public void produtoAlteradoNoServidorChegaAoAparelho() throws Exception {
        try (Connection vCon = DriverManager.getConnection(mServidor.getUrl(), "SYSDBA", mServidor.getSenha());
             PreparedStatement vSql = vCon.prepareStatement("update PRODUTO set DESCRICAO = ? where ID = ?")) {
            vSql.setString(1, "PRODUTO ALTERADO NO SERVIDOR");
            vSql.setInt(2, 102);
            // Exactly one row must change, so product 102 must exist in the seed data.
            assertEquals(1, vSql.executeUpdate());
        }

        // Flags 0 and start id 1, as the system passes on a first start.
        mServico = Robolectric.buildService(ReplicadorService.class).create().startCommand(0, 1);
        final BaseDados vBd = BaseDados.getInstance();
        BaseTeste.aguardar(() -> "PRODUTO ALTERADO NO SERVIDOR".equals(vBd.getLoockup("102", "produto", "_id", "descricao", null)));

        assertEquals("PRODUTO ALTERADO NO SERVIDOR", vBd.getLoockup("102", "produto", "_id", "descricao", null));
    }
}
