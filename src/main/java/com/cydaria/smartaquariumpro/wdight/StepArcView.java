/*
 * Draws a circular progress gauge: a 270-degree track open at the bottom, a progress arc over it,
 * a dot at the end of the progress and two short ticks at the ends of the track. setCurrentCount
 * stores the ratio scale and a display string, then invalidates. onDraw then derives the shapes
 * from scale, isNormal and the view width, and isNormal picks one of two colors for the arc, dot
 * and ticks. The text helpers size and place the number and its label, and setAnimation tweens
 * currentAngleLength and sets radius when it finishes.
 */
package com.cydaria.smartaquariumpro.wdight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.cydaria.smartaquariumpro.R;

/**
 * 自定义圆弧view
 */
public class StepArcView extends View {
    /**
     * 边线宽度
     */
    private float borderWidth = 10;

    /**
     * 数字字体大小
     */
    private float numberTextSize = 0;

    /**
     * 步数 默认为0
     */
    private String stepNumber = "0";

    /**
     * 起始角度
     */
    private float startAngle = 135;

    /**
     * 角度长度
     */
    private float angleLength = 270;


    /**
     * 最终角度
     */
    public float radius;


    /**
     * 当前进度条长度
     */
    private float currentAngleLength = 0;


    /**
     * 动画间隔
     */
    private int animationLength = 1000;
    public float changeStartAngle = 135;
    /**
     * Progress ratio currentCount / maxCount, which setCurrentCount caps at 1; it can still be
     * negative, infinite or NaN for unusual inputs.
     */
    private float scale;
    private boolean isNormal = true;


    public StepArcView(Context context) {
        super(context);
    }

