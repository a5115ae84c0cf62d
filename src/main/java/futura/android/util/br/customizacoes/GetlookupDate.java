/*
 * Builds, entirely in code, a date lookup field: a vertical container holding a 56dp horizontal
 * row (a weighted TextInputLayout wrapping an EditText, then a 32dp calendar icon) above a 1.5dp
 * gray underline. Every child's layout params are seeded from the XML attributes given to this
 * view, then resized in code. The inner views are made non-clickable and the EditText cannot take
 * focus, so taps land on this clickable outer view and text is set through setEditTextText. The
 * hint comes from the Getlookup editTextHint attribute, which is applied only after the views
 * exist.
 */
package futura.android.util.br.customizacoes;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;

import futura.android.br.R;
import futura.android.util.br.FuncoesUteis;

import me.grantland.widget.AutofitTextView;

@SuppressWarnings("ALL")
public class GetlookupDate extends LinearLayout {

    /**
     * Larguras
     */
    public final static int TEXT_INPUT_LAYOUT_WIDTH_BLANK     = 200;
    public final static int TEXT_INPUT_LAYOUT_WIDTH_NOT_BLANK = 120;

    /**
     * Views
     */
    private LinearLayout mView                  = null;
    /**
     * Horizontal row built by createSecondView that holds the input and the icon side by side.
     */
    private LinearLayout mLinha                 = null;
    /**
     * Gray underline built by createLineFocus, added to mView below mLinha.
     */
    private LinearLayout mLineFocus             = null;
    private TextInputLayout mTextInputLayout    = null;
    private EditText mEditText                  = null;
    private ImageView mButton                   = null;
    /**
     * initView passes null for this view, so it stays null here and its accessors fall back to ""
     * or do nothing.
     */
    private AutofitTextView mAutoFitTextViewResult   = null;
    /**
     * Kept so createLayoutParams can seed every child from the same XML attributes; it must be
     * assigned before any create method runs.
     */
    private AttributeSet mAttrs                 = null;
    private Context mContext                    = null;

    /**
     * Atributos editText
     */
    private String mEditTextHint                = null;

    /**
     * Atributos TextView
     */
    private String mTextViewText                = null;

    /**
     * Construtores da classe personalizada
     */
    public GetlookupDate(Context context) {
        super(context);
        // With no AttributeSet every child gets WRAP_CONTENT params before its size is set in
        // code, and the hint ends up as "".
        initView();
    }


