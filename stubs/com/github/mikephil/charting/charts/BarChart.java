// Stand-in for the MPAndroidChart library (not served): a View that keeps the data it is given and
// draws plain bars with their x labels and values, scrolled by a horizontal drag when there are more
// bars than the visible range; settings it does not draw are accepted and dropped. See README.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Draws each data set's entries as bars scaled against the largest y value, with the y above each
 * bar and x labels below, skipping labels that would overlap; with more bars than the visible
 * maximum, a horizontal drag scrolls between the first and last bar. Most style setters are empty,
 * so the legend, description, grid and animations never show, unlike MPAndroidChart.
 */
public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float lastTouchX;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
    }

    public void setData(BarData data) {
        this.data = data;
        scrollTo(0, 0);
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public void setDrawGridBackground(boolean draw) {
    }

    public void setDrawBarShadow(boolean draw) {
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    public void setDrawBorders(boolean draw) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void animateX(int millis) {
    }

    public void animateY(int millis) {
    }

    /** At most this many bars share the width. */
    public void setVisibleXRangeMaximum(float max) {
        visibleXRangeMaximum = max;
        invalidate();
    }

    private int count() {
        int count = 0;
        if (data != null) {
            for (BarDataSet set : data.getDataSets()) count = Math.max(count, set.getEntries().size());
        }
        return count;
    }

    /** A horizontal drag scrolls the bars, kept between the first and the last. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = count();
        if (count <= visibleXRangeMaximum) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float end = getWidth() / visibleXRangeMaximum * count - getWidth();
            float x = Math.max(0, Math.min(end, getScrollX() + lastTouchX - event.getX()));
            scrollTo(Math.round(x), 0);
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        lastTouchX = event.getX();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        // With no data this stub draws nothing, unlike MPAndroidChart, which shows its no-data
        // text.
        if (count == 0) return;
        float max = 0;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) max = Math.max(max, e.getY());
        }
        float text = 11 * getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(text);
        paint.setTextAlign(Paint.Align.CENTER);
        float slot = getWidth() / Math.min(count, visibleXRangeMaximum);
        float bottom = getHeight() - text * 1.5f;
        float top = text * 1.5f;
        for (BarDataSet set : data.getDataSets()) {
            // A label that would overlap the one drawn before it is left out.
            float labelEnd = -Float.MAX_VALUE;
            for (BarEntry e : set.getEntries()) {
                float cx = slot * (e.getX() + 0.5f);
                float h = max <= 0 ? 0 : (bottom - top) * e.getY() / max;
                paint.setColor(set.getColor());
                canvas.drawRect(cx - slot * 0.3f, bottom - h, cx + slot * 0.3f, bottom, paint);
                paint.setColor(0xFFFFFFFF);
                if (set.isDrawValuesEnabled()) canvas.drawText(String.valueOf(e.getY()), cx, bottom - h - 4, paint);
                if (xAxis.isEnabled()) {
                    String label = xAxis.getValueFormatter() != null
                            ? xAxis.getValueFormatter().getAxisLabel(e.getX(), xAxis) : String.valueOf((int) e.getX());
                    float half = paint.measureText(label) / 2;
                    if (cx - half < labelEnd) continue;
                    canvas.drawText(label, cx, getHeight() - text * 0.3f, paint);
                    labelEnd = cx + half + text * 0.5f;
                }
            }
        }
    }
}
