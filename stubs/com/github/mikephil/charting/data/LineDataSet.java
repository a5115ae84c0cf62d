// Stands in for the MPAndroidChart library (not served by any registry here).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/** The entries of one line and how the chart paints them (sizes in dp). */
public class LineDataSet
{
    private final List<Entry> mEntries;
    private final String mLabel;
    private int mColor = Color.rgb(140, 234, 255);
    private int mCircleColor = Color.rgb(140, 234, 255);
    private int mCircleColorHole = Color.WHITE;
    private float mLineWidth = 1f;
    private float mCircleRadius = 4f;
    private float mCircleHoleRadius = 2f;
    private boolean mDrawValues = true;
    private boolean mDrawHighlightIndicators = true;

    public LineDataSet(List<Entry> entries, String label) { mEntries = entries; mLabel = label; }
    public List<Entry> getEntries() { return mEntries; }
    public int getColor() { return mColor; }
    public void setColor(int color) { mColor = color; }
    public int getCircleColor() { return mCircleColor; }
    public void setCircleColor(int color) { mCircleColor = color; }
    public int getCircleColorHole() { return mCircleColorHole; }
    public void setCircleColorHole(int color) { mCircleColorHole = color; }
    public float getLineWidth() { return mLineWidth; }
    public void setLineWidth(float width) { mLineWidth = width; }
    public float getCircleRadius() { return mCircleRadius; }
    public void setCircleRadius(float radius) { mCircleRadius = radius; }
    public float getCircleHoleRadius() { return mCircleHoleRadius; }
    public void setCircleHoleRadius(float radius) { mCircleHoleRadius = radius; }
    /**
     * Both flags are only stored: this stub's LineChart draws neither value texts at the points
     * nor highlight lines, which MPAndroidChart draws when these are on.
     */
    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }
    public void setDrawHighlightIndicators(boolean enabled) { mDrawHighlightIndicators = enabled; }
}
