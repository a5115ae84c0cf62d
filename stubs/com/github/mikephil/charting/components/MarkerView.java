// Stands in for the MPAndroidChart library (not served by any registry here).
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/** A view, inflated from a layout, shown over a selected value of the chart. */
public class MarkerView extends RelativeLayout
{
    private LineChart mChart;

    public MarkerView(Context context, int layoutResource)
    {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public void setChartView(LineChart chart) { mChart = chart; }

    /** Called with the selected entry once subclasses have filled their views: sizes the marker. */
    public void refreshContent(Entry e, Highlight highlight)
    {
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /** Where the marker's top-left corner sits relative to the point; none by default. */
    public MPPointF getOffset() { return new MPPointF(0f, 0f); }

    /** getOffset(), moved as needed so that the marker drawn at (posX, posY) stays inside the chart. */
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY)
    {
        MPPointF offset = getOffset();
        float x = offset.x, y = offset.y;
        if (mChart != null)
        {
            if (posX + x < 0) x = -posX;
            else if (posX + x + getWidth() > mChart.getWidth()) x = mChart.getWidth() - posX - getWidth();
            if (posY + y < 0) y = -posY;
            else if (posY + y + getHeight() > mChart.getHeight()) y = mChart.getHeight() - posY - getHeight();
        }
        return new MPPointF(x, y);
    }
}
