/*
 * A custom View that draws a line chart of labelled values, laid out 50dp apart so it grows wider
 * with more entries. setData stores the list, finds the largest value and asks for a new layout.
 * onMeasure sizes the view from the entry count and a height in dp. draw adds a zero "start" point
 * in front and draws the labels and dashed grid lines. It then scales each value as a percent of
 * the maximum, joins the points and prints each value above its point. Entry holds a value and
 * label, plus the x and y that draw works out.
 */
package com.cydaria.smartaquariumpro.zhongke.temperature_control_socket.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cydaria.smartaquariumpro.utils.DipToPxUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MyLineChart extends View {
    Paint paint = new Paint();
    private List<Entry> list = new ArrayList<>();
    private float maxValue;
    private int x;
    float maxBrokenLineHeight;
    /**
     * Given in dp and turned into pixels in onMeasure; 200dp unless setMeasuredHeight is called.
     */
    private int measuredHeight = 200;

    public MyLineChart(Context context) {
        super(context);
    }

    public MyLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置高度：dp
     */
    public void setMeasuredHeight(int height) {
        this.measuredHeight = height;
        // requestLayout is needed because onMeasure reads this height; postInvalidate then
        // redraws.
        requestLayout();
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // One 50dp column per entry plus one for the start point. Three entries at density 2 give
        // 4 × 100 = 400px wide.
        setMeasuredDimension(DipToPxUtils.dipToPx(getContext(), 50) * (list.size() + 1), DipToPxUtils.dipToPx(getContext(), measuredHeight));
        // An empty list gives a 0×0 view, so nothing shows.
        if (list.size() == 0) this.setMeasuredDimension(0, 0);
    }

    /**
     * 重写 View 的方法
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // 起点只加在本次绘制的副本上，避免每次重绘都累加
        List<Entry> list = new ArrayList<>(this.list);
        list.add(0, new Entry(0, "start"));

        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(60, 255, 255, 255));
        paint.setTextSize(DipToPxUtils.dipToPx(getContext(), 10));
        x = DipToPxUtils.dipToPx(getContext(), 0);
        canvas.drawText(list.get(0).getLable(), x, getHeight() - DipToPxUtils.dipToPx(getContext(), 10), paint);
        // Entry labels start at 35dp and then step by 50dp. Label i starts at 50i − 15dp, just
        // left of its point.
        x = DipToPxUtils.dipToPx(getContext(), 35);
        for (int i = 1; i < list.size(); i++) {
            canvas.drawText(list.get(i).getLable(), x, getHeight() - DipToPxUtils.dipToPx(getContext(), 10), paint);
            x += DipToPxUtils.dipToPx(getContext(), 50);
        }
        // One dashed vertical line per point, including the start, at the same x as the point. It
        // runs from the top to 20dp above the bottom.
        x = DipToPxUtils.dipToPx(getContext(), 0);
        for (int i = 0; i < list.size(); i++) {
            paint.setPathEffect(new DashPathEffect(new float[]{DipToPxUtils.dipToPx(getContext(), 2), DipToPxUtils.dipToPx(getContext(), 2)}, 0));
            canvas.drawLine(x, 0, x, getHeight() - DipToPxUtils.dipToPx(getContext(), 20), paint);
            x += DipToPxUtils.dipToPx(getContext(), 50);
        }

        // The reset removes the dash effect, so the joining line is drawn solid.
        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#61dbde"));
        paint.setStrokeWidth(DipToPxUtils.dipToPx(getContext(), 2));
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The scale is recomputed whenever the height changes. The plot
        // spans the height minus 20dp at the top and 30dp at the bottom. With 200px of height at
        // density 1: maxBrokenLineHeight = 150 and benchmar = 1.5 px per percent. The maximum
        // value then lands at y = 20 and zero lands at y = 170.
        float lineHeight = getHeight() - DipToPxUtils.dipToPx(getContext(), 20) - DipToPxUtils.dipToPx(getContext(), 30);
        if (maxBrokenLineHeight != lineHeight) {
            maxBrokenLineHeight = lineHeight;
            double value = maxBrokenLineHeight / 100;
            benchmar = new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        }
        for (int i = 0; i < list.size(); i++) {
            // Each value becomes a percent of the maximum. With max 40 and value 10 that is 25%;
            // at benchmar 1.5 and a 150px plot, y = 150 − 37.5 + 20 = 132.5. With a max of 0 every
            // point sits on the baseline.
            float value = maxValue == 0 ? 0 : (list.get(i).getValue() / maxValue) * 100;
            float y = (maxBrokenLineHeight - value * benchmar) + DipToPxUtils.dipToPx(getContext(), 20);
            // Point i sits at i × 50dp, so the start point is at x = 0, on the first grid line.
            list.get(i).setX(DipToPxUtils.dipToPx(getContext(), 50) * i);
            list.get(i).setY(y);
        }
        // Joins each point to the next one; the last point has no next, so the loop stops there.
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) break;
            float x1 = list.get(i).getX();
            float y1 = list.get(i).getY();
            float x2 = list.get(i + 1).getX();
            float y2 = list.get(i + 1).getY();
            canvas.drawLine(x1, y1, x2, y2, paint);
        }

        //绘制各点的数值
        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setTextSize(DipToPxUtils.dipToPx(getContext(), 10));
        // Starts at 1 so the start point gets no value text. Each value is drawn 6dp left of its
        // point and 5dp above it.
        for (int i = 1; i < list.size(); i++) {
            canvas.drawText(list.get(i).getValue() + "", list.get(i).getX() - DipToPxUtils.dipToPx(getContext(), 6),
                    list.get(i).getY() - DipToPxUtils.dipToPx(getContext(), 5), paint);

        }
    }

    public void setData(List<Entry> list) {
        if (list == null) list = new ArrayList<>();
        this.list = list;
        // The maximum starts from the first element rather than 0; an empty list leaves it at 0.
        this.maxValue = list.isEmpty() ? 0 : list.get(0).getValue();
        for (int i = 1; i < this.list.size(); i++) {
            if (this.list.get(i).getValue() > maxValue) {
                this.maxValue = this.list.get(i).getValue();
            }
        }
        requestLayout();
    }

    /**
     * Pixels per percent of maxValue, rounded to one decimal place and set when the height changes.
     */
    float benchmar;

    /**
     * Value and label come from the caller; x and y are written again on every draw.
     */
    public static class Entry {
        private float x;
        private float y;
        float value;
        String lable;

        /**
         * The y argument is stored as the value, not as the y coordinate.
         */
        public Entry(float y, String lable) {
            this.value = y;
            this.lable = lable;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public float getValue() {
            return value;
        }

        public void setValue(float value) {
            this.value = value;
        }

        public String getLable() {
            return lable;
        }

        public void setLable(String lable) {
            this.lable = lable;
        }
    }

}
