// Stands in for the MPAndroidChart library (not served by any registry here).
package com.github.mikephil.charting.utils;

/** A point or offset in pixels, or an anchor as fractions of a width and height. */
public class MPPointF
{
    public float x;
    public float y;

    public MPPointF(float x, float y) { this.x = x; this.y = y; }
}
