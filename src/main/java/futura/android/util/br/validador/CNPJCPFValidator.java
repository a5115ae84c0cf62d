package futura.android.util.br.validador;

/**
 * A document that may be either: 11 digits are checked as CPF, 14 as CNPJ (mask characters are
 * ignored); any other length is invalid.
 */
public class CNPJCPFValidator {

    private static CNPJCPFValidator mInstance;

    public static CNPJCPFValidator getInstance() {
        if (mInstance == null)
            mInstance = new CNPJCPFValidator();
        return mInstance;
    }

    public boolean validaCnpjCpf(String pDocumento) {
        if (pDocumento == null)
            return false;
        String digitos = pDocumento.replaceAll("\\D", "");
        if (digitos.length() == 11)
            return CPFValidator.getInstance().validaCpf(digitos);
        if (digitos.length() == 14)
            return CNPJValidator.getInstance().validaCnpj(digitos);
        return false;
    }
}