    public GetlookupDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }


    public GetlookupDate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }


    public GetlookupDate(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }


    private void initView() {
        initView(getContext(), null);
    }


    /**
     * Definimo le elementi grafici
     */
    private void initView(Context context, AttributeSet attrs) {

        this.mContext = context;
        // Both fields are stored before the create methods run, because those methods read
        // mContext and mAttrs.
        this.mAttrs = attrs;

        // createFirstView must run first, since mView is used to hold the row and the underline
        // below.
        createFirstView();
        // Java evaluates arguments left to right, so the TextInputLayout and its EditText are
        // built before the icon.
        createSecondView(createTextInputLayout(), null, createImageViewLookupButton() );
        // The row is added before the underline, so in the vertical mView the line sits under the
        // row.
        mView.addView(mLinha);
        mView.addView(createLineFocus());
        addView(mView);

        // Attributes are read only after the views exist, because setAttrsEditText writes the hint
        // on mTextInputLayout.
        setAttrsEditText(attrs);
        setAttrsTextView(attrs);

        // Only this outer view is clickable; the container, row, input layout, EditText and icon
        // are all set non-clickable.
        setClickable(true);
        setWidthAutoFitLayout();

        invalidate();
    }


    /**
     * Takes a boxed Boolean, so a call with a primitive boolean resolves to
     * View.setEnabled(boolean) and not to this method.
     */
    public void setEnabled (Boolean enabled) {
        FuncoesUteis.SetEnableAllItens(this, enabled);
    }

    /**
     * Cria a linha de marcação
     */
    private LinearLayout createLineFocus() {

        int marginTop = (int) FuncoesUteis.convertDpToPixel(0, mContext);
        int marginBottom = (int) FuncoesUteis.convertDpToPixel(0, mContext);
        int marginRight = (int) FuncoesUteis.convertDpToPixel(2, mContext);
        int marginLeft = (int) FuncoesUteis.convertDpToPixel(2, mContext);

        mLineFocus = new LinearLayout(mContext);
        // The layout params start from this view's own XML attributes, if any. Only the fields set below
        // are overwritten, so any other layout value given in XML carries over to this child.
        LinearLayout.LayoutParams linearLayoutParams = createLayoutParams(mContext);
        // Width and height are then overwritten, so the line is 1.5dp high and fills the width
        // whatever size the XML gave.
        mLineFocus.setLayoutParams(linearLayoutParams);

        //Configurando tamanho da view
        mLineFocus.getLayoutParams().height = (int) FuncoesUteis.convertDpToPixel(1.5f, mContext);
        mLineFocus.getLayoutParams().width = LayoutParams.MATCH_PARENT;

        //Configurando cor de fundo
        mLineFocus.setBackgroundColor( ContextCompat.getColor(mLineFocus.getContext(), android.R.color.darker_gray) );

        //Configurando orientação da view
        mLineFocus.setOrientation(HORIZONTAL);

        //Configurando margins
        ((LinearLayout.LayoutParams)mLineFocus.getLayoutParams()).setMargins(marginLeft,marginTop,marginRight,marginBottom);

        return this.mLineFocus;
    }

    private ImageView createImageViewLookupButton() {

        // The top and bottom padding leave a drawing area of 56 - 20 - 4 = 32dp inside the 56dp
        // row, the same as the 32dp width.
        int paddingTop = (int) FuncoesUteis.convertDpToPixel(20, mContext);
        int paddingBottom = (int) FuncoesUteis.convertDpToPixel(4, mContext);
        int paddingRight = (int) FuncoesUteis.convertDpToPixel(0, mContext);
        int paddingLeft = (int) FuncoesUteis.convertDpToPixel(0, mContext);
        int marginTop = (int) FuncoesUteis.convertDpToPixel(0, mContext);
        int marginBottom = (int) FuncoesUteis.convertDpToPixel(0, mContext);
        int marginRight = (int) FuncoesUteis.convertDpToPixel(0, mContext);
        int marginLeft = (int) FuncoesUteis.convertDpToPixel(0, mContext);
        int mButtonWidth = (int) FuncoesUteis.convertDpToPixel(32, mContext);

        mButton = new AppCompatImageView(mContext);
        LinearLayout.LayoutParams linearLayoutParams = createLayoutParams(mContext);
        mButton.setLayoutParams(linearLayoutParams);

        //Configurando tamanho da imageView
        mButton.getLayoutParams().width = mButtonWidth;
        // With weight 0 and a fixed width the icon keeps its 32dp while the input layout takes the
        // remaining space.
        mButton.getLayoutParams().height = LayoutParams.MATCH_PARENT;
        ((LinearLayout.LayoutParams)mButton.getLayoutParams()).weight = 0;

        //Configurando paddings
        mButton.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        //Configurando margins
        ((LinearLayout.LayoutParams)mButton.getLayoutParams()).setMargins(marginLeft,marginTop,marginRight,marginBottom);

        //Atributo pessoal
        mButton.setClickable(false);

        //Adicionando icone ao Botao ok
        mButton.setImageResource(R.drawable.ic_getlookup_calendario_view);

        return this.mButton;
    }


    /**
     * Cria o TextInputLayout
     */
    private TextInputLayout createTextInputLayout() {

        int paddingTop = (int) FuncoesUteis.convertDpToPixel(0, mContext);
        int paddingBottom = (int) FuncoesUteis.convertDpToPixel(0, mContext);
        int paddingRight = (int) FuncoesUteis.convertDpToPixel(2, mContext);
        int paddingLeft = (int) FuncoesUteis.convertDpToPixel(2, mContext);
        int marginTop = (int) FuncoesUteis.convertDpToPixel(0, mContext);
        int marginBottom = (int) FuncoesUteis.convertDpToPixel(0, mContext);
        // The 8dp right margin keeps a gap between the input layout and the icon.
        int marginRight = (int) FuncoesUteis.convertDpToPixel(8, mContext);
        int marginLeft = (int) FuncoesUteis.convertDpToPixel(0, mContext);

        mTextInputLayout = new TextInputLayout(mContext);
        LinearLayout.LayoutParams linearLayoutParams = createLayoutParams(mContext);
        mTextInputLayout.setLayoutParams(linearLayoutParams);

        //Configurando paddings
        mTextInputLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        //Configurando tamanho widget do layout
        mTextInputLayout.getLayoutParams().width = 0;
        ((LinearLayout.LayoutParams)mTextInputLayout.getLayoutParams()).weight = 1;
        // Width 0 with weight 1 makes LinearLayout give it all space left in the row, e.g. a 360dp
        // row minus the 32dp icon and 8dp margin leaves 320dp.
        mTextInputLayout.getLayoutParams().height = LayoutParams.MATCH_PARENT;

        //Configurando margins
        ((LinearLayout.LayoutParams)mTextInputLayout.getLayoutParams()).setMargins(marginLeft,marginTop,marginRight,marginBottom);

        //Atributo pessoal
        mTextInputLayout.setBoxStrokeWidth(0);
        // Both box stroke widths are zeroed, so no outline is drawn, either idle or focused.
        mTextInputLayout.setBoxStrokeWidthFocused(0);
        // createEditText reads mTextInputLayout.getContext(), so it may only be called after the
        // field is assigned above.
        mTextInputLayout.addView( createEditText() );
        mTextInputLayout.setClickable(false);

        return this.mTextInputLayout;
    }


    /**
     * Cria o EditText
     */
    private EditText createEditText() {

        mEditText = new EditText(mContext);
        LinearLayout.LayoutParams linearLayoutParams = createLayoutParams(mTextInputLayout.getContext());
        mEditText.setLayoutParams(linearLayoutParams);

        //Configurando tamanho da view
        mEditText.getLayoutParams().height = LayoutParams.MATCH_PARENT;

        //Configurando gravidade da view
        mEditText.setGravity(Gravity.BOTTOM);

        //Atributo pessoal
        mEditText.setBackground( FuncoesUteis.getDrawable(mEditText.getContext(), android.R.color.transparent) );
        // These paddings are raw pixels, not dp, so on a 3x density screen 10px is about 3.3dp.
        mEditText.setPadding(0, 10, 0, 10);
        mEditText.setEms(10);
        mEditText.setCursorVisible(false);
        mEditText.setClickable(false);
        // With clicks, focus and the cursor all disabled the field cannot be typed into by touch;
        // the number input type only matters if focus is given some other way.
        mEditText.setFocusable(false);
        mEditText.setFocusableInTouchMode(false);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

        return this.mEditText;
    }


    /**
     * Cria o segundo Layout para atribuir todas as views
     */
    private void createSecondView(TextInputLayout mTextInputLayout, AutofitTextView mAutoFitTextViewResult, ImageView mButton) {
        // The parameters shadow the fields of the same names; any null argument is simply not
        // added to the row.
        mLinha = new LinearLayout(mContext);
        LinearLayout.LayoutParams linearLayoutParams = createLayoutParams(mContext);
        mLinha.setLayoutParams(linearLayoutParams);

        //Configurand tamanho da view
        mLinha.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        // Fixed 56dp height; the input layout and icon fill it with MATCH_PARENT.
        mLinha.getLayoutParams().height = (int)FuncoesUteis.convertDpToPixel(56, mLinha.getContext());

        //Configurando orientação da view
        mLinha.setClickable(false);
        mLinha.setOrientation(HORIZONTAL);

        //Adicionando views ao layout
        if(mTextInputLayout != null) mLinha.addView(mTextInputLayout);
        // initView passes null here, so the row ends up with two children: the input layout and
        // the icon.
        if(mAutoFitTextViewResult != null) mLinha.addView(mAutoFitTextViewResult);
        if(mButton != null) mLinha.addView(mButton);
    }

    /**
     * Cria o layout base para atribuir todas as views
     */
    private void createFirstView() {
        mView = new LinearLayout(mContext);

        //Configurando peso geral da view
        mView.setWeightSum(1.0f);
        //Configurando orientação da view
        mView.setOrientation(VERTICAL);

        //Configurando tamanho da view
        LinearLayout.LayoutParams linearLayoutParams = createLayoutParams(mContext);
        // Height and width are then forced to WRAP_CONTENT and MATCH_PARENT, replacing any size
        // from XML.
        mView.setLayoutParams(linearLayoutParams);
        mView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        mView.getLayoutParams().width = LayoutParams.MATCH_PARENT;

        /**
         * Atributo pessoal
         */
        mView.setBackground(FuncoesUteis.getDrawableFromAttr(mView.getContext(), R.attr.selectableItemBackground));
        mView.setClickable(false);
    }


    private LinearLayout.LayoutParams createLayoutParams(Context context) {
        // Without attributes a plain WRAP_CONTENT pair is used; otherwise the layout values this
        // view received in XML are copied into the child's params.
        if (mAttrs == null) return new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        return new LinearLayout.LayoutParams(context, mAttrs);
    }


    /**
     * Utilizando atributos definidos para o textView.
     */
    private void setAttrsTextView(AttributeSet attrs) {
        // obtainStyledAttributes accepts a null AttributeSet, as on the no-argument path, and then
        // getString returns null.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Getlookup);
        mTextViewText = a.getString(R.styleable.Getlookup_textViewText);

        // A missing attribute becomes "" so later reads never see null.
        if(mTextViewText == null) mTextViewText = "";

        a.recycle();
    }


    /**
     * Utilizando atributos definidos para o editText.
     */
    private void setAttrsEditText(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Getlookup);
        mEditTextHint = a.getString(R.styleable.Getlookup_editTextHint);

        if(mEditTextHint == null) mEditTextHint = "";

        // Relies on createTextInputLayout having already run in initView; before that this getter
        // returns null.
        getTextInputLayout().setHint(mEditTextHint);

        a.recycle();
    }

    /**
     * Retornando o TextInputLayout.
     */
    public TextInputLayout getTextInputLayout() {
        return this.mTextInputLayout;
    }

    /**
     * Retornando o TextView de resultado.
     */
    public AutofitTextView getAutoFitTextViewResult() {
        return this.mAutoFitTextViewResult;
    }

    /**
     * Retornando o botão dentro do layout
     */
    public ImageView getButton() {
        return this.mButton;
    }

    /**
     * Retornando EditText
     */
    public EditText getEditText() {
        return this.mEditText;
    }

    /**
     * Definindo texto para o EditText
     */
    public void setEditTextText(String text) {
        // Normal way to put text in the field, since the EditText cannot be focused by touch.
        mEditText.setText(text);
    }

    /**
     * Retornando o texto definido dentro do EditText
     */
    public String getEditTextText() {
        // Reads the current EditText content as a String; "" when empty.
        return mEditText.getText().toString();
    }

    /**
     * Retornando o texto definido dentro do TextView
     */
    public String getAutoFitTextViewText() {
        // Returns "" while the result view is null.
        return mAutoFitTextViewResult == null ? "" : mAutoFitTextViewResult.getText().toString();
    }

    /**
     * Definindo texto para o TextView
     */
    public void setAutoFitTextViewText(String text) {
        // Silently does nothing while the result view is null.
        if (mAutoFitTextViewResult != null) mAutoFitTextViewResult.setText(text);
    }

    /**
     * Retorna linha de marcação
     */
    public LinearLayout getLineFocus() {
        return mLineFocus;
    }

    /**
     * Retorna a view principal
     */
    public LinearLayout getMainView() {
        return mView;
    }


    public void setWidthAutoFitLayout() {
    }

}
