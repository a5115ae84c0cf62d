/*
 * Masked phone field whose only logic of its own is choosing the mask from the digit count; each
 * constructor passes straight to MascaraEditText.
 */
package futura.android.util.br.customizacoes;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Mobile field: area code and 8 or 9 digits, shown as "(11) 2345-6789" or "(11) 92345-6789".
 */
public class CelularEditText extends MascaraEditText {

    public CelularEditText(Context context) {
        super(context);
    }

    public CelularEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CelularEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getMascara(int digitos) {
        // More than 10 digits (area code plus nine) gives the longer mask; 10 or fewer, e.g. 10,
        // gives "(##) ####-####".
        return digitos > 10 ? "(##) #####-####" : "(##) ####-####";
    }
}
