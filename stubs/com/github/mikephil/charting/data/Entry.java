// Stands in for the MPAndroidChart library (not served by any registry here).
package com.github.mikephil.charting.data;

/** One point of a data set: x and y values. */
public class Entry
{
    private final float x;
    private float y;

    public Entry(float x, float y) { this.x = x; this.y = y; }
    public float getX() { return x; }
    public float getY() { return y; }
    public void setY(float y) { this.y = y; }
}
