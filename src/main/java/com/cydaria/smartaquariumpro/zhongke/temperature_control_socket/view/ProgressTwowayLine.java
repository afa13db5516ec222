/*
 * Horizontal slider for a signed value from -max to max, with 0 at the centre; the knob starts
 * centred and a filled line runs from the centre out to it. As in the one-way slider,
 * oldPercentage is the committed percent, nowPercentage is the live drag offset, and the knob is
 * drawn at their sum. Touching down jumps the knob to the finger, moving adds the finger's offset,
 * and lifting commits the sum and reports now through ReturnData. recomputeDisplayedNow turns the
 * percent into the value; progress sets the value and range from code, and reset recentres the
 * knob.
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

public class ProgressTwowayLine extends View{

    /**
     * Half-span of the value; it is 0 until progress is called, and at 0 every computed value is
     * 0.
     */
    private int max; // 最大值

    private ReturnData returnData;

    /**
     * Committed position in percent; 50 is the centre and stands for the value 0.
     */
    private float oldPercentage = 50; // 原百分比

    private float nowPercentage; // 现百分比

    int downX, downY;

    int moveX, moveY;

    /**
     * Value shown above the knob; it is set from the position on touch, or taken as passed to
     * progress.
     */
    float now = 0;

    private Paint paint = new Paint(); // 画笔工具

    private float pixelsPerPercent; // 百分植每一个百分比的所占宽度

    float circleX; // 圆的X坐标

    float textX; //text共位置

    /**
     * Invoked from ACTION_UP with the rounded, clamped value.
     */
    public interface ReturnData{
        public void returnData(float data); //参数数据
    }
    public void setReturnData(ReturnData returnData) {
        this.returnData = returnData;
    }

    /**
     * 构造方法
     * @param context
     */
    public ProgressTwowayLine(Context context) {
        super(context);
    }

    public ProgressTwowayLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressTwowayLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float trackInnerPaddingPx() {
        return DipToPxUtils.dipToPx(getContext(), 10);
    }

    private boolean touchInSliderBand(float x, float y) {
        // The band is centred 1dp above the middle like the knob and reaches 28dp each way; the
        // outer 4dp at both ends are excluded.
        float midY = getHeight() / 2f - DipToPxUtils.dipToPx(getContext(), 1);
        float halfHit = DipToPxUtils.dipToPx(getContext(), 28);
        float sidePad = DipToPxUtils.dipToPx(getContext(), 4);
        if (x < sidePad || x > getWidth() - sidePad) {
            return false;
        }
        return Math.abs(y - midY) <= halfHit;
    }

    private void syncOldPercentageFromTouchX(float touchX) {
        if (getWidth() <= 0) {
            return;
        }
        if (pixelsPerPercent == 0f) {
            pixelsPerPercent = (float) new BigDecimal(getWidth() / 100f).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        float pad = trackInnerPaddingPx();
        // Holds the touch 10dp inside each end, so a tap at the very edge stops just short of -max
        // or max.
        float clamped = Math.max(pad, Math.min(getWidth() - pad, touchX));
        // The divisor is the rounded pixelsPerPercent, so the result is clamped again to 0..100.
        float p = clamped / pixelsPerPercent;
        if (p < 0) {
            p = 0;
        } else if (p > 100) {
            p = 100;
        }
        oldPercentage = p;
        nowPercentage = 0f;
    }

    /** Maps the center (50%) to 0 and the track ends to -max and max. */
    private void recomputeDisplayedNow() {
        float p = oldPercentage + nowPercentage;
        // With max 5, 70% gives 5 / 50 * 20 = 2.0 and 30% gives -2.0.
        now = (max / 50f) * (p - 50f);
        // Rounds half up to one decimal before clamping to -max..max.
        now = (float) new BigDecimal(now).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        if (now < -max) {
            now = -max;
        }
        if (now > max) {
            now = max;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (!touchInSliderBand(event.getX(), event.getY())) {
                    return super.onTouchEvent(event);
                }
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag; this is released on up
                    // or cancel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                downX = (int) event.getX();
                downY = (int) event.getY();
                syncOldPercentageFromTouchX(event.getX());
                recomputeDisplayedNow();
                invalidate();
                // Claims the gesture so the move and up events follow.
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                moveX = (int) event.getX();
                moveY = (int) event.getY();
                // The offset from the down point, in whole percent of the width, replaces the
                // previous offset on each move.
                updateNowPercentage(moveX - downX);
                recomputeDisplayedNow();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Commits the drag and clamps it so the next gesture starts where the knob was
                // released; the reported value comes from the clamped position.
                oldPercentage += nowPercentage;
                if (oldPercentage < 0) {
                    oldPercentage = 0;
                } else if (oldPercentage > 100) {
                    oldPercentage = 100;
                }
                nowPercentage = 0;
                recomputeDisplayedNow();
                if (returnData != null) {
                    returnData.returnData(now);
                }
                invalidate();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            // Cancel only returns interception to the parent; the offset is not committed and
            // nothing is reported.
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

    /**
     * 设置当前值和最大值
     */

    public void progress(float process, int max) {
        now = process;
        // The position uses the span -max..max, so with max 3 process 1.5 gives 75%. This matches
        // recomputeDisplayedNow. now is shown as passed until the next touch.
        oldPercentage = max == 0 ? 50 : 50 + now * 50f / max;
        nowPercentage = 0;
        this.max = max;
        invalidate();
    }

    /**
     * 重置
     */

    public void reset() {
        // Only the knob returns to the centre; now, and with it the label, keeps its value until a
        // touch recomputes it.
        oldPercentage = 50;
        nowPercentage = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Width/100 rounded to two decimals, computed once the view has a width.
        if (pixelsPerPercent == 0f) {
            pixelsPerPercent = (float) new BigDecimal(getWidth() / 100f).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        // The knob and label are placed at the committed position plus the live drag offset.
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
        paint.setColor(Color.parseColor("#5CE2ED"));
        // 画小圆
        canvas.drawCircle(circleX,
                getHeight() / 2 - DipToPxUtils.dipToPx(getContext(), 1),
                DipToPxUtils.dipToPx(getContext(), 10), paint);
        // 宽度
        paint.setStrokeWidth(DipToPxUtils.dipToPx(getContext(), 2));
        // 画线
        canvas.drawLine(getWidth() / 2, getHeight() / 2
                        + DipToPxUtils.dipToPx(getContext(), 0),
                circleX, getHeight() / 2
                        + DipToPxUtils.dipToPx(getContext(), 0),
                paint);
        // 设置画笔颜色
        paint.setColor(Color.WHITE);
        // 文字大小
        paint.setTextSize(DipToPxUtils.dipToPx(getContext(), 14));
        // now is drawn without clamping, so a value passed to progress outside -max..max shows as
        // given while the knob stays at the end.
        canvas.drawText("" + now, textX,
                DipToPxUtils.dipToPx(getContext(), 10), paint);
        canvas.drawText("-" + max, DipToPxUtils.dipToPx(getContext(), 4), getHeight(), paint);
        // The right label is shifted further left when max is 10 or more, since it takes two
        // digits.
        canvas.drawText("" + max,
                max < 10 ? getWidth()
                        - DipToPxUtils.dipToPx(getContext(), 10) : getWidth()
                        - DipToPxUtils.dipToPx(getContext(), 15), getHeight(),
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
        // Rounds the share of the width to a whole percent by formatting and parsing, so 37 px of
        // 500 is 7.4% and becomes 7.
        nowPercentage = Float.valueOf(numberFormat.format((float) changes / (float) wid * 100));
    }


    /**
     * 计算圆心的X坐标
     */

    private void getCircleX(float progress) {
        circleX = pixelsPerPercent * progress;
        // Keeps the 10dp-radius knob inside the view at both ends.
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
        // Truncated to whole pixels and shifted 12dp left so the label sits over the knob, then
        // held between 0 and 30dp short of the right edge.
        textX = (int) ((pixelsPerPercent * progress));
        textX = textX - DipToPxUtils.dipToPx(getContext(), 12);
        if (textX < DipToPxUtils.dipToPx(getContext(), 0)) {
            textX = DipToPxUtils.dipToPx(getContext(), 0);
        } else if (textX > getWidth() - DipToPxUtils.dipToPx(getContext(), 30)) {
            textX = getWidth() - DipToPxUtils.dipToPx(getContext(), 30);
        }
    }
}
