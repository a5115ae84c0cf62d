/*
 * Checks how loading the device parameters sets the current user of the access control. With user
 * control off, the user named by parametros.fk_usuario becomes current at once. With control on,
 * no user is current until a login, and a later reload keeps the user who logged in. Each test
 * writes a single parametros row, loads it through ParametrosDB and reads the result back from the
 * ControleAcesso singleton.
 */
package melbeTec.bd.cadastro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import org.robolectric.RuntimeEnvironment;

import br.com.syrotix.futuravendasexternas.testsupport.ProcessoTeste;

import futura.android.basedados.br.BaseDados;

import melbeTec.controleacesso.BaseAcessoTeste;
import melbeTec.controleacesso.ControleAcesso;
import melbeTec.model.geral.ParametrosTipos;
import melbeTec.model.geral.Usuario;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Loading the parameters decides who the current user is: the default user when users are not
 * controlled, nobody until a login when they are.
 */
@RunWith(RobolectricTestRunner.class)
public class ParametrosUsuarioCorrenteTest {

    @Before
    public void setUp() throws Exception {
        BaseAcessoTeste.abrirBase();
        // Both users point at cadastro 2; DIEGO has id 2, the id the parametros row names as its
        // user.
        BaseAcessoTeste.cadastro(2, "CARLA DIAS", "CARLA", "52998224725", false, null);
        BaseAcessoTeste.usuario(1, "CARLA", 2, Usuario.UsuarioTipo.USUARIO.ordinal());
        BaseAcessoTeste.usuario(2, "DIEGO", 2, Usuario.UsuarioTipo.USUARIO.ordinal());
    }

    /** The parameters loaded here must not reach other tests. */
    @After
    public void tearDown() throws Exception {
        ProcessoTeste.novo();
    }

    private void parametros(ParametrosTipos.ControlaUsuarioTipo controla) {
        ContentValues v = new ContentValues();
        v.put("_id", 1);
        v.put("fk_usuario", 2);
        v.put("controla_usuario", controla.ordinal());
        // Clears the table first so that a second call in the same test can insert _id 1 again;
        // the insert must report exactly one row.
        BaseDados.getInstance().execRawSQL("delete from parametros");
        assertEquals(1, BaseDados.getInstance().insert("parametros", v));
        // Loading must return parameters, and this load is what sets the control flag and current
        // user that the tests read.
        assertNotNull(ParametrosDB.getInstance().LoadParametros(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void semControleOUsuarioPadraoEOCorrente() {
        parametros(ParametrosTipos.ControlaUsuarioTipo.NAO);

        assertFalse(ControleAcesso.getInstance().isControla_user());
        assertEquals("DIEGO", ControleAcesso.getInstance().getUser_current().getNome());
    }

    @Test
    public void comControleNinguemEstaLogadoAteOLoginQueSeMantemNaRecarga() {
        parametros(ParametrosTipos.ControlaUsuarioTipo.SIM);

        assertTrue(ControleAcesso.getInstance().isControla_user());
        assertNull(ControleAcesso.getInstance().getUser_current());

        assertEquals(ControleAcesso.LoginAutenticacao.OK,
                ControleAcesso.getInstance().login("CARLA", BaseAcessoTeste.SENHA, null));
        // Reloading with control still on must not drop the user who has logged in.
        parametros(ParametrosTipos.ControlaUsuarioTipo.SIM);
        assertEquals("CARLA", ControleAcesso.getInstance().getUser_current().getNome());
    }
}
