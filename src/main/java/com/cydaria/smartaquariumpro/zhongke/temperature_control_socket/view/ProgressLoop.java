/*
 * Draws a ring gauge: a dark 270-degree arc with a coloured arc over it whose sweep follows the
 * progress value. progress sets the value, and setColorType or setColorString sets the colour;
 * each of these calls redraws the view.
 */
package com.cydaria.smartaquariumpro.zhongke.temperature_control_socket.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cydaria.smartaquariumpro.utils.DipToPxUtils;

import java.math.BigDecimal;

/**
 * 圆环形进度条
 */

public class ProgressLoop extends View{

    private Paint paint = new Paint(); // 画笔工具
    private RectF rectF = new RectF(); // 圆圈

    private String colorString = "#0B1A25"; //颜色

    /** 进度对应的圆弧角度，0~270 */
    private float progress; // 当前进度

    /**
     * 构造方法
     */
    public ProgressLoop(Context context) {
        super(context);
    }

    public ProgressLoop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressLoop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置进度
     */

    public void progress(int progress) {
        // Maps 0..100 onto 0..270 degrees, rounded half up to one decimal, so 50 gives 135.0 and
        // 100 gives the full 270.
        this.progress = (float) new BigDecimal(progress * 2.7).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        invalidate();
    }

    /**
     * 设置颜色类型
     */

    public void setColorType(String type) {
        // Only these three names change the colour; any other name keeps the current colour but
        // still redraws.
        if (type.equals("cancel_alarm")) {
            colorString = "#5CE2ED";
        } else if (type.equals("upper_alarm")) {
            colorString = "#D01D1D";
        } else if (type.equals("lower_alarm")) {
            colorString = "#004EFF";
        }

        invalidate();
    }

    public void setColorString(String colorString) {
        this.colorString = colorString;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 设置画笔为抗锯齿
        paint.setAntiAlias(true);
        // 设置画笔颜色
        paint.setColor(Color.parseColor("#0B1A25"));
        // 宽度
        paint.setStrokeWidth(DipToPxUtils.dipToPx(getContext(), 8));
        // 空心
        paint.setStyle(Paint.Style.STROKE);
        // 圆角
        paint.setStrokeCap(Paint.Cap.ROUND);

        // The arc bounds are inset 10dp on every side so the 8dp stroke is not cut off at the
        // edges.
        rectF.left = DipToPxUtils.dipToPx(getContext(), 10);
        rectF.top = DipToPxUtils.dipToPx(getContext(), 10);
        rectF.right = getWidth() - DipToPxUtils.dipToPx(getContext(), 10);
        rectF.bottom = getHeight() - DipToPxUtils.dipToPx(getContext(), 10);
        // 画底部圆弧
        canvas.drawArc(rectF, 135, 270, false, paint);

        // The coloured arc starts at the same 135 degrees as the background, at the lower left
        // with angles running clockwise from 3 o'clock; the background's 270-degree sweep leaves
        // the gap at the bottom.
        paint.setColor(Color.parseColor(colorString));
        canvas.drawArc(rectF, 135, progress, false, paint);
    }
}
