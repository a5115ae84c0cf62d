package futura.android.util.br.validador;

/**
 * CNPJ check: 14 digits (mask characters are ignored), not all equal, and both check digits right
 * (weights 5,4,3,2,9..2 and 6,5,4,3,2,9..2, remainder of 11; a remainder below 2 gives 0).
 */
public class CNPJValidator {

    private static final int[] PESOS = {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};

    private static CNPJValidator mInstance;

    public static CNPJValidator getInstance() {
        if (mInstance == null)
            mInstance = new CNPJValidator();
        return mInstance;
    }

    public boolean validaCnpj(String pCnpj) {
        if (pCnpj == null)
            return false;
        String cnpj = pCnpj.replaceAll("\\D", "");
        if (cnpj.length() != 14 || cnpj.matches("(\\d)\\1{13}"))
            return false;
        return digito(cnpj, 12) == cnpj.charAt(12) - '0' && digito(cnpj, 13) == cnpj.charAt(13) - '0';
    }

    /** Check digit over the first pTamanho digits (12 or 13), with the last pTamanho weights. */
    private int digito(String pCnpj, int pTamanho) {
        int soma = 0;
        int inicio = PESOS.length - pTamanho;
        for (int i = 0; i < pTamanho; i++)
            soma += (pCnpj.charAt(i) - '0') * PESOS[inicio + i];
        int resto = soma % 11;
        return resto < 2 ? 0 : 11 - resto;
    }
}
