// Stands in for the MPAndroidChart library (not served by any registry here).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase
{
    /** The side whose axis a data set's values are measured on. */
    public enum AxisDependency { LEFT }
}
