package futura.android.util.br.customizacoes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * Hides the view (a floating button) when the list under it scrolls down and shows it again when
 * it scrolls up. Hiding and showing animate the scale between 1 and 0, so a scale of exactly 1 or
 * 0 means the animation has ended.
 */
public class ScrollAwareFABBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    private static final long DURACAO = 200;

    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int axes) {
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE && child.getScaleX() == 1) {
            esconder(child);
        } else if (dyConsumed < 0 && child.getScaleX() == 0) {
            mostrar(child);
        }
    }

    /**
     * Shows or hides the view with the same scale animation.
     */
    public static void setVisible(FrameLayout view, boolean visible) {
        if (visible)
            mostrar(view);
        else
            esconder(view);
    }

    private static void mostrar(final View view) {
        view.setVisibility(View.VISIBLE);
        view.animate().cancel();
        view.animate().scaleX(1f).scaleY(1f).setDuration(DURACAO).start();
    }

    private static void esconder(final View view) {
        view.animate().cancel();
        view.animate().scaleX(0f).scaleY(0f).setDuration(DURACAO).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.INVISIBLE);
            }
        }).start();
    }
}