    public StepArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StepArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sizes come from the width only, so the oval is square and inset 30 px; for a 300 px wide
        // view it spans 30 to 270 on both axes.
        float diameter = getWidth() - 30;
        RectF oval = new RectF(30, 30, diameter, diameter);
        // Track first, then progress, dot and ticks, so each later shape paints over the earlier
        // ones.
        drawArcYellow(canvas, oval);
        drawArcRed(canvas, oval);
        drawArcBlack(canvas,scale*angleLength);
        drawClockScale(canvas);
    }

    /**
     * 画底色圆弧
     */
    private void drawArcYellow(Canvas canvas, RectF oval) {
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#e5e5e5"));
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(borderWidth);

        // Canvas angles run clockwise from 3 o'clock, so 135 is lower-left and a 270-degree sweep
        // ends at 45, lower-right, which leaves the gap at the bottom.
        canvas.drawArc(oval, startAngle, angleLength, false, paint);
    }


    /**
     * 画进度圆弧
     */
    private void drawArcRed(Canvas canvas, RectF oval) {
        Paint paint = new Paint();
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(borderWidth);
        if (isNormal) {
            paint.setColor(Color.parseColor("#5669ff"));
        } else {
            paint.setColor(Color.parseColor("#e12c4d"));
        }

        // The sweep is scale times 270: scale 0.25 gives 67.5 degrees from 135; a negative scale
        // sweeps the other way.
        canvas.drawArc(oval, 135, scale * angleLength, false,
                paint);
        Log.i("progressAnimator", currentAngleLength + "--11");
    }


    /**
     * 画中间文字
     *
     * @param canvas
     */
    private void drawTextNumber(Canvas canvas, float baseLineX) {
        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setTextSize(numberTextSize);
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        paint.setColor(Color.RED);

        Rect bounds = new Rect();
        paint.getTextBounds(stepNumber, 0, stepNumber.length(), bounds);
        canvas.drawText(stepNumber, baseLineX, getHeight() / 2
                + bounds.height() / 2, paint);
    }

    /**
     * 画文字（步数）
     *
     * @param canvas
     */
    private void drawTextStepString(Canvas canvas, float baseLineX) {
        Paint paint = new Paint();
        paint.setTextSize(dipToPx(16));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.grey));

        Rect bounds = new Rect();
        paint.getTextBounds("步数", 0, "步数".length(), bounds);
        // The baseline sits below the center by the label height plus the number's height at
        // numberTextSize, which places the label under the number.
        canvas.drawText("步数", baseLineX,
                getHeight() / 2 + bounds.height()
                        + getFontHeight(numberTextSize), paint);
    }

    /**
     * Measures the current stepNumber at the given size and returns the height of its bounding box
     * in pixels.
     */
    public int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Rect bounds = new Rect();
        paint.getTextBounds(stepNumber, 0, stepNumber.length(), bounds);
        return bounds.height();
    }

    /**
     * 根据不同分辨率进行适配
     *
     * @param dipValue
     * @return
     */
    private int dipToPx(float dipValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero: 10 dip at density 2.75 is 27.5, which gives 28; -10 dip
        // gives -28.
        return (int) (dipValue * scale + (dipValue >= 0 ? 0.5f
                : -0.5f));
    }


    /**
     * 画小球（最后一个）
     *
     * @param canvas
     * @param angle
     */
    private void drawArcBlack(Canvas canvas, float angle) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        if (isNormal) {
            paint.setColor(Color.parseColor("#5669ff"));
        } else {
            paint.setColor(Color.parseColor("#e12c4d"));
        }
        // Passing 45 - angle into drawGlobule's formula maps it to canvas angle 135 + angle, so
        // the dot lands at the end of the progress arc; angle 0 puts it at lower-left.
        drawGlobule(canvas, paint, 45 - angle);
    }

    /**
     * 画小球
     *
     * @param paint
     * @param angle
     */
    private void drawGlobule(Canvas canvas, Paint paint, float angle) {
        // a is the dot's distance from the center, 35 px less than half the width.
        double a = getWidth() / 2.0 - 35;
        float x = (float) (a * Math.cos(angle * Math.PI * 1 / 180));
        float y = (float) (a * Math.sin(angle / 180.0f * Math.PI));
        // The point is at canvas angle 180 - angle; full progress passes -225, which gives 405,
        // that is 45, lower-right. The dot has radius 35.
        canvas.drawCircle(getWidth() / 2 - x, getWidth() / 2 + y, 35, paint);
    }


    /**
     * 设置当前步数
     *
     * @param maxCount     最大步数
     * @param currentCount 当前步数
     */
    public void setCurrentCount(float maxCount, float currentCount, boolean isNormal) {
        this.isNormal = isNormal;
        // The string is built before clamping, so it shows the raw value in float form, for
        // example 12.0.
        stepNumber = "" + currentCount;
        if (currentCount > maxCount) {
            currentCount = maxCount;
        }


        // Example: max 200 and current 50 give 0.25; current 300 is clamped to 200, which gives 1.
        // A max of 0 yields infinity or NaN, since float division does not throw.
        scale = currentCount / maxCount;

        invalidate();
    }

    /**
     * 加载动画
     */
    private void setAnimation(float last, float current, int length) {
        ValueAnimator progressAnimator = ValueAnimator.ofFloat(last, current);
        progressAnimator.setDuration(length);
        progressAnimator.setTarget(currentAngleLength);
        progressAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        currentAngleLength = (float) animation.getAnimatedValue();
                        Log.i("currentAngleLength", currentAngleLength + "--");
                        invalidate();
                    }
                });
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When the tween finishes, radius becomes the final value plus the 135 start
                // angle, and getRadius returns it; before that it stays 0.
                radius = currentAngleLength + 135;
                Log.i("currentAngleLength", startAngle + "--结束了");
            }
        });
        progressAnimator.start();
    }

    /**
     * 设置字体大小
     *
     * @param length
     */
    public void setTextSize(int length) {
        // Sizes by the digit count of length, a minus sign included: 12345 has 5 characters and
        // gets 40 dip; up to 4 gets 50, up to 8 gets 30 and more gets 25.
        int textLength = String.valueOf(length).length();
        if (textLength <= 4) {
            numberTextSize = dipToPx(50);
        } else if (textLength > 4 && textLength <= 6) {
            numberTextSize = dipToPx(40);
        } else if (textLength > 6 && textLength <= 8) {
            numberTextSize = dipToPx(30);
        } else if (textLength > 8) {
            numberTextSize = dipToPx(25);
        }
    }

    /**
     * 设置开始dot
     */
    public void setStartAngle(float startAngle) {
        this.changeStartAngle = startAngle;
    }

    public float getRadius() {
        return radius;
    }

    private void drawClockScale(Canvas canvas) {
        Paint paint = new Paint();
        if (isNormal) {
            paint.setColor(Color.parseColor("#5669ff"));
        } else {
            paint.setColor(Color.parseColor("#e12c4d"));
        }
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(10);

        // 保存当前的画布
        canvas.save();

        // Finds the lower-left point at 45 degrees on radius a, then moves it 5 px further out so
        // the tick starts just beyond the dot's path.
        double a = getWidth() / 2.0 - 35;

        float x = (float) (a * Math.cos(45 * Math.PI * 1 / 180));
        float y = (float) (a * Math.sin(45 * Math.PI * 1 / 180));

        float startX = getWidth() / 2 - x - 5;
        float startY = getWidth() / 2 + y + 5;

        float stopX = startX - 30;
        float stopY = startY + 30;
        for (int i = 0; i < 2; i++) {
            // A scale below 0 gives both ticks the track color in normal mode; 0 up to but not
            // including 1 colors only the start tick; 1 and above colors both, as does NaN, which
            // fails both tests.
            if (scale < 0) {
                if (isNormal) {
                    paint.setColor(Color.parseColor("#e5e5e5"));
                } else {
                    paint.setColor(Color.parseColor("#e12c4d"));
                }
            } else if (scale >= 0 && scale < 1) {
                if (i == 0) {
                    if (isNormal) {
                        paint.setColor(Color.parseColor("#5669ff"));
                    } else {
                        paint.setColor(Color.parseColor("#e12c4d"));
                    }
                } else {
                    paint.setColor(Color.parseColor("#e5e5e5"));
                }
            } else {
                if (isNormal) {
                    paint.setColor(Color.parseColor("#5669ff"));
                } else {
                    paint.setColor(Color.parseColor("#e12c4d"));
                }
            }
            canvas.drawLine(startX, startY, stopX, stopY, paint);


            // Rotating 270 degrees clockwise about the center carries the lower-left tick to
            // lower-right, the end of the arc. The rotation uses half the height while the
            // positions use half the width, so the ticks line up only on a square view.
            canvas.rotate(270, getWidth() / 2, getHeight() / 2);
        }

        // 恢复画布
        canvas.restore();
    }

}
