/*
 * Inflates a numeric keypad layout into itself and routes the ten digit buttons, backspace and
 * confirm to one click handler. Each digit's view id maps to its character in keyValues, and
 * clicks write into the InputConnection passed to setInputConnection; until one is set every click
 * is ignored. The IOnConfirm listener is notified only through callButtonConfirm, not from the
 * confirm button.
 */
package futura.android.util.br.customizacoes;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import futura.android.br.R;

public class KeyBoard extends LinearLayout implements View.OnClickListener {

    private CircleButton button1, button2, button3, button4, button5, button6, button7, button8, button9, button0, buttonEnter;
    private ImageButton buttonDelete;
    private InputConnection inputConnection;
    /**
     * Maps each digit button's view id to the text it commits, e.g. R.id.button_7 to "7".
     */
    private SparseArray<String> keyValues = new SparseArray<>();
    private IOnConfirm mListener;

    public KeyBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public KeyBoard(Context context) {
        // Chains through the two-argument constructor to the three-argument one with defStyleAttr
        // 0, so init runs once.
        this(context, null);
    }

    public KeyBoard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void callButtonConfirm() {

        // Does nothing when no listener has been set.
        if( mListener != null )
            mListener.onConfirm();
    }

    public interface IOnConfirm {
         void onConfirm();
    }

    public void setListener(IOnConfirm mListener) {
        this.mListener = mListener;
    }

    private void init(Context context, AttributeSet attrs) {
        // attachToRoot is true, so the inflated buttons become children of this view and
        // findViewById below can reach them.
        LayoutInflater.from(context).inflate(R.layout.keyboard_ponto, this, true);

        button1 = findViewById(R.id.button_1);
        button1.setOnClickListener(this);
        button2 = findViewById(R.id.button_2);
        button2.setOnClickListener(this);
        button3 = findViewById(R.id.button_3);
        button3.setOnClickListener(this);

        button4 = findViewById(R.id.button_4);
        button4.setOnClickListener(this);
        button5 = findViewById(R.id.button_5);
        button5.setOnClickListener(this);
        button6 = findViewById(R.id.button_6);
        button6.setOnClickListener(this);

        button7 = findViewById(R.id.button_7);
        button7.setOnClickListener(this);
        button8 = findViewById(R.id.button_8);
        button8.setOnClickListener(this);
        button9 = findViewById(R.id.button_9);
        button9.setOnClickListener(this);

        button0 = findViewById(R.id.button_0);
        button0.setOnClickListener(this);

        buttonEnter = findViewById(R.id.button_confirm);
        buttonEnter.setOnClickListener(this);

        buttonDelete = findViewById(R.id.button_backspace);
        buttonDelete.setOnClickListener(this);

        keyValues.put(R.id.button_1, "1");
        keyValues.put(R.id.button_2, "2");
        keyValues.put(R.id.button_3, "3");
        keyValues.put(R.id.button_4, "4");
        keyValues.put(R.id.button_5, "5");
        keyValues.put(R.id.button_6, "6");
        keyValues.put(R.id.button_7, "7");
        keyValues.put(R.id.button_8, "8");
        keyValues.put(R.id.button_9, "9");
        keyValues.put(R.id.button_0, "0");
    }

    @Override
    public void onClick(View v) {
        // With no connection set, clicks have nowhere to write and are dropped.
        if (inputConnection == null) {
            return;
        }
        if (v.getId() == R.id.button_backspace) {
            // No selection deletes one character before the cursor; with a selection, committing
            // "" replaces the selected text.
            if (TextUtils.isEmpty(inputConnection.getSelectedText(0))) {
                inputConnection.deleteSurroundingText(1, 0);
            } else {
                inputConnection.commitText("", 1);
            }
        } else if (v.getId() == R.id.button_confirm) {
            // Shows a short "Confirm" toast only; the listener is not called here.
            Toast.makeText(v.getContext(), "Confirm", Toast.LENGTH_SHORT).show();
        } else {
            // Any other click is treated as a digit; newPosition 1 in commitText leaves the cursor
            // just after the inserted digit.
            String value = keyValues.get(v.getId());
            inputConnection.commitText(value, 1);
        }
    }

    public void setInputConnection(InputConnection ic) {
        this.inputConnection = ic;
    }
}
