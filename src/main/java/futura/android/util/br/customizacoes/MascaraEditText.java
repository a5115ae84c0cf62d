package futura.android.util.br.customizacoes;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Base of the masked number fields (CEP, phone, mobile, CNPJ/CPF). Only digits are typed; after
 * every change the digits are laid into the mask of the subclass, where '#' stands for a digit.
 * Mask characters are written only up to the last digit typed, so "123" in "(##) ####-####" shows
 * "(12) 3", and the digits beyond the mask are dropped.
 */
public abstract class MascaraEditText extends AppCompatEditText {

    private boolean isUpdating;

    public MascaraEditText(Context context) {
        super(context);
        initialize();
    }

    public MascaraEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public MascaraEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * The mask for a number with this many digits.
     */
    protected abstract String getMascara(int digitos);

    private void initialize() {

        setKeyListener(new KeylistenerNumber());

        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                // The setText below re-enters this method; the flag skips that nested call.
                if (isUpdating) {
                    isUpdating = false;
                    return;
                }

                String current = editable.toString();
                String formatted = aplicarMascara(current.replaceAll("[^0-9]*", ""));

                if (!formatted.equals(current)) {
                    isUpdating = true;
                    setText(formatted);
                    setSelection(formatted.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    private String aplicarMascara(String number) {
        String mascara = getMascara(number.length());
        StringBuilder ret = new StringBuilder();
        int digito = 0;

        for (int i = 0; i < mascara.length() && digito < number.length(); i++) {
            if (mascara.charAt(i) == '#')
                ret.append(number.charAt(digito++));
            else
                ret.append(mascara.charAt(i));
        }
        return ret.toString();
    }

    private class KeylistenerNumber extends NumberKeyListener {

        @Override
        protected char[] getAcceptedChars() {
            return new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
        }

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        }
    }
}
