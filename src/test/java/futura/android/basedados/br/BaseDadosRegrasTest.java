/*
 * Checks rules of the local base on a fresh base with a single company (LOJA) made before each
 * test. A refused delete must throw FuturaException from the model and return the error code from
 * BaseDados.delete. A failed save inside a caller's transaction must leave neither rows nor change
 * entries once rolled back. A BaseDados with replication off must write without logging to change,
 * and a lookup of a missing id must clear the record.
 */
package futura.android.basedados.br;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.syrotix.futuravendasexternas.testsupport.BaseLocalTeste;

import futura.android.application.br.MobileApp;
import futura.android.basedados.br.exception.FuturaException;

import melbeTec.model.geral.Cadastro;
import melbeTec.model.geral.CadastroLoockup;

/**
 * What saving and reading records rests on: failures reported by return code and undone, the
 * replicator's writes kept out of the change log, and a lookup of a missing id leaving the
 * record empty.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseDadosRegrasTest {

    private BaseDados mBd;

    @Before
    public void criarBase() {
        mBd = BaseLocalTeste.criar("REG", "LOJA");
    }

    @Test
    public void exclusaoRecusadaEApontadaPeloCodigoDeErro() throws Exception {
        // a discount still refers to the empresa (fk without on delete)
        BaseLocalTeste.inserir(mBd, "pedido_desconto", "_id", 1, "fk_empresa", BaseLocalTeste.EMPRESA_ID, "status", 0, "tipo", 0);
        Cadastro vEmpresa = new Cadastro();
        vEmpresa.LoadDB(BaseLocalTeste.EMPRESA_ID);
        try {
            vEmpresa.Delete();
            fail("excluiu a empresa em uso");
        } catch (FuturaException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("FOREIGN KEY"));
        }
        assertEquals(1, BaseLocalTeste.contar(mBd, "select count(*) from cadastro"));
        // The direct delete returns the base's error code rather than a row count, while a missing
        // id returns 0.
        assertEquals(mBd.getCodigoErro(), mBd.delete("cadastro", "_id = ?", new String[]{"1"}));
        // nothing to delete is not an error
        assertEquals(0, mBd.delete("cadastro", "_id = ?", new String[]{"99"}));
    }

    @Test
    public void falhaNaGravacaoDesfazATransacao() throws Exception {
        // Without data_cadastro the save fails with a message naming the column.
        Cadastro vSemData = cliente("SEM DATA");
        vSemData.setData_cadastro(null);
        try {
            vSemData.Save();
            fail("gravou sem data_cadastro");
        } catch (FuturaException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("data_cadastro"));
        }

        // a caller's transaction (as CadastroDB.save and the order saving do) is undone whole
        mBd.StartTransaction();
        try {
            cliente("PRIMEIRO").Save(false);
            vSemData.Save(false);
            mBd.CommitTransaction();
            fail("gravou sem data_cadastro");
        } catch (FuturaException e) {
            mBd.RollbackTransaction();
        }
        // The 1 is the company: PRIMEIRO was rolled back along with its change entry.
        assertEquals(1, BaseLocalTeste.contar(mBd, "select count(*) from cadastro"));
        assertEquals(0, BaseLocalTeste.contar(mBd, "select count(*) from change"));
    }

    @Test
    public void gravacoesDoReplicadorNaoVaoParaChange() throws Exception {
        Cadastro vLocal = cliente("LOCAL");
        vLocal.Save();
        // Empties change after the local save, so the counts below start from 0.
        mBd.delete("change", null, null);

        // ReplicadorBase's instance: the same base, without replication
        BaseDados vReplicador = BaseDados.getNewInstance(RuntimeEnvironment.getApplication(), MobileApp.getInstance().getBaseDadosConstante());
        vReplicador.setReplicacao(false);
        ContentValues vRecebido = new ContentValues();
        vRecebido.put("_id", 30);
        vRecebido.put("fantasia", "RECEBIDO");
        vRecebido.put("data_cadastro", "2024\\01\\02 08:00:00");
        assertEquals(1, vReplicador.insert("cadastro", vRecebido));
        vRecebido.put("fantasia", "RECEBIDO DE NOVO");
        assertEquals(1, vReplicador.update("cadastro", vRecebido, "_id = ?", new String[]{"30"}));
        // Deletes the record saved locally above, which is also left out of change.
        assertEquals(1, vReplicador.delete("cadastro", "_id = ?", new String[]{String.valueOf(vLocal.getId())}));
        assertEquals(0, BaseLocalTeste.contar(mBd, "select count(*) from change"));

        // the app's own instance still logs
        assertTrue(BaseDados.getInstance().getReplicacao());
        cliente("OUTRO LOCAL").Save();
        // One local save after the cleared log gives exactly one change row.
        assertEquals(1, BaseLocalTeste.contar(mBd, "select count(*) from change"));
    }

    @Test
    public void leituraDeIdInexistenteDeixaORegistroVazio() throws Exception {
        CadastroLoockup vEmpresa = new CadastroLoockup();
        assertTrue(vEmpresa.LoadDB(BaseLocalTeste.EMPRESA_ID));
        assertEquals("LOJA", vEmpresa.getFantasia());

        // LoadDB(0) returns false and resets id and fantasia instead of keeping LOJA.
        assertFalse(vEmpresa.LoadDB(0));
        assertEquals(0, (int) vEmpresa.getId());
        assertNull(vEmpresa.getFantasia());
    }

    /**
     * CNPJ/CPF validation is off so these clients save without a document; the helper does not
     * save them.
     */
    private static Cadastro cliente(String pNome) throws Exception {
        Cadastro vCliente = new Cadastro();
        vCliente.setCNPJCPFValidate(false);
        vCliente.setRazao_social(pNome);
        vCliente.setFantasia(pNome);
        vCliente.setChk_cliente(true);
        return vCliente;
    }
}
