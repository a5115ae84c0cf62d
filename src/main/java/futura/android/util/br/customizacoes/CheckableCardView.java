package futura.android.util.br.customizacoes;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

/**
 * Card that works as a check box: a click toggles it before the click listener runs, so the
 * listener reads the new state. Checked, its texts and icons take the original color given by
 * setColorOriginal; unchecked they are gray. A disabled card is drawn faded.
 */
public class CheckableCardView extends CardView implements Checkable {

    private boolean mChecked = false;
    private int mColorOriginal = Color.BLACK;

    public CheckableCardView(Context context) {
        super(context);
    }

    public CheckableCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        atualizaCores();
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    public void setColorOriginal(int color) {
        mColorOriginal = color;
        atualizaCores();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }

    private void atualizaCores() {
        setCardElevation(mChecked ? 8f : 2f);
        pintar(this, mChecked ? mColorOriginal : Color.GRAY);
    }

    private static void pintar(ViewGroup grupo, int cor) {
        for (int i = 0; i < grupo.getChildCount(); i++) {
            View filho = grupo.getChildAt(i);
            if (filho instanceof TextView)
                ((TextView) filho).setTextColor(cor);
            else if (filho instanceof ImageView)
                ((ImageView) filho).setImageTintList(ColorStateList.valueOf(cor));
            else if (filho instanceof ViewGroup)
                pintar((ViewGroup) filho, cor);
        }
    }
}
