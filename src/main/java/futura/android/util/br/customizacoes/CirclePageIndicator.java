/*
 * Draws one circle per adapter page in a centred row. Nothing is drawn until setViewPager has
 * stored a pager that has an adapter. After that, page selections update mPaginaAtual, and adapter
 * changes only trigger a redraw, because onDraw reads the page count from the adapter each time.
 */
package futura.android.util.br.customizacoes;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of circles under a ViewPager, one per page, centred; the current page's circle is filled.
 * It follows the pager's page changes and its adapter's count.
 */
public class CirclePageIndicator extends View {

    /**
     * Outline paint for the other pages. mPaintAtual fills the current page's circle; both paints
     * are white.
     */
    private final Paint mPaintPagina = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintAtual = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private int mPaginaAtual;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaintPagina.setStyle(Paint.Style.STROKE);
        mPaintPagina.setStrokeWidth(dp(1));
        mPaintPagina.setColor(Color.WHITE);
        mPaintAtual.setStyle(Paint.Style.FILL);
        mPaintAtual.setColor(Color.WHITE);
    }

    private float dp(float valor) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valor, getResources().getDisplayMetrics());
    }

    /**
     * viewPager must not be null. The adapter observer is registered only if the pager already has
     * an adapter at this point.
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mPaginaAtual = viewPager.getCurrentItem();
        if (viewPager.getAdapter() != null)
            viewPager.getAdapter().registerDataSetObserver(mObserver);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPaginaAtual = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is 16dp, twice the 8dp circle diameter, plus vertical padding,
        // resolved against the parent's spec.
        int altura = (int) (dp(8) * 2 + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(altura, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null || mViewPager.getAdapter() == null)
            return;

        int quantidade = mViewPager.getAdapter().getCount();
        float raio = dp(4);
        float distancia = raio * 3;
        // Circle centres are 12dp apart, and the row starts half of the leftover width in. With
        // density 1, a width of 300 and 3 pages: (300 - 24) / 2 = 138, so the centres fall at 138,
        // 150 and 162.
        float inicio = (getWidth() - distancia * (quantidade - 1)) / 2f;
        float y = getHeight() / 2f;

        for (int i = 0; i < quantidade; i++) {
            // With zero pages the loop draws nothing. If mPaginaAtual matches no index, every
            // circle is drawn as an outline.
            canvas.drawCircle(inicio + i * distancia, y, raio, i == mPaginaAtual ? mPaintAtual : mPaintPagina);
        }
    }
}
