// Stands in for the MPAndroidChart library (not served by any registry here).
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws the x-axis labels of a chart; subclasses may change how one label is drawn. */
public class XAxisRenderer
{
    protected final ViewPortHandler mViewPortHandler;
    protected final XAxis mXAxis;
    protected final Transformer mTrans;
    protected final Paint mAxisLabelPaint;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans)
    {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAxisLabelPaint.setTextSize(Utils.convertDpToPixel(10f));
    }

    /**
     * One label per step from the first step at or after xMin up to xMax, placed by the axis
     * position (BOTTOM_INSIDE: bottom-centred just above the bottom of the content area). With
     * granularity the step is at least 1, else about a sixth of the range.
     */
    public void renderAxisLabels(Canvas c, float xMin, float xMax)
    {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled() || xMax <= xMin) return;
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        float passo = (xMax - xMin) / 6f;
        if (mXAxis.isGranularityEnabled()) passo = Math.max(1f, (float) Math.ceil(passo));
        float y = mViewPortHandler.getContentRect().bottom - Utils.convertDpToPixel(4f);
        MPPointF anchor = new MPPointF(0.5f, 1f);
        for (float x = (float) Math.ceil(xMin / passo) * passo; x <= xMax; x += passo)
        {
            String label = mXAxis.getValueFormatter().getFormattedValue(x, mXAxis);
            drawLabel(c, label, mTrans.getPixelX(x), y, anchor, 0f);
        }
    }

    /** Draws one line of text at (x, y), moved by the anchor as in Utils.drawMultilineText. */
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees)
    {
        Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
        float largura = mAxisLabelPaint.measureText(formattedLabel);
        float altura = fm.descent - fm.ascent;
        c.save();
        c.rotate(angleDegrees, x, y);
        c.drawText(formattedLabel, x - largura * anchor.x, y - altura * anchor.y - fm.ascent, mAxisLabelPaint);
        c.restore();
    }
}
