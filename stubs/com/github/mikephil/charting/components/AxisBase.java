// Stands in for the MPAndroidChart library (not served by any registry here).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/** Settings shared by the axes: what is drawn, the range and the label formatter. */
public abstract class AxisBase extends ComponentBase
{
    private IAxisValueFormatter mValueFormatter;
    private boolean mDrawGridLines = true;
    private boolean mDrawAxisLine = true;
    private boolean mDrawLabels = true;
    private boolean mGranularityEnabled = false;
    private boolean mCustomAxisMin = false;
    private float mAxisMinimum;
    private float mSpaceMin, mSpaceMax;

    /** The formatter set, or one that prints the value without a trailing ".0". */
    public IAxisValueFormatter getValueFormatter()
    {
        if (mValueFormatter != null) return mValueFormatter;
        return (value, axis) -> value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    public void setValueFormatter(IAxisValueFormatter formatter) { mValueFormatter = formatter; }
    public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }
    public void setDrawAxisLine(boolean enabled) { mDrawAxisLine = enabled; }
    public boolean isDrawLabelsEnabled() { return mDrawLabels; }
    public void setDrawLabels(boolean enabled) { mDrawLabels = enabled; }
    public boolean isGranularityEnabled() { return mGranularityEnabled; }
    public void setGranularityEnabled(boolean enabled) { mGranularityEnabled = enabled; }
    public void setAxisMinimum(float min) { mCustomAxisMin = true; mAxisMinimum = min; }

    /** The axis start: the minimum set, else the lowest data value less the space before it. */
    public float calcularMinimo(float dataMin) { return mCustomAxisMin ? mAxisMinimum : dataMin - mSpaceMin; }

    /** The axis end: the highest data value plus the space after it. */
    public float calcularMaximo(float dataMax) { return dataMax + mSpaceMax; }
    public void setSpaceMin(float space) { mSpaceMin = space; }
    public void setSpaceMax(float space) { mSpaceMax = space; }
}
