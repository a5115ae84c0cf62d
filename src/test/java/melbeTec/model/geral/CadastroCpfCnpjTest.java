/*
 * Checks the CPF/CNPJ rules applied by Cadastro.setCnpj_cpf against the person kind set through
 * setFisica_juridica. Valid documents, masked or bare, are accepted and raise the change listener.
 * Wrong check digits, repeated digits, a document of the wrong kind, a bad length and null are
 * each refused with a specific string resource. recusa asserts both the refusal and its message.
 */
package melbeTec.model.geral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.syrotix.genericmodel.R;
import futura.android.util.br.FuncoesUteis;

/**
 * The CPF/CNPJ rules of the client form: the document field writes through setCnpj_cpf, which
 * checks the check digits (mask or not) and that the kind matches pessoa física/jurídica.
 */
@RunWith(RobolectricTestRunner.class)
public class CadastroCpfCnpjTest {

    @Test
    public void cpfAceitaDigitosCertosComOuSemMascaraERecusaDigitoErrado() throws Exception {
        Cadastro cliente = new Cadastro();
        cliente.setFisica_juridica("F");
        // A one-element array serves as the counter because the lambda can only capture an
        // effectively final variable.
        final int[] avisos = {0};
        // The listener fires once per accepted set, so three valid documents give 3, and the
        // refused ones below leave it at 3.
        cliente.setOnChange(() -> avisos[0]++);

        cliente.setCnpj_cpf("529.982.247-25");
        cliente.setCnpj_cpf("52998224725");
        cliente.setCnpj_cpf("123.456.789-09");   // first check digit 0 (remainder below 2)
        assertEquals(3, avisos[0]);

        recusa(cliente, "529.982.247-35", R.string.cpf_invalido);   // first check digit wrong
        recusa(cliente, "529.982.247-26", R.string.cpf_invalido);   // second check digit wrong
        recusa(cliente, "111.111.111-11", R.string.cpf_invalido);   // digits all equal
        assertEquals(3, avisos[0]);
    }

    @Test
    public void cnpjAceitaDigitosCertosComOuSemMascaraERecusaDigitoErrado() throws Exception {
        Cadastro cliente = new Cadastro();
        cliente.setFisica_juridica("J");

        cliente.setCnpj_cpf("11.222.333/0001-81");
        cliente.setCnpj_cpf("11222333000181");
        cliente.setCnpj_cpf("11.222.333/0000-09");   // first check digit 0

        recusa(cliente, "11.222.333/0001-91", R.string.cnpj_invalido);
        recusa(cliente, "11.222.333/0001-82", R.string.cnpj_invalido);
        recusa(cliente, "00.000.000/0000-00", R.string.cnpj_invalido);
    }

    @Test
    public void documentoDeveSerDoTipoDaPessoaEDeTamanhoValido() throws Exception {
        Cadastro cliente = new Cadastro();
        cliente.setFisica_juridica("J");
        // A valid CPF is still refused under J with the legal-person message, so the kind is
        // checked, not only the digits.
        recusa(cliente, "529.982.247-25", R.string.pessoa_juridia_cnpj_valido);

        cliente.setFisica_juridica("F");
        recusa(cliente, "11.222.333/0001-81", R.string.pessoa_fisica_cpf_valido);
        // Nine digits fit neither a CPF nor a CNPJ length, and null gets the same generic
        // invalid-document message.
        recusa(cliente, "529.982.247", R.string.cnpj_cpf_invalido);
        recusa(cliente, null, R.string.cnpj_cpf_invalido);
    }

    /**
     * fail throws AssertionError, which is an Error and not an Exception, so an accepted document
     * escapes the catch and fails the test. The document is used as the assert message to identify
     * the failing case.
     */
    private static void recusa(Cadastro pCliente, String pDocumento, int pMensagem) {
        try {
            pCliente.setCnpj_cpf(pDocumento);
            fail(pDocumento + " aceito");
        } catch (Exception e) {
            assertEquals(pDocumento, FuncoesUteis.getString(pMensagem), e.getMessage());
        }
    }
}
