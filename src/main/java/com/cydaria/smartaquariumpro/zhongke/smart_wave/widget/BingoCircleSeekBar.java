/*
 * Draws a ring with coloured arc segments laid over it and reports which segment a tap lands on.
 * Geometry lives in mViewport, a square recomputed from view size, padding, ring thickness and
 * scale by invalidateAndUpdateViewport. Both drawing and hit testing read it, so it must be
 * refreshed before either whenever those inputs change. Each ArcSegment owns an
 * ArcSegmentAnimation whose current scale multiplies the segment's stroke thickness. Every
 * animator frame calls the shared listener, which posts a redraw so onDraw uses the new thickness.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave.widget;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.helper.ColorHelper;

import java.util.ArrayList;
import java.util.List;

public class BingoCircleSeekBar extends View {

    private static final String TAG = BingoCircleSeekBar.class.getName();

    /**
     * In dp; twice this value is the size onMeasure prefers.
     */
    private static final int RING_RADIUS = 128;
    /**
     * Thickness in dp used when the layout gives no thickness attribute.
     */
    private static final int RING_THICKNESS = 64;
    /**
     * Gray with its alpha byte replaced by (int)(0.8 * 255) = 204, i.e. 0xCC.
     */
    private static final int RING_COLOR = setColorAlpha(Color.GRAY, 0.8F);
    /**
     * Default for the ringScale attribute. It overwrites the 1.5F field initializer in init.
     */
    private static final float RING_SCALE = 1.0f;


    /**
     * Square that bounds the ring in view coordinates; its centre is the ring centre and half its
     * width is the ring's outer edge.
     */
    private final Rect mViewport = new Rect();

    private int mRingThickness;
    private int mRingColor;

    private float mRingScale = 1.5F;
    private float mSweepScale;

    private final Paint mRingPaint = new Paint();
    private final Paint mArcPaint = new Paint();
    private final int startAngle = -90;

    /**
     * List order is the index reported to the listener and accepted by the index-based methods;
     * later entries are drawn on top.
     */
    private final List<ArcSegment> mDataSet = new ArrayList<>();

    private DisplayMetrics mMetrics;

    /**
     * Shared by every segment animation and by animation(int), so any running animator frame
     * triggers a redraw.
     */
    private final AnimatorUpdateListener mAnimationUpdateListener = animation -> postInvalidate();
    private final ValueAnimator valueAnimator = new ValueAnimator();

    private OnBingoCircleSeekBarChangeListener mOnBingoCircleSeekBarListener;

    public BingoCircleSeekBar(Context context) {
        super(context);
        init(context, null, 0);
    }

    public BingoCircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public BingoCircleSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }


    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Must run first, because getDefaultThickness below converts dp with these metrics.
        mMetrics = context.getResources().getDisplayMetrics();

        // 获取自定义属性值
        TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.BingoCircleSeekBar, defStyle, 0);

        // getDimension already returns pixels; the cast drops the fraction.
        mRingThickness = (int) styledAttrs.getDimension(R.styleable.BingoCircleSeekBar_thickness, getDefaultThickness());

        mRingColor = styledAttrs.getColor(R.styleable.BingoCircleSeekBar_ringColor, RING_COLOR);

        mRingScale = styledAttrs.getFloat(R.styleable.BingoCircleSeekBar_ringScale, RING_SCALE);

        // Recycled only after all attributes are read, since values cannot be read from a recycled
        // TypedArray.
        styledAttrs.recycle();

        invalidate();
    }

    /**
     * Converts RING_RADIUS from dp to pixels using screen density; the cast truncates.
     */
    private int getDefaultRadius() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, RING_RADIUS,
                mMetrics);
    }

    private int getDefaultThickness() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, RING_THICKNESS,
                mMetrics);
    }


    // ---------- Observer Methods -----------

    /**
     * 获取要显示的所有 {@link ArcSegment} 数据集。
     *
     * @return {@link ArcSegment} 数据集
     */
    public List<ArcSegment> getDataSet() {
        // Returns the internal list itself. Edits made through it only show after
        // notifyDataChanged or another redraw.
        return mDataSet;
    }

    /**
     * 设置要显示的所有 {@link ArcSegment} 数据集。
     *
     * @param dataSet 数据集
     */
    public void setDataSet(List<ArcSegment> dataSet) {
        // A null argument is ignored. The elements are copied into the internal list, so later
        // changes to the caller's list itself do not reach this view, but the segment objects are
        // shared.
        if (dataSet != null) {
            mDataSet.clear();
            mDataSet.addAll(dataSet);
            this.invalidateAndUpdateViewport();
            this.postInvalidate();
        }
    }

    /**
     * 获取空心圆的颜色
     *
     * @return color
     */
    public int getRingColor() {
        return mRingColor;
    }

    /**
     * 设置空心圆的颜色
     *
     * @param color color
     */
    public void setRingColor(int color) {
        // Colour does not affect geometry, so only a redraw is needed.
        if (color != mRingColor) {
            mRingColor = color;
            this.postInvalidate();
        }
    }

    /**
     * 获取空心圆的厚度
     *
     * @return 厚度
     */
    public int getRingThickness() {
        return mRingThickness;
    }

    /**
     * 设置空心圆的厚度
     *
     * @param thickness 厚度
     */
    public void setRingThickness(int thickness) {
        // Thickness is in pixels and feeds the outer-radius margin, so the viewport is recomputed
        // before redrawing.
        if (thickness != mRingThickness) {
            mRingThickness = thickness;
            this.invalidateAndUpdateViewport();
            this.postInvalidate();
        }
    }

    /**
     * 获取扇块缩放系数因子
     * @return {@link ArcSegment} 的缩放系数因子
     */
    public float getScale() {
        return mRingScale;
    }

    /**
     * 设置 {@link ArcSegment} 的缩放系数因子
     * @param scale 缩放系数因子
     */
    public void setScale(float scale) {
        if (scale != mRingScale) {
            mRingScale = scale;
            this.invalidateAndUpdateViewport();
            this.postInvalidate();
        }
    }

    /**
     * Fits a square of side 2 * outerRadius, centred in the padded area. The margin (maxThickness
     * - thickness) / 2 leaves room for the widened stroke. Example: a 400x300 area, thickness 64
     * and scale 1.5 give maxThickness 96 and outerRadius 150 - 16 = 134, so the viewport is (66,
     * 16, 334, 284) with no padding. Nothing is invalidated here; callers post the redraw.
     */
    private void invalidateAndUpdateViewport() {
        int availableWidth = this.getWidth() - this.getPaddingStart() - this.getPaddingEnd();
        int availableHeight = this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();

        float maxThickness = mRingThickness * mRingScale;
        int outerRadius = (int) (Math.min(availableWidth, availableHeight) / 2 -
                (maxThickness - mRingThickness) / 2.0F);

        mViewport.left = availableWidth / 2 + this.getPaddingLeft() - outerRadius;
        mViewport.top = availableHeight / 2 + this.getPaddingTop() - outerRadius;
        mViewport.right = mViewport.left + (outerRadius * 2);
        mViewport.bottom = mViewport.top + (outerRadius * 2);
        Log.d(TAG, mViewport.toString());
    }

    private float distance(float x1, float y1, float x2, float y2) {
        float mX = x1 - x2;
        float mY = y1 - y2;
        return (float) Math.sqrt(mX * mX + mY * mY);
    }

    /**
     * 判断指定坐标系的点与当前圆心的角度是否在指定的扇块区域中
     *
     * @param touchX      x
     * @param touchY      y
     * @param centerX     圆心 x
     * @param centerY     圆心 y
     * @param outerRadius 外半径
     * @param innerRadius 内半径
     * @param startAngle  起始角度
     * @param endAngle    终止角度
     * @return 在区域内则为true，否则为false
     */
    private boolean touchTest(float touchX, float touchY, float centerX, float centerY, int outerRadius, int innerRadius, float startAngle, float endAngle) {
        // Radial bounds are inclusive. atan2 with screen y pointing down gives degrees in (-180,
        // 180], growing clockwise from 3 o'clock like Canvas arcs. min/max let the two angles come
        // in either order.
        float distance = distance(touchX, touchY, centerX, centerY);
        if (distance < innerRadius || distance > outerRadius) {
            return false;
        }

        // 当前 [touchX, touchY]点与圆心 [centerX, centerY]角度
        float angle = (float) (Math.atan2(touchY - centerY, touchX - centerX) * 180 / Math.PI);
        float scope1 = Math.min(startAngle, endAngle);
        float scope2 = Math.max(startAngle, endAngle);
        // Adds one full turn so arcs whose end runs past 180 still match. Example: an arc from 150
        // to 210 and a touch at -170 gives 190, which is inside.
        if (angle < scope1) {
            angle += 360F;
        }
        return (angle >= scope1) && (angle <= scope2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.invalidateAndUpdateViewport();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthRequest = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightRequest = MeasureSpec.getSize(heightMeasureSpec);

        // Preferred size is twice the default radius, 256dp.
        int idealSize = this.getDefaultRadius() * 2;
        int width, height;

        // 根据测量模式确定具体 View 的宽度和高度
        switch (widthMode) {
            // EXACTLY takes the parent's size, AT_MOST caps the preferred size at it, and
            // UNSPECIFIED uses the preferred size. Any other mode value yields 0.
            case MeasureSpec.EXACTLY:
                width = widthRequest;
                break;

            case MeasureSpec.AT_MOST:
                width = Math.min(idealSize, widthRequest);
                break;

            case MeasureSpec.UNSPECIFIED:
                width = idealSize;
                break;

            default:
                width = 0;
                break;
        }

        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                height = heightRequest;
                break;

            case MeasureSpec.AT_MOST:
                height = Math.min(idealSize, heightRequest);
                break;

            case MeasureSpec.UNSPECIFIED:
                height = idealSize;
                break;

            default:
                height = 0;
                break;
        }

        // onMeasure must end with setMeasuredDimension; width and height are chosen independently,
        // so the view may be non-square, and the viewport then uses the smaller side.
        this.setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false, so the gesture passes on to its parent.
        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction();
        float downX = event.getX();
        float downY = event.getY();
        // Only the press is handled. The method still returns true for every action of an enabled
        // view, so it keeps receiving the rest of the gesture.
        if (action == MotionEvent.ACTION_DOWN) {

            Log.d(TAG, "点击测试");
            Log.d(TAG, mViewport.centerX() + ":" + mViewport.centerY());
            Log.d(TAG, downX + ":" + downY);
            Log.d(TAG, String.valueOf((Math.atan2(downY - mViewport.centerY(), downX - mViewport.centerX()) * 180 / Math.PI)));

            int index = getHighlightArcSegment(downX, downY);
            if (index != -1) {
                ArcSegment segment = mDataSet.get(index);

                // ----------- 执行区块打开效果，并执行通知监听者的方法 -------------
                closeOpenedArcSegment(mAnimationUpdateListener, segment);
                if (mOnBingoCircleSeekBarListener != null) {
                    mOnBingoCircleSeekBarListener.onArcSegmentTouch(this, segment, index);
                }
            }
        }

        return true;
    }

    private void closeOpenedArcSegment(final AnimatorUpdateListener listener, final ArcSegment segment) {
        // 将其他已经在展示状态的扇块关闭
        for (ArcSegment arcSegment : mDataSet) {
            // Compares by reference, so equal-looking but separate segment objects are each
            // treated on their own.
            if (arcSegment != segment && arcSegment.animation.isOpen) {
                arcSegment.animation.endAnimation(listener);
            }
        }
    }


    /**
     * 获取当前点击所在扇块的索引
     *
     * @param downX x
     * @param downY y
     * @return 扇块索引
     */
    private int getHighlightArcSegment(float downX, float downY) {
        // Finds the first segment, in list order, whose current band holds the point, so
        // overlapping segments resolve to the lower index; returns -1 when none does.
        float centerX = mViewport.centerX();
        float centerY = mViewport.centerY();

        // [半径 = 宽度 / 2] - [厚度 / 2]
        int radius = this.mViewport.width() / 2 - this.mRingThickness / 2;

        int index = 0;
        for (ArcSegment segment : mDataSet) {
            // 扇块扫描的绘制初始角度，以圆最右为起始，顺时针增长，值为正
            float startAngle = segment.getDrawStartAngle();
            float endAngle = segment.getDrawEndAngle();
            int outerRadius = (int) (radius - (mRingThickness - segment.getCurrentThickness()) / 2.0F);
            int innerRadius = (int) (radius - segment.getCurrentThickness());
            // The band matches how drawArc places the stroke. ZOOM_OUT keeps the inner edge fixed
            // and grows outward, ZOOM_IN keeps the outer edge fixed and grows inward, and
            // ZOOM_IN_OUT stays centred on the mid-line. Example: base thickness 40 and scale 1.2
            // give 48; ZOOM_OUT then spans 82 to 130 around a mid-line of 102.
            switch (segment.getMode()) {
                case ZOOM_OUT:
                    innerRadius = radius - (segment.getThickness() / 2);
                    outerRadius = (int) (innerRadius + segment.getCurrentThickness());
                    break;

                case ZOOM_IN:
                    outerRadius = radius + (segment.getThickness() / 2);
                    innerRadius = (int) (outerRadius - segment.getCurrentThickness());
                    break;

                case ZOOM_IN_OUT:
                    innerRadius = (int) (radius - segment.getCurrentThickness() / 2F);
                    outerRadius = (int) (innerRadius + segment.getCurrentThickness());
                    break;

                default:
                    break;
            }
            boolean sel = touchTest(downX, downY, centerX, centerY, outerRadius, innerRadius, startAngle, endAngle);
            if (sel) {
                return index;
            }

            index++;
        }

        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // 绘制圆
        drawRing(canvas, mRingColor);

        // 绘制扇块
        int size = mDataSet.size();
        for (int index = 0; index < size; index++) {
            ArcSegment segment = mDataSet.get(index);
            this.drawArc(canvas, segment, index);
        }

        // 绘制圆弧重叠
        drawRing(canvas, ColorHelper.setColorAlpha(mRingColor, 0.1F));


    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void drawRing(final Canvas canvas, int color) {
        // A stroke is centred on its path, so a path radius of ringR minus half the thickness puts
        // the outer edge at ringR. Example: ringR 134 and thickness 64 give a path radius of 102
        // and a stroke from 70 to 134.
        int ringR = mViewport.width() / 2;
        mRingPaint.setAntiAlias(true);
        mRingPaint.setDither(true);
        mRingPaint.setStyle(Style.STROKE);
        mRingPaint.setStrokeWidth(mRingThickness);
        mRingPaint.setColor(color);

        canvas.drawCircle(ringR + mViewport.left, ringR + mViewport.top, ringR - mRingThickness * 0.5f, mRingPaint);
    }

    private void drawArc(Canvas canvas, ArcSegment segment, int index) {
        float radius;
        float thickness = segment.getCurrentThickness();
        mArcPaint.setAntiAlias(true);
        mArcPaint.setStyle(Style.STROKE);
        mArcPaint.setStrokeWidth(thickness);
        mArcPaint.setColor(segment.getColor());

        // 确定该扇块的半径级模式
        switch (segment.getMode()) {
            case ZOOM_OUT:
                radius = -(thickness - segment.getThickness()) / 2.0F;
                break;

            case ZOOM_IN:
                radius = (thickness - segment.getThickness()) / 2.0F;
                break;

            default:
                radius = 0;
                break;
        }

        int centerX = mViewport.centerX();
        int centerY = mViewport.centerY();

        // [半径 = 宽度 / 2] - [厚度 / 2]
        int scope = this.mViewport.width() / 2 - this.mRingThickness / 2;
        RectF arcRectF = new RectF(centerX - scope + radius, centerY - scope + radius, centerX + scope - radius, centerY + scope - radius);

        // 扇块扫描的绘制初始角度，以圆最右为起始，顺时针增长，值为正
        // 因此需要将原始数据调整，即原始数据中角度减去90°角
        float startAngle = segment.getDrawStartAngle();

        // Angles are in degrees clockwise from 3 o'clock. useCenter false draws only the stroke,
        // with no wedge to the centre.
        canvas.drawArc(arcRectF, startAngle, segment.getSweepAngle() * getSweepScale(index), false, mArcPaint);
    }

    /**
     * 原始数据只用角度表示一个扇块的起始位置
     * 但绘制时并不是以一个圆的正右方为起始位置逆时针增长
     * 因此需要将原始数据调整，即原始数据中角度减去90°角
     * 如果角度超过180度，那么减去360度
     *
     * @return 绘制的扇块初始角度
     */
    private float normalStartAngle(ArcSegment segment) {
        // Same mapping as ArcSegment.getDrawStartAngle. Example: a start angle of 300 gives 210,
        // which becomes -150.
        float drawStartAngle;
        if ((drawStartAngle = segment.startAngle - 90F) > 180) {
            drawStartAngle -= 360F;
        }
        return drawStartAngle;
    }


    /**
     * 获取 {@link ArcSegment} 扇块
     * @param index 扇块的显示索引
     * @return {@link ArcSegment} 对象
     */
    public ArcSegment getArcSegment(int index) {
        // Returns null for an index outside the data set.
        return getArcSegmentByIndex(index);
    }

    /**
     * {@link ArcSegment} 的打开状态
     *
     * @param index 扇块的显示索引
     * @return true 打开，否则为 false
     */
    public boolean arcSegmentIsOpen(int index) {
        ArcSegment segment = getArcSegmentByIndex(index);
        return segment != null && segment.isOpen();
    }

    /**
     * 打开状态扇块
     *
     * @param index 扇块的显示索引
     */
    public void openArcSegment(int index) {
        ArcSegment segment = getArcSegmentByIndex(index);
        if (segment != null) {
            // Animates this segment's scale toward its target. Unlike a tap, this does not close
            // the other segments.
            segment.animation.startAnimation(mAnimationUpdateListener);
        }
    }

    /**
     * 关闭状态扇块
     *
     * @param index 扇块的显示索引
     */
    public void closeArgSegment(int index) {
        ArcSegment segment = getArcSegmentByIndex(index);
        if (segment != null) {
            segment.animation.endAnimation(mAnimationUpdateListener);
        }
    }

    /**
     * Only segments flagged open are animated back to scale 1.0.
     */
    public void closeAllArcSegment() {
        for (ArcSegment segment : mDataSet) {
            if (segment.isOpen()) {
                segment.animation.endAnimation(mAnimationUpdateListener);
            }
        }
    }

    /**
     * Bounds-checks the index, returning null instead of throwing.
     */
    private ArcSegment getArcSegmentByIndex(int index) {
        int size = mDataSet.size();
        if (index >= 0 && index < size) {
            return mDataSet.get(index);
        }

        return null;
    }

    private float getSweepScale(int index) {
        return 1.0F;
    }

    /**
     * Redraws only; the viewport is not recomputed.
     */
    public void notifyDataChanged() {
        this.postInvalidate();
    }

    /**
     * Runs the shared animator from 0 to 1 over timeStamp milliseconds, redrawing each frame.
     * Removing the listener before adding it keeps exactly one registration across repeated calls,
     * and cancel stops any run already in progress.
     */
    public void animation(int timeStamp) {
        valueAnimator.cancel();
        valueAnimator.setFloatValues(0f, 1f);
        valueAnimator.removeUpdateListener(mAnimationUpdateListener);
        valueAnimator.addUpdateListener(mAnimationUpdateListener);
        valueAnimator.setDuration(timeStamp);
        valueAnimator.start();
    }

    public OnBingoCircleSeekBarChangeListener getOnBingoCircleSeekBarListener() {
        return mOnBingoCircleSeekBarListener;
    }

    public void setOnBingoCircleSeekBarListener(OnBingoCircleSeekBarChangeListener listener) {
        mOnBingoCircleSeekBarListener = listener;
    }

    /**
     * Replaces the alpha byte and keeps RGB. Alpha is expected in 0..1; for example 0.8 gives 204,
     * so gray 0xFF888888 becomes 0xCC888888.
     */
    public static int setColorAlpha(int color, float alpha) {
        int colorAlpha;
        colorAlpha = (int) (alpha * 0xFF);
        colorAlpha = (colorAlpha << 24) | (color & 0xFFFFFF);
        return colorAlpha;
    }

    /**
     * Prints atan2 in degrees for the four diagonal directions: 45, -45, 135 and -135. This is the
     * range touchTest compares against.
     */
    public static void main(String[] args) {
        double atan2 = Math.atan2(1, 1);
        System.out.println("-->" + (atan2 * 180/ Math.PI));

        atan2 = Math.atan2(-1, 1);
        System.out.println("-->" + (atan2 * 180/ Math.PI));

        atan2 = Math.atan2(1, -1);
        System.out.println("-->" + (atan2 * 180/ Math.PI));

        atan2 = Math.atan2(-1, -1);
        System.out.println("-->" + (atan2 * 180/ Math.PI));
    }


    /**
     * Holds a segment's open flag and the current scale that multiplies its thickness. The
     * animator moves that scale between 1.0 and targetScale over 200 ms.
     */
    private static class ArcSegmentAnimation {

        private boolean isOpen;
        private final ValueAnimator mAnimator = new ValueAnimator();

        private float currentScale = 1.0f;
        private float targetScale = 1.2f;
        private final int duration = 200;

        private AnimationMode mode = AnimationMode.ZOOM_OUT;

        /**
         * isOpen becomes true at once, before the animation finishes. Cancelling and clearing
         * listeners first leaves one listener, and starting from currentScale means reversing
         * midway does not jump. Example: interrupted at 1.1, it animates from 1.1 to 1.2 over the
         * full 200 ms.
         */
        public void startAnimation(final AnimatorUpdateListener listener) {
            isOpen = true;
            mAnimator.cancel();
            mAnimator.removeAllUpdateListeners();

            mAnimator.setFloatValues(currentScale, targetScale);
            mAnimator.addUpdateListener(animation -> {
                currentScale = (float) animation.getAnimatedValue();
                Log.d(TAG, "isOpen :" + isOpen);
                Log.d(TAG, "update scale : " + currentScale);
                if (listener != null) {
                    listener.onAnimationUpdate(animation);
                }

            });
            mAnimator.setDuration(duration);
            mAnimator.start();
        }

        /**
         * Mirrors startAnimation but heads back to scale 1.0 and clears the open flag immediately.
         */
        public void endAnimation(final AnimatorUpdateListener listener) {
            isOpen = false;
            mAnimator.cancel();
            mAnimator.removeAllUpdateListeners();

            mAnimator.setFloatValues(currentScale, 1.0F);
            mAnimator.setDuration(duration);
            mAnimator.addUpdateListener(animation -> {
                currentScale = (float) animation.getAnimatedValue();
                Log.d(TAG, "isOpen :" + isOpen);
                Log.d(TAG, "update scale : " + currentScale);
                if (listener != null) {
                    listener.onAnimationUpdate(animation);
                }
            });
            mAnimator.start();
        }

        /**
         * Drops listeners before cancelling, so the cancel triggers no further redraw callbacks.
         */
        public void recycle() {
            mAnimator.removeAllUpdateListeners();
            mAnimator.cancel();
        }
    }



    public interface OnBingoCircleSeekBarChangeListener {

        /**
         * 用户点击时调用，即按下时调用
         * @param view BingoCircleSeekBar
         */
        void onStartTrackingTouch(BingoCircleSeekBar view);

        /**
         * 移动过程中调用
         *
         * @param view BingoCircleSeekBar
         * @param progressInfo ProgressInfo
         * @param fromUser true 为用户点击，否则为自动滑动
         */
        void onProgressChanged(BingoCircleSeekBar view, ProgressInfo progressInfo, boolean fromUser);

        /**
         * 停止时调用
         *
         * @param view BingoCircleSeekBar
         */
        void onStopTrackingTouch(BingoCircleSeekBar view);


        /**
         * 点击扇块时调用
         *
         * @param view BingoCircleSeekBar
         * @param segment 点击的对应 {@link ArcSegment} 对象
         * @param segmentIndex 点击的对应 {@link ArcSegment} 索引
         */
        void onArcSegmentTouch(BingoCircleSeekBar view, ArcSegment segment, int segmentIndex);
    }

    /**
     * 扇块数据模型
     */
    public static class ArcSegment {

        /**
         * Degrees measured clockwise with 0 at the top of the ring, because drawing subtracts 90
         * from it.
         */
        public float startAngle;
        public float sweepAngle;
        public int color;
        private final ArcSegmentAnimation animation = new ArcSegmentAnimation();
        /**
         * Base stroke thickness in pixels, before the animation scale is applied.
         */
        public int thickness;


        /**
         * maxScale becomes the scale an opened segment grows to; mode decides which edge stays
         * fixed while it grows.
         */
        public ArcSegment(float startAngle, float sweepAngle, int color, int thickness, float maxScale, AnimationMode mode) {
            this.startAngle = startAngle;
            this.sweepAngle = sweepAngle;
            this.color = color;
            this.thickness = thickness;

            animation.targetScale = maxScale;
            animation.mode = mode;
        }

        /**
         * Leaves angles, colour and thickness at zero, the target scale at 1.2 and the mode at
         * ZOOM_OUT.
         */
        public ArcSegment() {
            super();
        }

        /**
         * 获取 {@link ArcSegment} 的真实的起始角度值
         *
         * @return 起始角度值
         */
        public float getStartAngle() {
            return startAngle;
        }

        /**
         * 在绘制画布时 {@link ArcSegment} 的起始角度
         *
         * @return 起始角度值
         */
        public float getDrawStartAngle() {
            // 扇块扫描的绘制初始角度，以圆最右为起始，顺时针增长，值为正
            // 因此需要将原始数据调整，即原始数据中角度减去90°角
            // 如果角度值超过了180°，那么已经在3、4象限，所以最终的值为(原始角度 - 360°)
            float drawStartAngle;
            // For stored angles from 0 to 360, the result falls in (-180, 180], the range atan2
            // gives in touchTest. Example: 0 gives -90, 270 gives 180 and stays, and 300 gives
            // 210, which becomes -150.
            if ((drawStartAngle = this.getStartAngle() - 90F) > 180F) {
                drawStartAngle -= 360F;
            }
            return drawStartAngle;
        }

        /**
         * 获取绘制 {@link ArcSegment} 的终止角度值
         *
         * @return 绘制终止角度
         */
        public float getDrawEndAngle() {
            // Can exceed 180; touchTest adds 360 to the touch angle so these ends still match.
            return this.getDrawStartAngle() + this.getSweepAngle();
        }

        /**
         * 设置 {@link ArcSegment} 起始角度
         *
         * @param startAngle 角度
         */
        public void setStartAngle(float startAngle) {
            this.startAngle = startAngle;
        }

        /**
         * 获取 {@link ArcSegment} 的扫描角度值
         *
         * @return 扫描角度值
         */
        public float getSweepAngle() {
            return sweepAngle;
        }

        /**
         * 设置 {@link ArcSegment} 扫描角度
         *
         * @param sweepAngle 角度
         */
        public void setSweepAngle(float sweepAngle) {
            this.sweepAngle = sweepAngle;
        }

        /**
         * 获取 {@link ArcSegment} 的颜色
         *
         * @return {@link ArcSegment} 颜色
         * @see Color
         */
        public int getColor() {
            return color;
        }

        /**
         * 设置 {@link ArcSegment} 的颜色。
         *
         * @param color {@link ArcSegment} 颜色
         * @see Color
         */
        public void setColor(int color) {
            this.color = color;
        }

        /**
         * 获取 {@link ArcSegment} 扇块的动画展示方式
         *
         * @return 扇块动画展示方式
         */
        public AnimationMode getMode() {
            return animation.mode;
        }

        /**
         * 设置 {@link ArcSegment} 的动画展示方式
         * @param mode {@link ArcSegment}动画展示方式
         */
        public void setMode(AnimationMode mode) {
            animation.mode = mode;
        }

        /**
         * 获取 {@link ArcSegment} 扇块的绘制厚度
         *
         * @return {@link ArcSegment} 扇块的绘制厚度
         */
        public int getThickness() {
            return thickness;
        }

        /**
         * 设置 {@link ArcSegment} 扇块的绘制厚度
         *
         * @param thickness 绘制厚度
         */
        public void setThickness(int thickness) {
            this.thickness = thickness;
        }

        /**
         * 获取 {@link ArcSegment} 扇块的当前厚度
         *
         * @return {@link ArcSegment} 扇块的当前厚度
         */
        public float getCurrentThickness() {
            // Base thickness times the animated scale; this is what both drawing and hit testing
            // use.
            return this.getThickness() * animation.currentScale;
        }

        /**
         * 获取 {@link ArcSegment} 扇块的最大厚度
         * @return {@link ArcSegment} 扇块的最大厚度
         */
        public float getMaxThickness() {
            return this.getThickness() * animation.targetScale;
        }

        /**
         * 设置 {@link ArcSegment} 扇块的缩放因子。
         *
         * @param scale 缩放因子
         */
        public void setScale(float scale) {
            // Only the target changes. An open segment keeps its present scale until its next
            // animation.
            animation.targetScale = scale;
        }

        /**
         * 指定的 {@link ArcSegment} 是否是展示状态
         * @return 展示为 true，否则为 false
         */
        public boolean isOpen() {
            // Reflects the flag set at the start of the last open or close call, even while that
            // animation is still running.
            return animation.isOpen;
        }

        /**
         * 销毁释放资源
         */
        public void recycle() {
            animation.recycle();
        }

        @Override
        public String toString() {
            return "ArcSegment{" +
                    "startAngle=" + startAngle +
                    ", sweepAngle=" + sweepAngle +
                    ", color=" + color +
                    ", thickness=" + thickness +
                    ", animation=" + animation +
                    '}';
        }
    }

    /**
     * Segment and its index, paired as the argument to onProgressChanged.
     */
    public static class ProgressInfo {

        public ArcSegment arcSegment;
        public int segmentIndex;

    }

    /**
     * {@link ArcSegment} 的缩放方式
     */
    public enum AnimationMode {

        /**
         * 扇块的起始点不变，大小变更。
         */
        ZOOM_OUT,

        /**
         * 扇块的起始点移动，大小变更。
         */
        ZOOM_IN,

        /**
         * 扇块的中心点不动
         */
        ZOOM_IN_OUT

    }

}
