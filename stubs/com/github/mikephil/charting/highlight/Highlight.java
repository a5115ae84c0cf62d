// Stands in for the MPAndroidChart library (not served by any registry here).
package com.github.mikephil.charting.highlight;

/** A selected value of the chart: the x of the entry the user touched. */
public class Highlight
{
    private final float mX;

    public Highlight(float x) { mX = x; }
    public float getX() { return mX; }
}
