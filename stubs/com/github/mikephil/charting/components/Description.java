// Stands in for the MPAndroidChart library (not served by any registry here).
package com.github.mikephil.charting.components;

/** The chart's description text (callers only switch it off). */
public class Description extends ComponentBase
{
}
