/*
 * Line chart of daily sales totals for the current month. populate builds one point per day from
 * the 1st through today with a zero value. It fills values from rows keyed by DIA and
 * TOTAL_PEDIDO, then calls setData. The setData override sets a five-day visible window, a custom
 * two-line x-axis renderer and day/month labels before handing the data to the library.
 * moveViewToEnd then scrolls to the latest day and animates. Tapping a point shows a marker with
 * the value formatted as currency.
 */
package br.com.syrotix.futuravendasexternas.chart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import br.com.syrotix.futuravendasexternas.MainActivity;
import br.com.syrotix.futuravendasexternas.R;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import futura.android.mensage.br.MensagemView;
import futura.android.util.br.Formatadores;
import futura.android.util.br.FuncoesUteis;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.joda.time.format.DateTimeFormat;

public class VendasChart extends LineChart
{
    /**
     * Locale used for the month abbreviation in axis labels.
     */
    private final Locale LOCALE = FuncoesUteis.getLocale();
    /**
     * Number of x units (days) visible at once; both setData and moveViewToEnd apply it as minimum
     * and maximum.
     */
    private static final float VIEW_RANGE = 5f;
    /**
     * Passed to XAxisRenderer, which reads the label colour from it, so setContext should run
     * before setData.
     */
    private Context mContext;

    public VendasChart(Context context)
    {
        super(context);
        initChart();
    }

    public VendasChart(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initChart();
    }

    public VendasChart(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initChart();
    }

    public void setContext(Context context){
        mContext = context;
    }

