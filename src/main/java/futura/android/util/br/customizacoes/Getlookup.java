package futura.android.util.br.customizacoes;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;

import futura.android.br.R;

import me.grantland.widget.AutofitTextView;

/**
 * Lookup field: the key typed in an EditText inside a TextInputLayout on the left, the description
 * of the chosen record in an AutofitTextView in the middle and a search button (the word Pesquisar)
 * on the right, above a 1.5dp gray line. The key can be typed; a tap on the description or the
 * button is a click on this view, whose OnClickListener (set by the screen) opens the lookup dialog.
 */
public class Getlookup extends LinearLayout {

    private LinearLayout mView                     = null;
    private LinearLayout mLinha                    = null;
    private LinearLayout mLineFocus                = null;
    private TextInputLayout mTextInputLayout       = null;
    private EditText mEditText                     = null;
    private ImageView mButton                      = null;
    private AutofitTextView mAutoFitTextViewResult = null;
    private Context mContext                       = null;

    public Getlookup(Context context) {
        super(context);
        initView(context, null);
    }

    public Getlookup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public Getlookup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private int dp(float valor) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valor, mContext.getResources().getDisplayMetrics());
    }

    private void initView(Context context, AttributeSet attrs) {
        mContext = context;
        setOrientation(VERTICAL);

        // Linha: campo chave | descrição | botão
        mLinha = new LinearLayout(context);
        mLinha.setOrientation(HORIZONTAL);
        mLinha.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(56)));

        mEditText = new EditText(context);
        mEditText.setGravity(Gravity.BOTTOM);
        mEditText.setBackground(null);
        mEditText.setSingleLine(true);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditText.setPadding(0, 10, 0, 10);

        mTextInputLayout = new TextInputLayout(context);
        // No box and no outline: the gray line below is the only underline.
        mTextInputLayout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_NONE);
        mTextInputLayout.addView(mEditText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout.LayoutParams lpInput = new LinearLayout.LayoutParams(dp(GetlookupDate.TEXT_INPUT_LAYOUT_WIDTH_BLANK), LayoutParams.MATCH_PARENT);
        lpInput.setMargins(0, 0, dp(8), 0);
        mLinha.addView(mTextInputLayout, lpInput);

        mAutoFitTextViewResult = new AutofitTextView(context);
        mAutoFitTextViewResult.setGravity(Gravity.BOTTOM | Gravity.START);
        mAutoFitTextViewResult.setMaxLines(2);
        mAutoFitTextViewResult.setPadding(0, 0, 0, dp(8));
        mAutoFitTextViewResult.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Getlookup.this.performClick();
            }
        });
        mLinha.addView(mAutoFitTextViewResult, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        mButton = new AppCompatImageView(context);
        mButton.setPadding(0, dp(20), 0, dp(4));
        mButton.setImageResource(R.drawable.ic_menu_search);
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Getlookup.this.performClick();
            }
        });
        mLinha.addView(mButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        mLineFocus = new LinearLayout(context);
        LinearLayout.LayoutParams lpLinha = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(1.5f));
        lpLinha.setMargins(dp(2), 0, dp(2), 0);
        mLineFocus.setBackgroundColor(ContextCompat.getColor(context, android.R.color.darker_gray));

        mView = new LinearLayout(context);
        mView.setOrientation(VERTICAL);
        mView.addView(mLinha);
        mView.addView(mLineFocus, lpLinha);
        addView(mView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Atributos do XML: o hint do campo chave e o texto inicial da descrição
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Getlookup);
        String hint = a.getString(R.styleable.Getlookup_editTextHint);
        String texto = a.getString(R.styleable.Getlookup_textViewText);
        a.recycle();
        mTextInputLayout.setHint(hint == null ? "" : hint);
        mAutoFitTextViewResult.setText(texto == null ? "" : texto);

        setClickable(true);
        setWidthAutoFitLayout();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mEditText.setEnabled(enabled);
        mAutoFitTextViewResult.setEnabled(enabled);
        mButton.setEnabled(enabled);
    }

    /**
     * The key field is wide while there is no description and narrows to leave room for one.
     */
    public void setWidthAutoFitLayout() {
        boolean semDescricao = mAutoFitTextViewResult.getText().length() == 0;
        mTextInputLayout.getLayoutParams().width = dp(semDescricao ? GetlookupDate.TEXT_INPUT_LAYOUT_WIDTH_BLANK : GetlookupDate.TEXT_INPUT_LAYOUT_WIDTH_NOT_BLANK);
        mTextInputLayout.requestLayout();
    }



    public EditText getEditText() {
        return mEditText;
    }

    public String getEditTextText() {
        return mEditText.getText().toString();
    }

    public String getAutoFitTextViewText() {
        return mAutoFitTextViewResult.getText().toString();
    }

    /**
     * The description of the chosen record (bound one way as the view property
     * "AutoFitTextViewText").
     */
    public void setAutoFitTextViewText(String text) {
        mAutoFitTextViewResult.setText(text == null ? "" : text);
        setWidthAutoFitLayout();
    }

}
