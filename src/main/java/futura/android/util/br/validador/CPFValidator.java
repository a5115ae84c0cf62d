package futura.android.util.br.validador;

/**
 * CPF check: 11 digits (mask characters are ignored), not all equal, and both check digits right
 * (weights 10..2 and 11..2, remainder of 11; a remainder below 2 gives 0).
 */
public class CPFValidator {

    private static CPFValidator mInstance;

    public static CPFValidator getInstance() {
        if (mInstance == null)
            mInstance = new CPFValidator();
        return mInstance;
    }

    public boolean validaCpf(String pCpf) {
        if (pCpf == null)
            return false;
        String cpf = pCpf.replaceAll("\\D", "");
        if (cpf.length() != 11 || cpf.matches("(\\d)\\1{10}"))
            return false;
        return digito(cpf, 9) == cpf.charAt(9) - '0' && digito(cpf, 10) == cpf.charAt(10) - '0';
    }

    /** Check digit over the first pTamanho digits, weights pTamanho+1 down to 2. */
    private int digito(String pCpf, int pTamanho) {
        int soma = 0;
        for (int i = 0; i < pTamanho; i++)
            soma += (pCpf.charAt(i) - '0') * (pTamanho + 1 - i);
        int resto = soma % 11;
        return resto < 2 ? 0 : 11 - resto;
    }
}
