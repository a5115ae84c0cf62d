// Stands in for the MPAndroidChart library (not served by any registry here).
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** Maps chart values to pixels inside the view port's content area. */
public class Transformer
{
    private final ViewPortHandler mViewPortHandler;
    private float mXMin, mXRange = 1f, mYMin, mYRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) { mViewPortHandler = viewPortHandler; }

    /** The values shown: x from xMin over xRange, y from yMin over yRange. */
    public void prepare(float xMin, float xRange, float yMin, float yRange)
    {
        mXMin = xMin;
        mXRange = xRange;
        mYMin = yMin;
        mYRange = yRange;
    }

    public float getPixelX(float x) { return area().left + (x - mXMin) / mXRange * area().width(); }
    /** The x value shown at pixel column px, and how many x units one pixel spans. */
    public float getValueX(float px) { return mXMin + (px - area().left) * getValuesByPixelX(); }
    public float getValuesByPixelX() { return mXRange / area().width(); }
    public float getPixelY(float y) { return area().bottom - (y - mYMin) / mYRange * area().height(); }
    private RectF area() { return mViewPortHandler.getContentRect(); }
}
