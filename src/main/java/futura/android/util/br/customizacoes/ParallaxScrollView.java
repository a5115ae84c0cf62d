/*
 * Each scroll change shifts the header by half the scroll offset. A downward move at the top of
 * the content scales the header from its top edge. Lifting or cancelling the gesture animates the
 * scale back to 1. mInicioY holds the y where the pull began and is -1 between pulls.
 */
package futura.android.util.br.customizacoes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView whose header (the zoom view) moves at half the scroll speed, and grows while the
 * content is pulled down at the top; it goes back to its size when the finger is lifted. A null
 * zoom view turns both effects off.
 */
public class ParallaxScrollView extends ScrollView {

    private View mZoomView;
    private float mInicioY = -1;

    public ParallaxScrollView(Context context) {
        super(context);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Resets the old header's translation and scale so it is not left shifted or enlarged.
     */
    public void setZoomView(View zoomView) {
        if (mZoomView != null) {
            mZoomView.setTranslationY(0);
            mZoomView.setScaleX(1f);
            mZoomView.setScaleY(1f);
        }
        mZoomView = zoomView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mZoomView != null)
            mZoomView.setTranslationY(t / 2f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The pull divides by the header height, so there is no effect until the header has been
        // laid out.
        if (mZoomView != null && mZoomView.getHeight() > 0) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (getScrollY() == 0) {
                        // The pull starts at the first move seen while at the top, not at
                        // ACTION_DOWN.
                        if (mInicioY < 0)
                            mInicioY = ev.getY();
                        float puxado = ev.getY() - mInicioY;
                        if (puxado > 0) {
                            // Example: a header 400px tall pulled 200px gets 1 + 200 / 400 / 2 =
                            // 1.25.
                            float escala = 1f + puxado / mZoomView.getHeight() / 2f;
                            mZoomView.setPivotY(0);
                            mZoomView.setScaleX(escala);
                            mZoomView.setScaleY(escala);
                            // The move is consumed, so ScrollView does not scroll while the header
                            // is being pulled.
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mInicioY = -1;
                    mZoomView.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
