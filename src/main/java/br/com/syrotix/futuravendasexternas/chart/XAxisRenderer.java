/*
 * X-axis renderer that draws each label as a centred multi-line StaticLayout, so labels containing
 * a newline, such as the chart's day and month, stack vertically. Label width is the widest line.
 * Text size, font style and the vertical offset come from the constructor, and the paint is built
 * once, on first use, from the base renderer's label paint.
 */
package br.com.syrotix.futuravendasexternas.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import br.com.syrotix.futuravendasexternas.R;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import futura.android.util.br.FuncoesUteis;

public class XAxisRenderer extends com.github.mikephil.charting.renderer.XAxisRenderer
{
    private Context mContext;
    private final float mTextSize;
    private final int mFontStyle;
    private TextPaint mTextPaint;
    private final float mOffset;

    public XAxisRenderer(Context context,
                         ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans, int fontStyle, float mTextSize, float mOffset)
    {
        super(viewPortHandler, xAxis, trans);
        this.mContext = context;
        this.mFontStyle = fontStyle;
        this.mTextSize = mTextSize;
        this.mOffset = mOffset;
    }


    @Override
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees)
    {
        // The layout width is the widest line of the label, so centring happens within that width,
        // and a one-line label behaves like a normal label.
        StaticLayout sl = new StaticLayout(formattedLabel, 0,
                formattedLabel.length(),
                getTextPaint(), getTextWidth(getTextPaint(), formattedLabel),
                Layout.Alignment.ALIGN_CENTER, 1.0f,
                0.0f, false);
        // Raises the label by the layout height so the block ends at y, then moves it down by
        // mOffset; with a 40px layout and a 16px offset, the top lands 24px above y.
        Utils.drawMultilineText(c, sl, x, y - sl.getHeight() + mOffset, getTextPaint(), anchor, angleDegrees);
    }

    private int getTextWidth(TextPaint textPaint, String text)
    {
        // Splits on newlines and keeps the largest measured width; for "12\nX" it is the wider of
        // "12" and "X".
        float maxWidth = 0;
        for (String line : text.split("\n"))
        {
            float textWidth = textPaint.measureText(line.replaceAll("\n", ""));
            if (textWidth > maxWidth)
            {
                maxWidth = textWidth;
            }
        }
        // Rounds up to whole pixels, so an empty label yields a width of 0.
        return (int) Math.ceil(maxWidth);
    }


    private TextPaint getTextPaint() {
        if (mTextPaint == null) {

            // Copies the base label paint only once; later changes to mAxisLabelPaint do not reach
            // labels drawn with this cached paint.
            mTextPaint = new TextPaint(mAxisLabelPaint);
            mTextPaint.setTextSize(mTextSize);
            mTextPaint.setColor(FuncoesUteis.getColor(mContext, R.attr.chartColorPrimary));
            mTextPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, mFontStyle));
        }

        return mTextPaint;
    }
}
