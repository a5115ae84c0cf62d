/*
 * Writes records through the model classes into a local base created fresh for each test, then
 * reads them back. Clients saved on the device get decreasing negative ids, and each save logs an
 * insert or update row in the change table. A CPF already used by another record is refused
 * without adding a row. Device parameters saved through the Parametros singleton load back into a
 * separate ParametrosDispositivo, and reloading restores a field blanked in memory.
 */
package melbeTec.model.geral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.syrotix.futuravendasexternas.testsupport.BaseLocalTeste;
import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposCadastro.CadastroStatusAprovacao;

import futura.android.application.br.ApplicationContext;
import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDados;
import futura.android.replicador.br.controle.ReplicadorConfig;

import java.util.Date;
import java.util.GregorianCalendar;

/** Records written and read back through BaseCadastro: a client, and the device parameters. */
@RunWith(RobolectricTestRunner.class)
public class CadastroGravacaoTest {

    /**
     * Base returned by BaseLocalTeste.criar for the test; queried directly to check the stored
     * rows.
     */
    private BaseDados mBd;

    @Before
    public void criarBase() {
        // Created before each test with the given code and a company whose fantasia is LOJA
        // CENTRO, which the reads below resolve through the company id.
        mBd = BaseLocalTeste.criar("CAD", "LOJA CENTRO");
    }

    @Test
    public void clienteNovoGravaComIdNegativoERegistraAlteracao() throws Exception {
        // GregorianCalendar months are 0-based, so month 2 is March; the exact date and time must
        // survive the save and load.
        Date vAprovacao = new GregorianCalendar(2024, 2, 5, 14, 30, 15).getTime();
        Cadastro vCliente = novoCliente("MARIA DA SILVA", "529.982.247-25");
        vCliente.setE_mail("maria@exemplo.com.br");
        vCliente.setStatusAprovacao(CadastroStatusAprovacao.PRE_CADASTRO);
        vCliente.setData_hora_aprovacao(vAprovacao);
        vCliente.setEmpresaInteger(BaseLocalTeste.EMPRESA_ID);
        vCliente.Save();

        assertEquals(-1, (int) vCliente.getId());
        // A single change row holds table, key field, key value and operation: the insert of id
        // -1.
        assertEquals("cadastro _id -1 I", BaseLocalTeste.valor(mBd,
                "select table_name || ' ' || pk_field || ' ' || pk_value || ' ' || type_operation from change"));

        Cadastro vLido = new Cadastro();
        assertTrue(vLido.LoadDB(-1));
        assertEquals("MARIA DA SILVA", vLido.getRazao_social());
        assertEquals("529.982.247-25", vLido.getCnpj_cpf());
        assertEquals("maria@exemplo.com.br", vLido.getE_mail());
        assertTrue(vLido.getChk_cliente());
        assertFalse(vLido.getChk_empresa());
        assertEquals(CadastroStatusAprovacao.PRE_CADASTRO, vLido.getStatusAprovacao());
        assertEquals(vAprovacao, vLido.getData_hora_aprovacao());
        assertEquals("LOJA CENTRO", vLido.getEmpresa().getFantasia());

        Cadastro vOutro = novoCliente("JOAO PEREIRA", "111.444.777-35");
        vOutro.Save();
        // The second local client gets -2, one below the first.
        assertEquals(-2, (int) vOutro.getId());

        vLido.setFantasia("MARIA");
        vLido.Save();
        // The base starts with one cadastro row, since the count is 2 after one client, so 3 shows
        // the fantasia change updated row -1 instead of inserting.
        assertEquals(3, BaseLocalTeste.contar(mBd, "select count(*) from cadastro"));
        assertEquals("MARIA", BaseLocalTeste.valor(mBd, "select fantasia from cadastro where _id = -1"));
        // The newest change row for id -1 records the save as an update.
        assertEquals("U", BaseLocalTeste.valor(mBd, "select type_operation from change where pk_value = '-1' order by _id desc"));
    }

    @Test
    public void cpfJaCadastradoERecusado() throws Exception {
        novoCliente("MARIA DA SILVA", "529.982.247-25").Save();

        try {
            novoCliente("OUTRA MARIA", "529.982.247-25").Save();
            fail("gravou o CPF repetido");
        } catch (ExceptionRes e) {
            assertEquals(ApplicationContext.get().getString(R.string.cnpj_cpf_ja_cadastrado), e.getMessage());
        }
        // The refused save added no row: the pre-existing row plus the first client.
        assertEquals(2, BaseLocalTeste.contar(mBd, "select count(*) from cadastro"));

        // the record itself is not a repetition of its own CPF
        Cadastro vMaria = new Cadastro();
        // Reloading and saving the same record must not throw, so the repeated-CPF check excludes
        // the record's own id.
        vMaria.LoadDB(-1);
        vMaria.Save();
    }

    @Test
    public void parametrosGravadosVoltamNaLeitura() throws Exception {
        Parametros vParametros = Parametros.getInstace();
        vParametros.setServidor_ip("10.1.1.5");
        vParametros.setServidor_porta(8080);
        vParametros.setServidor_Preferencial(ReplicadorConfig.ServidorPreferencial.SOMENTE_LOCAL);
        vParametros.setTema(ParametrosTipos.TemaTipo.FUTURA_DARK);
        vParametros.setEmpresaInteger(BaseLocalTeste.EMPRESA_ID);
        vParametros.Save();

        // A separate object reads row 1, so the values come from the base and not from the
        // singleton's memory.
        ParametrosDispositivo vLido = new ParametrosDispositivo();
        assertTrue(vLido.LoadDB(1));
        assertEquals("10.1.1.5", vLido.getServidor_ip());
        assertEquals(8080, (int) vLido.getServidor_porta());
        assertEquals(ReplicadorConfig.ServidorPreferencial.SOMENTE_LOCAL, vLido.getServidor_Preferencial());
        assertEquals(ParametrosTipos.TemaTipo.FUTURA_DARK, vLido.getTema());
        assertEquals("LOJA CENTRO", vLido.getEmpresaFantasia());

        // what the Application does at start
        vParametros.setServidor_ip("");
        // LoadDB overwrites the in-memory blank with the stored value.
        assertTrue(vParametros.LoadDB(1));
        assertEquals("10.1.1.5", vParametros.getServidor_ip());
    }

    /**
     * setCnpj_cpf validates the CPF, so only valid documents can be passed. The client is returned
     * unsaved.
     */
    private static Cadastro novoCliente(String pNome, String pCpf) throws Exception {
        Cadastro vCliente = new Cadastro();
        vCliente.setRazao_social(pNome);
        vCliente.setFantasia(pNome);
        vCliente.setChk_cliente(true);
        vCliente.setCnpj_cpf(pCpf);
        return vCliente;
    }
}
