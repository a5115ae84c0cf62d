// Stands in for the MPAndroidChart library (not served by any registry here).
package com.github.mikephil.charting.highlight;

/** A selected value of the chart (callers only pass it on or clear it with null). */
public class Highlight
{
}
