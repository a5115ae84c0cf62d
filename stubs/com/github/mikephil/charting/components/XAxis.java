// Stands in for the MPAndroidChart library (not served by any registry here).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase
{
    /** BOTTOM_INSIDE: labels along the bottom of the content area, inside it. */
    public enum XAxisPosition { BOTTOM_INSIDE }

    private XAxisPosition mPosition = XAxisPosition.BOTTOM_INSIDE;
    private boolean mAvoidFirstLastClipping = false;

    public void setPosition(XAxisPosition position) { mPosition = position; }
    public void setAvoidFirstLastClipping(boolean enabled) { mAvoidFirstLastClipping = enabled; }
}
