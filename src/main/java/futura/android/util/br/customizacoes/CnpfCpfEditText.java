/*
 * Masked field that picks its mask from the current digit count, so the same field changes from
 * CPF to CNPJ format as the digits are typed.
 */
package futura.android.util.br.customizacoes;

import android.content.Context;
import android.util.AttributeSet;

/**
 * CNPJ or CPF field: up to 11 digits are a CPF ("123.456.789-01"), 12 to 14 a CNPJ ("12.345.678/0001-90").
 */
public class CnpfCpfEditText extends MascaraEditText {

    public CnpfCpfEditText(Context context) {
        super(context);
    }

    public CnpfCpfEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CnpfCpfEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getMascara(int digitos) {
        // digitos counts only the digits, so the twelfth digit is the one that switches the mask.
        return digitos > 11 ? "##.###.###/####-##" : "###.###.###-##";
    }
}
