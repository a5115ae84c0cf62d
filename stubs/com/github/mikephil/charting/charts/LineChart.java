// Stands in for the MPAndroidChart library (not served by any registry here).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A view that draws the lines of its LineData: each data set's line in its colour with circles
 * at the points, then the x-axis labels through its XAxisRenderer. Without data it shows the
 * no-data text. A window of the x axis as wide as the
 * visible range is shown, starting where moveViewToX or a drag put it; y spans all values and 0,
 * with 10% of space above and below. A tap selects the nearest entry, whose marker is drawn over
 * it.
 */
public class LineChart extends View
{
    private LineData mData;
    private String mNoDataText = "No chart data available.";
    private int mNoDataTextColor = Color.rgb(247, 189, 51);
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    private XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MarkerView mMarker;
    private Highlight mHighlight;
    private float mVisibleXRangeMinimum = 0f;
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;
    private float mLowestVisibleX = Float.NEGATIVE_INFINITY;
    private float mToqueX, mInicioX;
    private boolean mArrastou;
    private boolean mTouchEnabled = true, mDragEnabled = true, mScaleEnabled = true;
    private boolean mPinchZoom = false, mDoubleTapToZoomEnabled = true, mDrawGridBackground = false;

    public LineChart(Context context) { super(context); }
    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public LineChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }
    public LineData getData() { return mData; }
    public void setData(LineData data) { mData = data; invalidate(); }
    public XAxis getXAxis() { return mXAxis; }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public Legend getLegend() { return mLegend; }
    public Description getDescription() { return mDescription; }
    public ViewPortHandler getViewPortHandler() { return mViewPortHandler; }

    /** Both sides share the one value-to-pixel mapping the chart draws with. */
    public Transformer getTransformer(YAxis.AxisDependency which) { return mLeftAxisTransformer; }
    public void setXAxisRenderer(XAxisRenderer renderer) { mXAxisRenderer = renderer; }
    public void setMarker(MarkerView marker) { mMarker = marker; }
    public void highlightValue(Highlight highlight) { mHighlight = highlight; invalidate(); }
    public void setNoDataText(String text) { mNoDataText = text; }
    public void setNoDataTextColor(int color) { mNoDataTextColor = color; }

    public void setViewPortOffsets(float left, float top, float right, float bottom)
    {
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
        invalidate();
    }

    /** The shown x window is as wide as the data allows, within minXRange and maxXRange. */
    public void setVisibleXRange(float minXRange, float maxXRange)
    {
        mVisibleXRangeMinimum = minXRange;
        mVisibleXRangeMaximum = maxXRange;
        invalidate();
    }

    /** Starts the shown x window at xValue (kept within the axis). */
    public void moveViewToX(float xValue) { mLowestVisibleX = xValue; invalidate(); }

    /** Redraws at once; the chart does not animate. */
    public void animateXY(int durationMillisX, int durationMillisY) { invalidate(); }
    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }
    public void setDragEnabled(boolean enabled) { mDragEnabled = enabled; }
    /**
     * Scale, pinch-zoom and double-tap-zoom are only stored here and this chart never zooms,
     * unlike MPAndroidChart, where these gestures zoom the chart when enabled.
     */
    public void setScaleEnabled(boolean enabled) { mScaleEnabled = enabled; }
    public void setPinchZoom(boolean enabled) { mPinchZoom = enabled; }
    public void setDoubleTapToZoomEnabled(boolean enabled) { mDoubleTapToZoomEnabled = enabled; }
    /**
     * Only stored: no grid background is drawn in this stub, while MPAndroidChart fills one behind
     * the content when this is on.
     */
    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }

    /** With touch on, a drag moves the shown window (when drag is on) and a tap selects a value. */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!mTouchEnabled || mData == null)
            return false;
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                mToqueX = event.getX();
                mInicioX = mLeftAxisTransformer.getValueX(mViewPortHandler.getContentRect().left);
                mArrastou = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                mArrastou |= Math.abs(event.getX() - mToqueX) > Utils.convertDpToPixel(8f);
                if (mArrastou && mDragEnabled)
                    moveViewToX(mInicioX - (event.getX() - mToqueX) * mLeftAxisTransformer.getValuesByPixelX());
                return true;
            case MotionEvent.ACTION_UP:
                if (!mArrastou)
                    highlightValue(new Highlight(maisProxima(mLeftAxisTransformer.getValueX(event.getX())).getX()));
                return true;
            default:
                return true;
        }
    }

    private Entry maisProxima(float x)
    {
        Entry proxima = null;
        for (LineDataSet set : mData.getDataSets())
            for (Entry e : set.getEntries())
                if (proxima == null || Math.abs(e.getX() - x) < Math.abs(proxima.getX() - x))
                    proxima = e;
        return proxima;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        if (mData == null)
        {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mNoDataTextColor);
            mPaint.setTextSize(Utils.convertDpToPixel(12f));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        float axisMin = mXAxis.calcularMinimo(mData.getXMin());
        float axisMax = mXAxis.calcularMaximo(mData.getXMax());
        float range = Math.max(Math.min(axisMax - axisMin, mVisibleXRangeMaximum), mVisibleXRangeMinimum);
        if (range <= 0f) range = 1f;
        float xMin = Math.max(axisMin, Math.min(mLowestVisibleX, axisMax - range));
        float yMin = Math.min(0f, mData.getYMin());
        float yMax = Math.max(0f, mData.getYMax());
        if (yMax <= yMin) yMax = yMin + 1f;
        float espaco = (yMax - yMin) * 0.1f;
        mLeftAxisTransformer.prepare(xMin, range, yMin - espaco, yMax - yMin + 2 * espaco);

        canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        for (LineDataSet set : mData.getDataSets()) desenharLinha(canvas, set);
        canvas.restore();
        // Only lines, circles, x labels and the marker are drawn: unlike MPAndroidChart, no
        // legend, description, grid lines, axis lines or y-axis labels appear, whatever the
        // components returned by the getters are set to.
        mXAxisRenderer.renderAxisLabels(canvas, xMin, xMin + range);
        if (mMarker != null && mHighlight != null)
            desenharMarcador(canvas, maisProxima(mHighlight.getX()));
    }

    /** The marker, filled by refreshContent with the entry, drawn where getOffsetForDrawingAtPoint puts it. */
    private void desenharMarcador(Canvas canvas, Entry e)
    {
        mMarker.refreshContent(e, mHighlight);
        float px = mLeftAxisTransformer.getPixelX(e.getX()), py = mLeftAxisTransformer.getPixelY(e.getY());
        MPPointF offset = mMarker.getOffsetForDrawingAtPoint(px, py);
        canvas.save();
        canvas.translate(px + offset.x, py + offset.y);
        mMarker.draw(canvas);
        canvas.restore();
    }

    private void desenharLinha(Canvas canvas, LineDataSet set)
    {
        Path path = new Path();
        boolean primeiro = true;
        for (Entry e : set.getEntries())
        {
            float px = mLeftAxisTransformer.getPixelX(e.getX()), py = mLeftAxisTransformer.getPixelY(e.getY());
            if (primeiro) path.moveTo(px, py); else path.lineTo(px, py);
            primeiro = false;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
        mPaint.setColor(set.getColor());
        canvas.drawPath(path, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        float raio = Utils.convertDpToPixel(set.getCircleRadius());
        float raioFuro = Utils.convertDpToPixel(set.getCircleHoleRadius());
        for (Entry e : set.getEntries())
        {
            float px = mLeftAxisTransformer.getPixelX(e.getX()), py = mLeftAxisTransformer.getPixelY(e.getY());
            mPaint.setColor(set.getCircleColor());
            canvas.drawCircle(px, py, raio, mPaint);
            mPaint.setColor(set.getCircleColorHole());
            canvas.drawCircle(px, py, raioFuro, mPaint);
        }
    }
}
