// Stands in for the MPAndroidChart library (not served by any registry here).
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** What every chart part has: whether it is shown and its text colour. */
public abstract class ComponentBase
{
    private boolean mEnabled = true;
    private int mTextColor = Color.BLACK;

    public boolean isEnabled() { return mEnabled; }
    public void setEnabled(boolean enabled) { mEnabled = enabled; }
    public int getTextColor() { return mTextColor; }
    public void setTextColor(int color) { mTextColor = color; }
}
