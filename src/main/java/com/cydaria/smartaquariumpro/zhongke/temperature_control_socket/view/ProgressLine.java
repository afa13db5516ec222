/*
 * Horizontal drag slider that picks a value between min and max, drawn as a round knob, a filled
 * line up to the knob and text labels. The knob position is held as a percentage in two parts:
 * oldPercentage is the committed part and nowPercentage is the offset of a drag in progress, and
 * the knob is drawn at their sum. Touching down jumps the knob to the finger, moving adds the
 * finger's offset from the down point, and lifting commits the sum and reports the value through
 * ReturnData. progress sets the range and value from code, and numberFormat turns the percentage
 * back into now.
 */
package com.cydaria.smartaquariumpro.zhongke.temperature_control_socket.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cydaria.smartaquariumpro.utils.DipToPxUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class ProgressLine extends View{

    private int max; // 最大温度

    private int min; // 最小温度

    private float now; //当前温度

    /**
     * Receives the value at the end of each drag; it may stay null, in which case nothing is
     * reported.
     */
    private ReturnData returnData;

    /**
     * Committed knob position in percent, kept within 0 to 100 after a touch; progress can put it
     * outside that range when now lies outside min..max.
     */
    private float oldPercentage; // 原百分比

    /**
     * Drag offset in whole percent relative to oldPercentage; it is reset to 0 on down, on lift
     * and by progress.
     */
    private float nowPercentage; // 现百分比

    int downX;
    int downY;

    int moveX;
    int moveY;

    private Paint paint = new Paint(); // 画笔工具

    /**
     * Set to width/100 rounded to two decimals, so 500 px gives 5.00; it stays 0 and is tried
     * again while the view has no width.
     */
    private float pixelsPerPercent; // 百分植每一个百分比的所占宽度

    float circleX; // 圆的X坐标

    float textX; //text共位置

    /**
     * Colour string for Color.parseColor, read on every draw for the knob and the filled line.
     */
    private String color = "#5CE2ED"; //指示器颜色

    /**
     * Invoked from ACTION_UP with the rounded, clamped value.
     */
    public interface ReturnData{
        public void returnData(float data); //参数数据
    }
    public void setReturnData(ReturnData returnData) {
        this.returnData = returnData;
    }

    public void setColor(String color) {
        this.color = color;
        invalidate();
    }

    /**
     * 构造方法
     * @param context
     */
    public ProgressLine(Context context) {
        super(context);
    }

    public ProgressLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float trackInnerPaddingPx() {
        return DipToPxUtils.dipToPx(getContext(), 10);
    }

    /** Whether a touch lands close enough to the slider track to start dragging. */
    private boolean touchInSliderBand(float x, float y) {
        // The band is centred 1dp above the middle, level with the knob's centre, and reaches 28dp
        // above and below it; the outer 4dp at each end are excluded.
        float midY = getHeight() / 2f - DipToPxUtils.dipToPx(getContext(), 1);
        float halfHit = DipToPxUtils.dipToPx(getContext(), 28);
        float sidePad = DipToPxUtils.dipToPx(getContext(), 4);
        if (x < sidePad || x > getWidth() - sidePad) {
            return false;
        }
        return Math.abs(y - midY) <= halfHit;
    }

    private void syncOldPercentageFromTouchX(float touchX) {
        // Without a width no percentage can be derived, so oldPercentage keeps its value.
        if (getWidth() <= 0) {
            return;
        }
        if (pixelsPerPercent == 0f) {
            pixelsPerPercent = (float) new BigDecimal(getWidth() / 100f).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        float pad = trackInnerPaddingPx();
        // The touch is held 10dp inside each end; on a 500 px view where the pad comes to 10 px, a
        // tap at x 0 gives 10 / 5.00 = 2% instead of 0%.
        float clamped = Math.max(pad, Math.min(getWidth() - pad, touchX));
        float p = clamped / pixelsPerPercent;
        // The division uses the rounded pixelsPerPercent, so the result is clamped again to
        // 0..100.
        if (p < 0) {
            p = 0;
        } else if (p > 100) {
            p = 100;
        }
        oldPercentage = p;
        nowPercentage = 0f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getActionMasked strips the pointer index, so extra pointers arrive as their own actions
        // and fall to default.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // A touch outside the band gets the default View handling and does not move the
                // knob.
                if (!touchInSliderBand(event.getX(), event.getY())) {
                    return super.onTouchEvent(event);
                }
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture while the knob is
                    // dragged; this is released again on up or cancel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                downX = (int) event.getX();
                downY = (int) event.getY();
                syncOldPercentageFromTouchX(event.getX());
                numberFormat();
                invalidate();
                // Returning true claims the gesture, so the view goes on to receive the following
                // move and up events.
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                moveX = (int) event.getX();
                moveY = (int) event.getY();
                // The offset is measured from the down point, not from the previous move, so
                // nowPercentage is replaced on each move; 50 px right on a 500 px view gives 10%.
                updateNowPercentage(moveX - downX);
                numberFormat();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Folds the drag offset into the committed position and clamps it, so the next
                // gesture starts where the knob was released.
                oldPercentage += nowPercentage;
                if (oldPercentage < 0) {
                    oldPercentage = 0;
                } else if (oldPercentage > 100) {
                    oldPercentage = 100;
                }
                nowPercentage = 0;
                // now is recomputed from the clamped position before it is reported.
                numberFormat();
                if (returnData != null) {
                    returnData.returnData(now);
                }
                invalidate();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            // Cancel only hands interception back to the parent; the drag offset is neither
            // committed nor reported.
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public void progress(int min, int max, float now) {
        this.min = min;
        this.max = max;
        this.now = now;
        // Inverse of numberFormat: with min 20, max 30 and now 25 the knob sits at (25 - 20) / 10
        // * 100 = 50%. now is kept as passed, without rounding.
        oldPercentage = ((now - min) / (max - min)) * 100f;
        nowPercentage = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Computed here as well for views that were never touched.
        if (pixelsPerPercent == 0f) {
            pixelsPerPercent = (float) new BigDecimal(getWidth() / 100f).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        // Both positions use the committed position plus the live drag offset.
        getTextX(oldPercentage + nowPercentage);
        getCircleX(oldPercentage + nowPercentage);

        // 设置画笔为抗锯齿
        paint.setAntiAlias(true);
        // 设置画笔颜色
        paint.setColor(Color.parseColor("#172C39"));
        // 宽度
        paint.setStrokeWidth(DipToPxUtils.dipToPx(getContext(), 6));
        // 空心
        paint.setStyle(Paint.Style.STROKE);
        // 圆角
        paint.setStrokeCap(Paint.Cap.ROUND);
        // 画线
        canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2,
                paint);


        // 设置画笔颜色
        paint.setColor(Color.parseColor("#0B1A25"));
        // 宽度
        paint.setStrokeWidth(DipToPxUtils.dipToPx(getContext(), 2));
        // 画线
        canvas.drawLine(DipToPxUtils.dipToPx(getContext(), 4),
                getHeight() / 2 + DipToPxUtils.dipToPx(getContext(), 0),
                getWidth() - DipToPxUtils.dipToPx(getContext(), 4),
                getHeight() / 2 + DipToPxUtils.dipToPx(getContext(), 0), paint);

        // 实心
        paint.setStyle(Paint.Style.FILL);
        // 设置画笔颜色
        paint.setColor(Color.parseColor(color));
        // 画小圆
        canvas.drawCircle(circleX,
                getHeight() / 2 - DipToPxUtils.dipToPx(getContext(), 1),
                DipToPxUtils.dipToPx(getContext(), 10), paint);
        // 宽度
        paint.setStrokeWidth(DipToPxUtils.dipToPx(getContext(), 2));
        // 画线
        canvas.drawLine(DipToPxUtils.dipToPx(getContext(), 4),
                getHeight() / 2 + DipToPxUtils.dipToPx(getContext(), 0),
                circleX, getHeight() / 2
                        + DipToPxUtils.dipToPx(getContext(), 0),
                paint);
        // 设置画笔颜色
        paint.setColor(Color.WHITE);
        // 文字大小
        paint.setTextSize(DipToPxUtils.dipToPx(getContext(), 14));
        // The label shows now limited to min..max, drawn with its baseline 10dp from the top.
        if (now < min) {
            canvas.drawText("" + min, textX, DipToPxUtils.dipToPx(getContext(), 10), paint);
        } else if (now > max) {
            canvas.drawText("" + max, textX, DipToPxUtils.dipToPx(getContext(), 10), paint);
        } else {
            canvas.drawText("" + now, textX, DipToPxUtils.dipToPx(getContext(), 10), paint);
        }
        canvas.drawText("" + min, DipToPxUtils.dipToPx(getContext(), 4), getHeight(), paint);
        // The max label is shifted further left when max is 100 or more, since it takes more
        // digits.
        canvas.drawText("" + max,
                max < 100 ? getWidth()
                        - DipToPxUtils.dipToPx(getContext(), 20) : getWidth()
                        - DipToPxUtils.dipToPx(getContext(), 25), getHeight(),
                paint);
    }

    /**
     * 手指移动的距离百分比
     * @param changes : 移动的距离
     */

    private void updateNowPercentage(int changes) {
        int wid = getWidth();
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
        numberFormat.setMaximumFractionDigits(0);
        // Rounds the share of the width to a whole percent by formatting it with no fraction
        // digits and parsing it back, so 37 px of 500 is 7.4% and becomes 7.
        nowPercentage = Float.valueOf(numberFormat.format((float) changes / (float) wid * 100));
    }

    /**
     * 根据百分比计算当前值，保留一位小数
     */

    private void numberFormat() {
        float hundred = oldPercentage + nowPercentage;
        // Linear map from percent to value; 60% with min 20 and max 30 gives 20 + 0.6 * 10 = 26.
        now = (float) (min + (hundred / 100.0) * (float) (max - min));
        // Rounds half up to one decimal, so 26.25 becomes 26.3.
        now = new BigDecimal(now).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        // A drag past either end can push the sum outside 0..100, so the value is clamped to
        // min..max.
        if (now < min) {
            now = min;
        }
        if (now > max) {
            now = max;
        }
    }

    /**
     * 计算圆心的X坐标
     */

    private void getCircleX(float progress) {
        circleX = pixelsPerPercent * progress;
        // Keeps the 10dp-radius knob wholly inside the view at both ends.
        if (circleX < DipToPxUtils.dipToPx(getContext(), 10)) {
            circleX = DipToPxUtils.dipToPx(getContext(), 10);
        }
        if (circleX > getWidth() - DipToPxUtils.dipToPx(getContext(), 10)) {
            circleX = getWidth() - DipToPxUtils.dipToPx(getContext(), 10);
        }
    }

    /**
     * 计算text的X坐标
     */

    private void getTextX(float progress) {
        // Truncated to whole pixels, then shifted 12dp left so the label sits over the knob.
        textX = (int) ((pixelsPerPercent * progress));
        textX = textX - DipToPxUtils.dipToPx(getContext(), 12);
        // Clamped so the label stays on screen, leaving 30dp for its text at the right end.
        if (textX < DipToPxUtils.dipToPx(getContext(), 0)) {
            textX = DipToPxUtils.dipToPx(getContext(), 0);
        } else if (textX > getWidth() - DipToPxUtils.dipToPx(getContext(), 30)) {
            textX = getWidth() - DipToPxUtils.dipToPx(getContext(), 30);
        }
    }
}
