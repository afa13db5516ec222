/*
 * Draws a circular progress ring: a track circle plus an arc that starts at the top and sweeps
 * clockwise in proportion to scale, where 1.0 is one full turn. Progress reaches scale by three
 * paths. setCurrent sets it directly, completeMeasure takes a percentage, and
 * setProgressWithAnimation counts an int from 0 to a target and converts each step. Every path
 * ends in invalidate so onDraw repaints with the new value. ringPaint is shared state that onDraw
 * restyles while drawing a full ring.
 */
package com.cydaria.smartaquariumpro.wdight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.cydaria.smartaquariumpro.utils.DipToPxUtils;

public class BlueCirProgressView extends View {

    private int radius;

    private int currentProgress = 100;
    private int maxProgress = 100;
    private ValueAnimator animator;

    private RectF oval;
    private Paint ringPaint;
    private Paint ringProgressPaint;
    private Paint pointPaint;
    private float scale;
    private Context context;

    public BlueCirProgressView(Context context) {
        this(context, null);
    }

    public BlueCirProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlueCirProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle's radius uses only the width, so it lines up with the arc's oval below when
        // the view is square.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - radius, ringPaint);//绘制圆环

        oval = new RectF(radius, radius, getWidth() - radius, getHeight() - radius);
        // An angle of 270 is twelve o'clock on an Android canvas, and a positive sweep runs
        // clockwise. For example, scale 0.25 sweeps 90 degrees and ends at three o'clock.
        canvas.drawArc(oval, 270,360 * scale, false, ringProgressPaint);
        // A full ring is drawn over in white and 3dp; ringPaint then goes back to the thin grey
        // track for later frames.
        if(scale >= 1){
            // Any scale of 1 or more takes this branch, so a percentage above 100 still draws as
            // one full ring.
            ringPaint.setStrokeWidth(DipToPxUtils.dipToPx(context,3));
            ringPaint.setColor(Color.WHITE);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - radius, ringPaint);//绘制圆环
            ringPaint.setStrokeWidth(DipToPxUtils.dipToPx(context, 1));
            ringPaint.setColor(Color.parseColor("#40ffffff"));
        }
    }

    /**
     * 绘制 在指定角度 指定大小的小球
     *
     * @param canvas 画布canvas
     * @param paint 画笔
     * @param angle 在圆中的角度
     */
    private void drawGlobule(Canvas canvas, Paint paint, float angle) {
        //根据角度计算圆心坐标
        double distance = getWidth() / 2f - radius;
        double cos = Math.cos(1.0 * angle * Math.PI / 180);
        float x = (float) (-distance * cos);   // x镜像绘制

        float y = (float) (+distance * Math.sin(angle / 180f * Math.PI));
        float cx = getWidth() / 2 + x;
        float cy = getWidth() / 2 + y;
        if(scale < 1){
            canvas.drawCircle(cx, cy, radius, paint);//绘制圆点
        }else{
            canvas.drawCircle(cx, cy, 0, paint);//绘制圆点
        }
    }

    /**
     * 初始化画笔
     */
    private void init() {
        // radius is an 8dp inset from the view edges that keeps the 3dp strokes inside the bounds,
        // not the radius of the ring.
        radius = DipToPxUtils.dipToPx(context, 8);
        //底层的灰色圆环
        ringPaint = new Paint();
        ringPaint.setColor(Color.parseColor("#999999"));
        ringPaint.setStrokeWidth(DipToPxUtils.dipToPx(context, 3)); // 设置圆环的宽度
        ringPaint.setAntiAlias(true);  // 消除锯齿
        ringPaint.setStyle(Paint.Style.STROKE); // 设置空心

        //前进的进度圆环
        ringProgressPaint = new Paint();
        ringProgressPaint.setStrokeWidth(DipToPxUtils.dipToPx(context, 3)); // 设置圆环的宽度
        ringProgressPaint.setAntiAlias(true);  // 消除锯齿
        ringProgressPaint.setStyle(Paint.Style.STROKE); // 设置空心
        ringProgressPaint.setColor(Color.parseColor("#5669FF")); // 进度条颜色

        //圆圈
        pointPaint = new Paint();
        pointPaint.setColor(Color.WHITE);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setAntiAlias(true);
    }

    /**
     * 设置进度
     *
     */
    public void setProgressWithAnimation(int current) {
        // Stored at once but overwritten by the first animation frame, which starts counting from
        // 0.
        currentProgress = current;
        animator = ValueAnimator.ofInt(0 , current);
        // 1000 * 100 is 100000 ms. With the linear interpolator, a target of 100 advances one
        // percent per second.
        animator.setDuration(1000 * 100);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentProgress = (int) animation.getAnimatedValue();
                // Values are read as percentages: 50 gives scale 0.5, half a ring.
                scale = (float) ((currentProgress * 1.0) / 100);
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Takes scale directly as a fraction of a full turn, not a percentage, and leaves
     * currentProgress as it was. A running animation overwrites this value on its next update.
     */
    public void setCurrent(float current) {
        scale = current;
        invalidate();

    }


    /**
     * Stops a running animation, if any, and draws the arc at the given progress out of 100.
     */
    public void completeMeasure(int progress) {
        if (animator != null) {
            animator.cancel();
        }
        currentProgress = progress;
        scale = (float) ((currentProgress * 1.0) / 100);
        invalidate();
    }

}
