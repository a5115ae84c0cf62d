/*
 * Builds the chip wholly in code: each constructor calls initView, which sets a horizontal layout
 * and a rounded light-gray background, then adds the icon, the text and the close button in that
 * order. The icon starts hidden and shows only after setIcon gets a nonzero resource. The close
 * button does nothing until setOnCloseClickListener is called.
 */
package futura.android.util.br.customizacoes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import futura.android.br.R;

/**
 * A rounded chip: an optional icon, a text and a close button. The close button reports through
 * the listener given to setOnCloseClickListener.
 */
public class ChipView extends LinearLayout {

    private ImageView mIcon;
    private TextView mText;
    private ImageView mClose;

    public ChipView(Context context) {
        super(context);
        initView(context);
    }

    public ChipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Converts dp to pixels with the display density, truncating; e.g. 16 dp at density 2.0 gives
     * 32 px.
     */
    private int dp(float valor) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valor, getResources().getDisplayMetrics());
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(dp(8), dp(4), dp(4), dp(4));

        GradientDrawable fundo = new GradientDrawable();
        fundo.setColor(Color.LTGRAY);
        // The radius is converted from dp like the padding, so the rounding looks the same at
        // every screen density.
        fundo.setCornerRadius(dp(16));
        setBackground(fundo);

        mIcon = new ImageView(context);
        // Hidden until setIcon, so a chip without an icon leaves no 20 dp gap or margin.
        mIcon.setVisibility(GONE);
        LayoutParams lpIcon = new LayoutParams(dp(20), dp(20));
        lpIcon.setMargins(0, 0, dp(4), 0);
        addView(mIcon, lpIcon);

        mText = new TextView(context);
        mText.setSingleLine(true);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mClose = new ImageView(context);
        mClose.setImageResource(R.drawable.ic_menu_close_clear_cancel);
        LayoutParams lpClose = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpClose.setMargins(dp(4), 0, 0, 0);
        addView(mClose, lpClose);
    }

    public void setText(String text) {
        mText.setText(text);
    }

    /**
     * 0 removes the icon.
     */
    public void setIcon(int resId) {
        if (resId == 0) {
            // Clearing the drawable as well as hiding the view drops the reference to the old
            // image.
            mIcon.setImageDrawable(null);
            mIcon.setVisibility(GONE);
        } else {
            mIcon.setImageResource(resId);
            mIcon.setVisibility(VISIBLE);
        }
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        // Only the close image gets this listener; a click elsewhere on the chip does not trigger
        // it.
        mClose.setOnClickListener(listener);
    }
}
