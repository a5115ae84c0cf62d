// Stands in for the MPAndroidChart library (not served by any registry here).
package com.github.mikephil.charting.components;

/** The chart's legend and where it is aligned. */
public class Legend extends ComponentBase
{
    public enum LegendHorizontalAlignment { CENTER }

    private LegendHorizontalAlignment mHorizontalAlignment = LegendHorizontalAlignment.CENTER;

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) { mHorizontalAlignment = alignment; }
}
