/*
 * CEP input field whose mask never changes; the constructors only pass through to MascaraEditText.
 */
package futura.android.util.br.customizacoes;

import android.content.Context;
import android.util.AttributeSet;

/**
 * CEP field: 8 digits shown as "12345-678".
 */
public class CepEditText extends MascaraEditText {

    public CepEditText(Context context) {
        super(context);
    }

    public CepEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CepEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getMascara(int digitos) {
        // The same mask whatever digitos is, since a CEP always has eight digits.
        return "#####-###";
    }
}
