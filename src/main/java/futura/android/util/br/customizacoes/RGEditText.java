/*
 * Masks a digit-only field into the pattern NN.NNN.NNN, using spaces for digits not yet typed. The
 * key listener admits only 0-9, and a TextWatcher rebuilds the whole text after each change, then
 * places the cursor just after the last digit. isUpdating stops the watcher from reformatting its
 * own setText. getCleanText returns the digits without the mask.
 */
package futura.android.util.br.customizacoes;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class RGEditText extends AppCompatEditText {

    private final KeylistenerNumber keylistenerNumber = new KeylistenerNumber();
    private String current, number;
    private boolean isUpdating;
    /**
     * Indexed by digit count 0-8, gives the cursor index in the formatted text, skipping the dots
     * at index 2 and 6; e.g. 5 digits put the cursor at 7, after "12.345.".
     */
    private int[] positioning = new int[] {0, 1, 3, 4, 5, 7, 8, 9, 10};

    public RGEditText(Context context) {
        super(context);

        initialize();

    }

    public RGEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize();

    }

    public RGEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initialize();

    }

    public String getCleanText(){
        String text = getText().toString();

        text = text.replaceAll("[^0-9]*", "");

        return text;
    }

    private void initialize() {

        setKeyListener(keylistenerNumber);

        // Set before the watcher is added, so this blank mask is not reformatted.
        setText("  .   .   ");
        setSelection(1);

        this.addTextChangedListener(new TextWatcher () {

            @Override
            public void afterTextChanged(Editable editable) {
                current = editable.toString();

                // setText below calls afterTextChanged again at once; the flag swallows that call,
                // otherwise each pass would reformat and set text again without end.
                if (isUpdating) {
                    isUpdating = false;
                    return;
                }

                number = current.replaceAll("[^0-9]*", "");

                if(number.length() > 8) {
                    // Digits beyond the eighth are dropped, keeping the first eight.
                    number = number.substring(0, 8);
                }

                int length = number.length();

                String padded = padNumber(number, 8);
                // E.g. "123" is padded to "123" plus five spaces and becomes "12.3  .   ", with
                // the cursor at positioning[3] = 4.
                String formatted = padded.substring(0, 2) + "." + padded.substring(2, 5) + "." + padded.substring(5, 8);

                isUpdating = true;

                setText(formatted);
                setSelection(positioning[length]);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

    }

    /**
     * Appends spaces until the string reaches qntZeros characters; a longer input is returned
     * unchanged.
     */
    protected String padNumber(String number, int qntZeros) {
        String ret = new String(number);

        for (int i = 0; i < qntZeros - number.length(); i++)
            ret += " ";

        return ret;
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