    /**
     * Scaling, pinch and double-tap zoom are off but dragging stays on, so users scroll
     * horizontally through the days of the fixed five-day window.
     */
    private void initChart() {
        // create a custom MarkerView (extend MarkerView) and specify the layout
        // to use for it
        ValueMarkerView mv = new ValueMarkerView();
        mv.setChartView(this);
        this.setMarker(mv);
        this.setNoDataText(this.getResources().getString(R.string.no_data_text));
        this.setNoDataTextColor(FuncoesUteis.getColor(this.getContext(), R.attr.chartColorPrimary));
        this.setDrawGridBackground(false);
        this.setTouchEnabled(true);
        this.setDragEnabled(true);
        this.setScaleEnabled(false);
        this.setPinchZoom(false);
        this.setDoubleTapToZoomEnabled(false);
        this.getDescription().setEnabled(false);
        this.getLegend().setEnabled(false);
        this.getLegend().setTextColor(Color.BLACK);
        this.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        this.getAxisLeft().setDrawGridLines(false);
        this.getAxisLeft().setDrawLabels(false);
        this.getAxisLeft().setEnabled(false);
        this.getAxisRight().setEnabled(false);
        this.getXAxis().setGranularityEnabled(true);
        this.getXAxis().setDrawGridLines(false);
        this.getXAxis().setDrawAxisLine(false);
        this.getXAxis().setTextColor(FuncoesUteis.getColor(this.getContext(), R.attr.chartColorPrimary));
        this.getXAxis().setAvoidFirstLastClipping(false);
        // Days start at x=1, so a minimum of 0.5 plus half-unit spacing keeps the first and last
        // points from sitting on the chart edge.
        this.getXAxis().setAxisMinimum(0.5f);
        this.getXAxis().setSpaceMin(0.5f);
        this.getXAxis().setSpaceMax(0.5f);
        this.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);

    }

    /**
     * Immutable bundle of pixel sizes that setData passes to the viewport and the x-axis renderer.
     */
    private static class ChartLayout
    {
        private final int mFontStyle;
        private final float mTextSize;
        private final float mViewPortBottomOffset;
        private final float mXAxisBottomOffset;

        private ChartLayout(int mFontStyle, float mTextSize, float mViewPortBottomOffset, float mXAxisBottomOffset) {
            this.mFontStyle = mFontStyle;
            this.mTextSize = mTextSize;
            this.mViewPortBottomOffset = mViewPortBottomOffset;
            this.mXAxisBottomOffset = mXAxisBottomOffset;
        }
    }


    private ChartLayout getChartLayout() {
        int fontStyle = Typeface.NORMAL;

        float textSize = spToPixel(14f);

        // The bottom offset reserves room below the plot for the two-line day/month labels; at
        // density 2.0, 38dp becomes 76px.
        final float viewPortBottomOffset = dpToPixel(38f);
        final float xAxisBottomOffset = dpToPixel(8f);

        return new ChartLayout(fontStyle, textSize, viewPortBottomOffset, xAxisBottomOffset);
    }

    @Override
    public void setData(final LineData data)
    {
        // Applied before super.setData; moveViewToEnd sets the range again once data is present.
        this.setVisibleXRange(VIEW_RANGE, VIEW_RANGE);
        ChartLayout chartLayout = getChartLayout();
        this.setViewPortOffsets(0, 0, 0, chartLayout.mViewPortBottomOffset);
        // Built on each setData call with the current display metrics and the context from
        // setContext.
        this.setXAxisRenderer(
                new XAxisRenderer(mContext, this.getViewPortHandler(), this.getXAxis(), this.getTransformer(YAxis.AxisDependency.LEFT),
                        chartLayout.mFontStyle,
                        chartLayout.mTextSize,
                        chartLayout.mXAxisBottomOffset)
        );
        // Every x value is turned into a "day, newline, month" label by getValueDia.
        this.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return getValueDia(value);
            }
        });
        this.setVisibility(View.VISIBLE);
        super.setData(data);
        moveViewToEnd();
    }

    /**
     * Example: value 7.0 becomes "7.0", then "7" after removing ".0", followed by a newline and
     * the upper-cased month abbreviation. The month always comes from the current date, not from
     * the value.
     */
    private String getValueDia(float value){
        Calendar calendar = Calendar.getInstance();
        String mesNome = DateTimeFormat.forPattern("MMM").withLocale(LOCALE).print(calendar.getTimeInMillis()).toUpperCase();
        return String.valueOf(value).replace(".0","")+"\n"+mesNome;
    }

    /**
     * sp para pixel
     */
    public float spToPixel(float sp) {
        // Multiplies by the display's scaled density; 14sp at a scale of 2.0 yields 28px.
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                sp,
                getResources().getDisplayMetrics());
    }

    /**
     * dp para pixel
     */
    public float dpToPixel(float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics());
    }

    /**
     * A null list does nothing; any exception inside is shown as an error message instead of being
     * thrown.
     */
    public void populate(ArrayList<HashMap<String, String>> data, MainActivity activity)
    {
        List<Entry> entries = new ArrayList<>();
        if (data != null)
        {
            try
            {
                Calendar calendar = Calendar.getInstance();
                int dayInit = 1;
                // Day of month today, so a chart built on the 12th has exactly 12 points, x=1
                // through 12, all with y=0.
                int dayFinal = calendar.get(Calendar.DATE);
                for(int i = dayInit; i <= dayFinal; i++){
                    entries.add(new Entry((float)i, 0.0f));
                }
                for (int i = 0; i < data.size(); i++)
                {
                    HashMap<String, String> itemAtual = data.get(i);
                    if (itemAtual != null)
                    {
                        for (Entry e:entries) {
                            // Matches by numeric day: a row with DIA "5" sets the y of the x=5
                            // point. Rows for days after today find no point and are dropped, and
                            // a later row with the same DIA overwrites an earlier one. A missing
                            // or non-numeric DIA throws into the catch below.
                            if(e.getX() == Float.valueOf(itemAtual.get("DIA"))){
                                e.setY(Formatadores.getInstance().StringToFloat(itemAtual.get("TOTAL_PEDIDO")));
                            }
                        }
                    }
                }
                // Colour comes from the theme attribute of the given activity.
                DataSet dataSet = new DataSet(activity, entries, getContext().getString(R.string.totais), FuncoesUteis.getColor(activity,R.attr.chartColorPrimary));
                dataSet.setContext(activity);
                // With an empty list, no data is set and the chart keeps showing its no-data text,
                // though onFinishChart still runs.
                if(data.size() > 0)
                {
                    this.setData(new LineData(dataSet));
                    this.invalidate();
                    moveViewToEnd();
                }
                onFinishChart();
            }
            catch (Exception cExp) {
                // Assumes the view's context is an Activity, since MensagemView needs one.
                MensagemView.show((Activity)this.getContext(), cExp.getMessage(), MensagemView.MensageTipo.ERRO);
            }
        }
    }

    public void onFinishChart()
    {
        // The lookup starts at this view, and the result is cast to VendasChart, so the id must
        // resolve to a chart of this type.
        VendasChart top = (VendasChart)findViewById(R.id.LineChart_UltimasVendas);
        top.setVisibility(View.VISIBLE);
        top.moveViewToEnd();
        top.invalidate();
    }

    public void moveViewToEnd(){
        // Guards callers such as onFinishChart that may run before any data was set.
        if (this.getData() == null)
        {
            return;
        }
        this.setVisibleXRange(VIEW_RANGE, VIEW_RANGE);
        // Clears any highlight so the marker from an earlier tap does not stay on screen after
        // scrolling.
        this.highlightValue(null);
        // Scrolls so the largest x, today's point, is in view.
        moveViewToX(((LineData) this.getData()).getXMax());
        int duration = this.getResources().getInteger(android.R.integer.config_longAnimTime);
        this.animateXY(duration, duration);
    }

    private class ValueMarkerView extends MarkerView {
        /**
         * Field initialisers run after the MarkerView constructor has inflated value_marker_view,
         * so this lookup finds the inflated text view.
         */
        private TextView tvContent = (TextView) findViewById(R.id.tvContent);


        public ValueMarkerView() {
            super(VendasChart.this.getContext(), R.layout.value_marker_view);
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // Shows the point's y value formatted as money and prefixed with the real symbol.
            tvContent.setText("R$ " + Formatadores.getInstance().formataMoeda(e.getY()));
            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {
            // Shifts the marker left by half its width and up by its full height, so it sits
            // centred above the tapped point.
            return new MPPointF(-(getWidth() / 2), -getHeight());
        }

        @Override
        public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
            return super.getOffsetForDrawingAtPoint(posX, posY);
        }
    }

    public static class DataSet extends LineDataSet {
        /**
         * Each DataSet keeps its own context, set by the constructor or by setContext.
         */
        private Context mContext;
        public DataSet(Context context, List<Entry> entries, String label, int color) {
            super(entries, label);
            mContext = context;
            init(color);
        }

        public void setContext(Context context){
            mContext = context;
        }

        /**
         * Uses the context set in the constructor; the line takes the theme primary colour while
         * circles take the colour argument, with holes in the card colour.
         */
        private void init(int color) {
            this.setLineWidth(1.2f);
            this.setCircleRadius(5.0f);
            this.setColor(FuncoesUteis.getColor(mContext, R.attr.chartColorPrimary));
            this.setCircleHoleRadius(4.0f);
            this.setCircleColor(color);
            this.setCircleColorHole(FuncoesUteis.getColor(mContext, R.attr.cardColor));
            this.setDrawHighlightIndicators(false); // Removido a linha de highlight
            this.setDrawValues(false);
        }
    }
}
