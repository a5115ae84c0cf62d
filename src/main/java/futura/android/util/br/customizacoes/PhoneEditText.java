/*
 * Masked field with one fixed mask, filled by MascaraEditText with the digits typed.
 */
package futura.android.util.br.customizacoes;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Landline field: area code and 8 digits, shown as "(11) 2345-6789".
 */
public class PhoneEditText extends MascaraEditText {

    public PhoneEditText(Context context) {
        super(context);
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getMascara(int digitos) {
        // The count is ignored, so only the first 10 digits are kept.
        return "(##) ####-####";
    }
}
