// Stands in for the MPAndroidChart library (not served by any registry here).
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

/** The data sets a LineChart draws, with the bounds of all their entries. */
public class LineData
{
    private final List<LineDataSet> mDataSets;

    public LineData(LineDataSet... dataSets) { mDataSets = Arrays.asList(dataSets); }
    public List<LineDataSet> getDataSets() { return mDataSets; }
    public float getXMin() { return limite(true, false); }
    public float getXMax() { return limite(true, true); }
    public float getYMin() { return limite(false, false); }
    public float getYMax() { return limite(false, true); }

    /** Lowest or highest x or y over every entry; 0 when there is none. */
    private float limite(boolean eixoX, boolean maximo)
    {
        float resultado = maximo ? -Float.MAX_VALUE : Float.MAX_VALUE;
        boolean achou = false;
        for (LineDataSet set : mDataSets)
        {
            for (Entry e : set.getEntries())
            {
                float v = eixoX ? e.getX() : e.getY();
                resultado = maximo ? Math.max(resultado, v) : Math.min(resultado, v);
                achou = true;
            }
        }
        return achou ? resultado : 0f;
    }
}
