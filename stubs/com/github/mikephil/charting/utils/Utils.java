// Stands in for the MPAndroidChart library (not served by any registry here).
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.text.StaticLayout;
import android.text.TextPaint;

public final class Utils
{
    private Utils() { }

    public static float convertDpToPixel(float dp)
    {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Draws the text layout at (x, y), moved left by anchor.x of its width and up by anchor.y of
     * its height, turned by angleDegrees around (x, y). The layout carries its own paint.
     */
    public static void drawMultilineText(Canvas c, StaticLayout textLayout, float x, float y,
                                         TextPaint paint, MPPointF anchor, float angleDegrees)
    {
        c.save();
        c.translate(x, y);
        c.rotate(angleDegrees);
        c.translate(-textLayout.getWidth() * anchor.x, -textLayout.getHeight() * anchor.y);
        textLayout.draw(c);
        c.restore();
    }
}
