/*
 * Draws a horizontal range selector: a track, a filled segment between two draggable thumbs, and a
 * value label above the thumb being dragged. init reads styled attributes into value fields paired
 * with "has" flags, builds oval or rounded-rectangle GradientDrawables where no drawable was
 * given, then the apply methods push tint, corner radius and sizes into the drawables and the Size
 * holders. onSizeChanged places the track inside the padding, and invalidateAndUpdateBounds turns
 * the start and end values into thumb and progress rectangles. onTouchEvent picks a thumb, and
 * trackTouchEvent clamps it to its viewport, converts its pixel position back into values and
 * reports them through the listener. During a drag a ValueAnimator grows the touched thumb and
 * drawProgressText shows the formatter's text.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.cydaria.smartaquariumpro.R;

/**
 * 双滑块
 */

public class BingoDoubleSeekBar extends View {

    private static final String TAG = BingoDoubleSeekBar.class.getName();

    /**
     * Label size in sp; getDefaultTextSize converts it to pixels when no boTextSize attribute is
     * given.
     */
    private static final int TEXT_DEFAULT_SIZE = 12;
    private static final int THUMB_DEFAULT_SIZE = 16; //dp
    private static final int TRACK_DEFAULT_HEIGHT = 2; //dp
    /**
     * Unlike the dp constants around it, this width is used as raw pixels: applyTrackSize and
     * applyProgressSize fall back to it while mViewport is still empty.
     */
    private static final int TRACK_DEFAULT_WIDTH = 200;
    private static final int TRACK_DEFAULT_CORNER_RADIUS = 8; //dp
    /**
     * Target of startAnimation. The draw methods grow the touched thumb by (scale - 1) * width / 2
     * on every side, so a 32 px thumb at 1.5 gains 8 px per side and is drawn 48 px wide.
     */
    private static final float THUMB_SCALE = 1.5f; //滑动时缩放比例

    /**
     * Passed as fromUser to onProgressChanged. It turns true on ACTION_DOWN and false when
     * setStartProgress or setEndProgress changes a value.
     */
    private boolean mIsFromUser;

    private OnBingoDoubleSeekBarChangeListener mOnBingoSeekBarChangeListener;

    private DisplayMetrics mDisplayMetrics;//用于将dp转换为px

    /** 左滑块 */
    private boolean mIsUserDefLeftThumb = false; //是否自定义滑块
    /**
     * Each style value in these groups has a flag beside it, and the apply methods use the value
     * only when its flag is set, so an explicit zero can be told apart from a value that was never
     * given.
     */
    private ColorStateList mLeftThumbTint; //滑块颜色
    private boolean mLeftHasThumbTint = false; //判断是否设置过滑块颜色
    private Drawable mLeftThumb; //滑块背景
    private int mLeftThumbWidth; //滑块宽度
    private boolean mHasLeftThumbWidth = false; //判断是否设置过滑块宽度
    private int mLeftThumbHeight; //滑块高度
    private boolean mHasLeftThumbHeight = false; //判断是否设置过滑块高度

    /** 右滑块 */
    private boolean mIsUserDefRightThumb = false; //是否自定义滑块
    private ColorStateList mRightThumbTint; //滑块颜色
    private boolean mRightHasThumbTint = false; //判断是否设置过滑块颜色
    private Drawable mRightThumb; //滑块背景
    private int mRightThumbWidth; //滑块宽度
    private boolean mHasRightThumbWidth = false; //判断是否设置过滑块宽度
    private int mRightThumbHeight; //滑块高度
    private boolean mHasRightThumbHeight = false; //判断是否设置过滑块高度

    /** 轨道 */
    private ColorStateList mTrackTint; //轨道颜色
    private boolean mHasTrackTint = false; //判断是否设置过轨道颜色
    private Drawable mTrackDrawable; //轨道
    private int mTrackHeight; //轨道高度
    private boolean mHasTrackHeight = false; //判断是否设置过轨道高度
    private int mTrackCornerRadius; //轨道圆角
    private boolean mHasTrackCornerRadius; //判断是否设置过轨道圆角

    /** 进度条 */
    private ColorStateList mProgressTint;
    private boolean mHasProgressTint = false;
    private Drawable mProgressDrawable;
    private int mProgressHeight;
    private boolean mHasProgressHeight = false;
    private int mProgressCornerRadius;
    private boolean mHasProgressCornerRadius;


    /** 进度提示文字 */
    private int mTextOffsetX;
    private int mTextOffsetY;
    /**
     * Pixel size that applyTextStyle copies into mTextPaint. It comes from the boTextSize
     * attribute, from setTextSize, or from the 12sp default.
     */
    private int mTextSize;
    private int mTextColor;

    /**
     * Shared between onMeasure, which measures a sample string with it, and drawProgressText,
     * which draws the label; applyTextStyle must have run for either to use the right size.
     */
    private final Paint mTextPaint = new Paint();
    /**
     * Reused rather than allocated each time: onMeasure fills it from the sample string, and every
     * drawProgressText call overwrites it with the current label.
     */
    private final Rect mTextBounds = new Rect(); //文字范围


    private final Rect mViewport = new Rect(); //控件大小 减去padding
    private final Rect mLeftThumbBounds = new Rect();    //左滑块大小
    private final Rect mRightThumbBounds = new Rect();   //右滑块大小
    private final Rect mTrackBounds = new Rect();    //轨道大小
    private final Rect mProgressBounds = new Rect();    //进度条大小
    /**
     * Horizontal range the left thumb's center may take during a drag. updateThumbViewport sets
     * it, and trackTouchEvent reads only its left and right edges.
     */
    private final Rect mLeftThumbViewport = new Rect(); //左滑块滑动视口
    private final Rect mRightThumbViewport = new Rect(); //右滑块滑动视口

    /**
     * Both thumb sizes start at the raw number 16 until applyLeftThumbSize and applyRightThumbSize
     * in init replace them with pixel values.
     */
    private final Size mLeftThumbSize = new Size(THUMB_DEFAULT_SIZE, THUMB_DEFAULT_SIZE); //左滑块尺寸
    private final Size mRightThumbSize = new Size(THUMB_DEFAULT_SIZE, THUMB_DEFAULT_SIZE); //右滑块尺寸
    /**
     * onSizeChanged overwrites the width with the full view width. The height sets the track's
     * vertical centering, and applyProgressSize may copy it.
     */
    private final Size mTrackSize = new Size(TRACK_DEFAULT_WIDTH, TRACK_DEFAULT_HEIGHT); //轨道尺寸
    private final Size mProgressSize = new Size(TRACK_DEFAULT_WIDTH, TRACK_DEFAULT_HEIGHT); //进度条尺寸

    /** 范围 */
    private int mMinValue = 0;
    /**
     * Together with mMinValue this sets the value span: a value v sits at (v - min) / (max - min)
     * of the track width.
     */
    private int mMaxValue = 100;

    /** 当前进度 */
    private int mStartProgress = 0;
    /**
     * Stored as ints. trackTouchEvent rounds the dragged positions back into these fields, so the
     * setters and a drag both write them.
     */
    private int mEndProgress = 100;

    /** touch事件 */
    private float mTouchDownX;
    /**
     * Only the hit tests on ACTION_DOWN use the down Y; drag direction and slop use X alone.
     */
    private float mTouchDownY;
    private int mScaledTouchSlop;
    /**
     * Marks which thumb the current gesture moves. Both can be true when the down point lies where
     * the thumbs overlap, until ensureTouchedThumb keeps one of them.
     */
    private boolean mTouchedLeftThumb;
    private boolean mTouchedRightThumb;
    /**
     * True when the down point fell inside a thumb rectangle; only then can ACTION_MOVE start a
     * drag after the slop is crossed.
     */
    private boolean mIsTouchedThumb;
    /**
     * onStartTrackingTouch sets this and onStopTrackingTouch clears it. It decides whether moves
     * are tracked and whether the label is drawn.
     */
    private boolean mIsDragging;


    /** 动画 */
    private final ValueAnimator mAnimator = new ValueAnimator();
    private final Interpolator mAnimationInterceptor = new LinearInterpolator();
    private final int mAnimationDuration = 200;//ms
    /**
     * Current thumb scale: 1.0 at rest, animated toward THUMB_SCALE while dragging. drawLeftThumb
     * and drawRightThumb read it on every frame.
     */
    private float mAnimationScale = 1.0f;
    /**
     * Stores each animated value and posts a redraw only when the value differs, so repeated equal
     * frames cause no extra invalidation.
     */
    private final ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = animator -> {
        float scale = (float) animator.getAnimatedValue();
        if (scale != mAnimationScale) {
            mAnimationScale = scale;
            postInvalidate();
        }
    };

    /**
     * One instance, mutated in place by trackTouchEvent. Every listener call and formatter call
     * receives this same object, so a caller that keeps values must copy them.
     */
    private final ProgressInfo mProgressInfo = new ProgressInfo();

    /**
     * Each constructor routes through init. A view built in code passes null attrs, so it gets the
     * typed-array defaults written in init.
     */
    public BingoDoubleSeekBar(Context context) {
        super(context);
        init(context, null, 0);
    }

    public BingoDoubleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public BingoDoubleSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Order matters here: mDisplayMetrics must be set before the default-size helpers convert dp,
     * the typed array is recycled only after its last read, and the drawables must exist before
     * the apply calls at the end.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {

        mDisplayMetrics = context.getResources().getDisplayMetrics();
        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        //获取自定义属性值
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BingoDoubleSeekBar, defStyleAttr, 0);

        // The range is read first because the start and end defaults just below use mMinValue and
        // mMaxValue; with no attributes the bar spans 0 to 100 with both thumbs at the ends.
        mMinValue = typedArray.getInt(R.styleable.BingoDoubleSeekBar_minValue, 0);
        mMaxValue = typedArray.getInt(R.styleable.BingoDoubleSeekBar_maxValue, 100);

        mStartProgress = typedArray.getInt(R.styleable.BingoDoubleSeekBar_startProgress, mMinValue);
        mEndProgress = typedArray.getInt(R.styleable.BingoDoubleSeekBar_endProgress, mMaxValue);

        // getDimension returns pixels, so the label size is in pixels from here on; the fallback
        // is 12sp converted.
        mTextSize = (int) typedArray.getDimension(R.styleable.BingoDoubleSeekBar_boTextSize, getDefaultTextSize());
        mTextColor = typedArray.getColor(R.styleable.BingoDoubleSeekBar_boTextColor, Color.BLACK);
        mTextOffsetX = (int) typedArray.getDimension(R.styleable.BingoDoubleSeekBar_textOffsetX, 0);
        mTextOffsetY = (int) typedArray.getDimension(R.styleable.BingoDoubleSeekBar_textOffsetY, 0);


        // These defaults are computed once in pixels for the fallbacks below; for example, at
        // density 2.0 they are 32, 4 and 16 px.
        int defThumbSize = getThumbDefaultSize();
        int defTrackHeight = getTrackDefaultHeight();
        int defTrackCornerRadius = getTrackDefaultCornerRadius();

        /** 初始化左滑块颜色 */
        if (typedArray.hasValue(R.styleable.BingoDoubleSeekBar_leftThumbTint)) {
            mLeftThumbTint = typedArray.getColorStateList(R.styleable.BingoDoubleSeekBar_leftThumbTint);
            mLeftHasThumbTint = true;
        }

        /** 初始化左滑块宽度 */
        if (typedArray.hasValue(R.styleable.BingoDoubleSeekBar_leftThumbWidth)) {
            // The width stays in pixels; applyLeftThumbSize uses it only because the flag below is
            // set.
            mLeftThumbWidth = (int) typedArray.getDimension(R.styleable.BingoDoubleSeekBar_leftThumbWidth, defThumbSize);
            mHasLeftThumbWidth = true;
        }

        /** 初始化左滑块高度 */
        if (typedArray.hasValue(R.styleable.BingoDoubleSeekBar_leftThumbHeight)) {
            mLeftThumbHeight = (int) typedArray.getDimension(R.styleable.BingoDoubleSeekBar_leftThumbHeight, defThumbSize);
            mHasLeftThumbHeight = true;
        }

        /** 初始化左滑块样式 */
        if (typedArray.hasValue(R.styleable.BingoDoubleSeekBar_leftThumb)) {
            // A custom drawable sets the flag that makes applyLeftThumbSize use the drawable's
            // intrinsic size instead of a square default.
            mLeftThumb = typedArray.getDrawable(R.styleable.BingoDoubleSeekBar_leftThumb);
            mIsUserDefLeftThumb = true;
        } else {
            //默认使用圆形背景
            GradientDrawable thumbDrawable = new GradientDrawable();
            // The default oval takes its color from getLeftThumbTint, which is green when no
            // leftThumbTint attribute was given.
            thumbDrawable.setColor(getLeftThumbTint());
            thumbDrawable.setShape(GradientDrawable.OVAL);
            mLeftThumb = thumbDrawable;
            mLeftThumb.setCallback(this);
        }
        // Registering this view as callback lets the drawable request redraws of the view.
        if (null != mLeftThumb) {
            mLeftThumb.setCallback(this);
        }

        /**------------------------------------------------------------------华丽的分割线---------------------------------------------------------------*/

        /** 初始化右滑块颜色 */
        if (typedArray.hasValue(R.styleable.BingoDoubleSeekBar_rightThumbTint)) {
            mRightThumbTint = typedArray.getColorStateList(R.styleable.BingoDoubleSeekBar_rightThumbTint);
            mRightHasThumbTint = true;
        }

        /** 初始化右滑块宽度 */
        if (typedArray.hasValue(R.styleable.BingoDoubleSeekBar_rightThumbWidth)) {
            mRightThumbWidth = (int) typedArray.getDimension(R.styleable.BingoDoubleSeekBar_rightThumbWidth, defThumbSize);
            mHasRightThumbWidth = true;
        }

        /** 初始化右滑块高度 */
        if (typedArray.hasValue(R.styleable.BingoDoubleSeekBar_rightThumbHeight)) {
            mRightThumbHeight = (int) typedArray.getDimension(R.styleable.BingoDoubleSeekBar_rightThumbHeight, defThumbSize);
            mHasRightThumbHeight = true;
        }

        /** 初始化右滑块样式 */
        if (typedArray.hasValue(R.styleable.BingoDoubleSeekBar_rightThumb)) {
            this.mRightThumb = typedArray.getDrawable(R.styleable.BingoDoubleSeekBar_rightThumb);
            mIsUserDefRightThumb = true;
        } else {
            //默认使用圆形背景
            GradientDrawable thumbDrawable = new GradientDrawable();
            // The right thumb gets the same default oval, colored from getRightThumbTint.
            thumbDrawable.setColor(getRightThumbTint());
            thumbDrawable.setShape(GradientDrawable.OVAL);
            mRightThumb = thumbDrawable;
        }
        if (null != mRightThumb) {
            mRightThumb.setCallback(this);
        }

        /**------------------------------------------------------------------华丽的分割线---------------------------------------------------------------*/
        // 初始化轨道的颜色
        if (typedArray.hasValue(R.styleable.BingoDoubleSeekBar_trackTint)) {
            mTrackTint = typedArray.getColorStateList(R.styleable.BingoDoubleSeekBar_trackTint);
            mHasTrackTint = true;
        }

        /** 初始化轨道高度 */
        if (typedArray.hasValue(R.styleable.BingoDoubleSeekBar_trackHeight)) {
            // An explicit track height wins over the drawable's intrinsic height in
            // applyTrackSize.
            mTrackHeight = (int) typedArray.getDimension(R.styleable.BingoDoubleSeekBar_trackHeight, defTrackHeight);
            mHasTrackHeight = true;
        }

        /** 初始化轨道圆角高度 */
        if (typedArray.hasValue(R.styleable.BingoDoubleSeekBar_trackCornerRadius)) {
            mTrackCornerRadius = (int) typedArray.getDimension(R.styleable.BingoDoubleSeekBar_trackCornerRadius, defTrackCornerRadius);
            mHasTrackCornerRadius = true;
        }


        /** 初始化轨道样式 */
        if (typedArray.hasValue(R.styleable.BingoDoubleSeekBar_track)) {
            // 自定义
            mTrackDrawable = typedArray.getDrawable(R.styleable.BingoDoubleSeekBar_track);
        } else {
            // 未自定义，使用默认
            GradientDrawable thumbTrack = new GradientDrawable();
            // The default track is a rectangle in the trackTint color, or red, rounded by the 8dp
            // default; applyTrackCornerRadius later replaces that radius when the
            // trackCornerRadius attribute is set.
            thumbTrack.setColor(getTrackTint());
            thumbTrack.setShape(GradientDrawable.RECTANGLE);
            thumbTrack.setCornerRadius(defTrackCornerRadius);
            mTrackDrawable = thumbTrack;
        }
        if (null != mTrackDrawable) {
            mTrackDrawable.setCallback(this);
        }

        /** 初始化进度条颜色 */
        if (typedArray.hasValue(R.styleable.BingoDoubleSeekBar_progressTint)) {
            mProgressTint = typedArray.getColorStateList(R.styleable.BingoDoubleSeekBar_progressTint);
            mHasProgressTint = true;
        }

        /** 初始化进度条高度 */
        if (typedArray.hasValue(R.styleable.BingoDoubleSeekBar_progressHeight)) {
            // Progress height falls back to the same 2dp default as the track.
            mProgressHeight = (int) typedArray.getDimension(R.styleable.BingoDoubleSeekBar_progressHeight, defTrackHeight);
            mHasProgressHeight = true;
        }

        /** 初始化进度条圆角高度 */
        if (typedArray.hasValue(R.styleable.BingoDoubleSeekBar_progressCornerRadius)) {
            mProgressCornerRadius = (int) typedArray.getDimension(R.styleable.BingoDoubleSeekBar_progressCornerRadius, defTrackCornerRadius);
            mHasProgressCornerRadius = true;
        }

        /** 初始化进度条样式 */
        if (typedArray.hasValue(R.styleable.BingoDoubleSeekBar_progress)) {
            // 自定义
            mProgressDrawable = typedArray.getDrawable(R.styleable.BingoDoubleSeekBar_progress);
        } else {
            // 未自定义，使用默认
            GradientDrawable thumbTrack = new GradientDrawable();
            // When no progressTint is given, getProgressTint supplies the opaque 0xFF8BC34A color.
            thumbTrack.setColor(getProgressTint());
            thumbTrack.setShape(GradientDrawable.RECTANGLE);
            thumbTrack.setCornerRadius(defTrackCornerRadius);
            mProgressDrawable = thumbTrack;
        }
        if (null != mProgressDrawable) {
            mProgressDrawable.setCallback(this);
        }
        // The typed array must not be read after recycle, so every attribute read happens above
        // this line.
        typedArray.recycle();

        // Tints are applied before sizes because applyLeftThumbTint may replace the drawable with
        // its mutate() result, and the size code then reads the intrinsic size of the final
        // drawable.
        applyLeftThumbTint();
        applyRightThumbTint();

        applyTrackTint();
        applyTrackCornerRadius();

        applyProgressTint();
        applyProgressCornerRadius();

        applyLeftThumbSize();
        applyRightThumbSize();
        // The track size must come before the progress size: with no intrinsic height,
        // applyProgressSize copies mTrackSize.height.
        applyTrackSize();
        applyProgressSize();
        applyTextStyle();

        postInvalidate();
    }

    /** ---------------------------------------------------------------范围---------------------------------------------------------------------------------- */

    public int getMinValue() {
        return mMinValue;
    }

    /**
     * The start and end values are left as they are; only their pixel positions are recomputed
     * against the new span, and no listener is called.
     */
    public void setMinValue(int minValue) {
        if (minValue != mMinValue) {
            this.mMinValue = minValue;
            invalidateAndUpdateBounds();
            postInvalidate();
        }
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    /**
     * Same as setMinValue: the thumbs move to reflect the new span, but the values themselves keep
     * their current numbers.
     */
    public void setMaxValue(int maxValue) {
        if (maxValue != mMaxValue) {
            this.mMaxValue = maxValue;
            invalidateAndUpdateBounds();
            postInvalidate();
        }
    }

    /** ---------------------------------------------------------------起始值---------------------------------------------------------------------------------- */

    /** get set */
    public int getStartProgress() {
        return mStartProgress;
    }

    /**
     * The value is stored as given, and invalidateAndUpdateBounds derives the left thumb's
     * position from it.
     */
    public void setStartProgress(int startProgress) {
        if (startProgress != mStartProgress) {
            this.mStartProgress = startProgress;
            // ACTION_DOWN sets this flag again. The setters do not call the listener; they only
            // recompute positions.
            mIsFromUser = false;
            invalidateAndUpdateBounds();
            postInvalidate();
        }
    }

    /** ---------------------------------------------------------------结束值---------------------------------------------------------------------------------- */

    public int getEndProgress() {
        return mEndProgress;
    }

    /**
     * Mirror of setStartProgress for the right thumb.
     */
    public void setEndProgress(int endProgress) {
        if (endProgress != mEndProgress) {
            this.mEndProgress = endProgress;
            mIsFromUser = false;
            invalidateAndUpdateBounds();
            postInvalidate();
        }
    }

    /** ---------------------------------------------------------------滑块尺寸---------------------------------------------------------------------------------- */

    private int getThumbDefaultSize() {
        // Converts 16dp to pixels, truncating toward zero; at density 2.0 this is 32, at 1.5 it is
        // 24.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, THUMB_DEFAULT_SIZE, mDisplayMetrics);
    }


    /** ---------------------------------------------------------------轨道尺寸---------------------------------------------------------------------------------- */

    private int getTrackDefaultHeight() {
        // 2dp track height in pixels; at density 3.0 this is 6.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TRACK_DEFAULT_HEIGHT, mDisplayMetrics);
    }

    private int getTrackDefaultCornerRadius() {
        // 8dp default corner radius in pixels for the GradientDrawable track and progress.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TRACK_DEFAULT_CORNER_RADIUS, mDisplayMetrics);
    }

    /** ---------------------------------------------------------------文字---------------------------------------------------------------------------------- */

    private int getDefaultTextSize() {
        // Converted as sp, so the default label follows the user's font scale as well as the
        // density.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_DEFAULT_SIZE, mDisplayMetrics);
    }

    /** ---------------------------------------------------------------滑动监听器---------------------------------------------------------------------------------- */

    public OnBingoDoubleSeekBarChangeListener getOnBingoSeekBarChangeListener() {
        return mOnBingoSeekBarChangeListener;
    }

    /**
     * Null is allowed; every callback site checks for null first. onDetachedFromWindow sets this
     * back to null, so a listener must be set again after reattaching.
     */
    public void setOnBingoSeekBarChangeListener(OnBingoDoubleSeekBarChangeListener onBingoSeekBarChangeListener) {
        this.mOnBingoSeekBarChangeListener = onBingoSeekBarChangeListener;
    }

    /**
     * 进度文字属性
     */

    public int getTextSize() {
        return mTextSize;
    }

    /**
     * Takes pixels, matching the value read from boTextSize. The new size affects only later draws
     * and measurements.
     */
    public void setTextSize(int textSize) {
        if (textSize != mTextSize) {
            this.mTextSize = textSize;
            applyTextStyle();
            postInvalidate();
        }
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int textColor) {
        if (textColor != mTextColor) {
            this.mTextColor = textColor;
            applyTextStyle();
            postInvalidate();
        }
    }

    /**
     * Copies size and color into the shared paint; onMeasure and drawProgressText both depend on
     * the paint being current.
     */
    private void applyTextStyle() {
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);
    }

    private int getTextHeight() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSize, mDisplayMetrics);
    }


    /**
     * 左滑块属性
     */

    public void setLeftThumb(Drawable thumb) {
        // A null drawable keeps the current one.
        if (null == thumb) {
            return;
        }

        // Removes this view as callback of the old drawable so it no longer requests redraws of
        // this view. When the same instance is passed again, this is skipped and its callback
        // stays set.
        if (null != this.mLeftThumb && thumb != this.mLeftThumb) {
            this.mLeftThumb.setCallback(null);
        }
        this.mLeftThumb = thumb;
        thumb.setCallback(this);
        // From now on applyLeftThumbSize treats the thumb as custom and sizes it from the explicit
        // width and height or from the drawable's intrinsic size.
        this.mIsUserDefLeftThumb = true;
        applyLeftThumbTint();
        applyLeftThumbSize();
        postInvalidate();
    }

    /** 设置滑块颜色 */
    public void setLeftThumbTint(ColorStateList tint) {
        // Compared by reference, so a distinct but equal ColorStateList is applied again. A null
        // tint still sets the flag, and applyLeftThumbTint then passes null to setTintList.
        if (tint != mLeftThumbTint) {
            mLeftThumbTint = tint;
            mLeftHasThumbTint = true;
            applyLeftThumbTint();
            postInvalidate();
        }
    }

    /**
     * Returns green when no tint was ever set, which is the color the default oval in init uses.
     */
    public ColorStateList getLeftThumbTint() {
        return mLeftHasThumbTint ? mLeftThumbTint : ColorStateList.valueOf(Color.GREEN);
    }


    /**
     * For the default oval, applyLeftThumbSize uses the larger of width and height for both sides,
     * so setting only a width of 40 gives a 40x40 thumb.
     */
    public void setLeftThumbWidth(int width) {
        if (width != mLeftThumbWidth) {
            mLeftThumbWidth = width;
            mHasLeftThumbWidth = true;
            applyLeftThumbSize();
            postInvalidate();
        }
    }

    public void setLeftThumbHeight(int height) {
        if (height != mLeftThumbHeight) {
            mLeftThumbHeight = height;
            mHasLeftThumbHeight = true;
            applyLeftThumbSize();
            postInvalidate();
        }
    }

    /**
     * 右滑块属性
     */

    public void setRightThumb(Drawable thumb) {
        // A null drawable keeps the current one.
        if (null == thumb) {
            return;
        }

        // Same detach rule as setLeftThumb: only a different old drawable loses its callback.
        if (null != this.mRightThumb && thumb != this.mRightThumb) {
            this.mRightThumb.setCallback(null);
        }
        this.mRightThumb = thumb;
        thumb.setCallback(this);
        this.mIsUserDefRightThumb = true;
        applyRightThumbTint();
        applyRightThumbSize();
        postInvalidate();
    }

    /** 设置滑块颜色 */
    public void setRightThumbTint(ColorStateList tint) {
        if (tint != mRightThumbTint) {
            mRightThumbTint = tint;
            mRightHasThumbTint = true;
            applyRightThumbTint();
            postInvalidate();
        }
    }

    public ColorStateList getRightThumbTint() {
        // Returns green when no right tint was set, matching the left thumb's default.
        return mRightHasThumbTint ? mRightThumbTint : ColorStateList.valueOf(Color.GREEN);
    }


    /**
     * For a custom right thumb with no intrinsic width, the width stays 0 unless a width is set
     * here.
     */
    public void setRightThumbWidth(int width) {
        if (width != mRightThumbWidth) {
            mRightThumbWidth = width;
            mHasRightThumbWidth = true;
            applyRightThumbSize();
            postInvalidate();
        }
    }

    public void setRightThumbHeight(int height) {
        if (height != mRightThumbHeight) {
            mRightThumbHeight = height;
            mHasRightThumbHeight = true;
            applyRightThumbSize();
            postInvalidate();
        }
    }


    /**
     * 轨道属性
     */

    public void setTrack(Drawable track) {
        // A null drawable keeps the current one.
        if (null == track) {
            return;
        }
        // The old track drawable stops requesting redraws of this view once detached.
        if (null != this.mTrackDrawable && track != this.mTrackDrawable) {
            this.mTrackDrawable.setCallback(null);
        }
        this.mTrackDrawable = track;
        track.setCallback(this);
        // Tint, size and corner radius are applied again to the new drawable; the radius has
        // effect only if it is a GradientDrawable.
        applyTrackTint();
        applyTrackSize();
        applyTrackCornerRadius();
        postInvalidate();
    }


    public void setTrackTint(ColorStateList tint) {
        if (tint != mTrackTint) {
            mTrackTint = tint;
            mHasTrackTint = true;
            applyTrackTint();
            postInvalidate();
        }
    }

    /**
     * Red is the fallback when no track tint was given, the same color the default track uses in
     * init.
     */
    public ColorStateList getTrackTint() {
        return mHasTrackTint ? mTrackTint : ColorStateList.valueOf(Color.RED);
    }


    /**
     * Updates mTrackSize; mTrackBounds is derived from that size in onSizeChanged.
     */
    public void setTrackHeight(int height) {
        if (height != mTrackHeight) {
            mTrackHeight = height;
            mHasTrackHeight = true;
            applyTrackSize();
            postInvalidate();
        }
    }


    /**
     * Takes effect only on a GradientDrawable track; other drawable types keep their own shape.
     */
    public void setTrackCornerRadius(int radius) {
        if (radius != mTrackCornerRadius) {
            mTrackCornerRadius = radius;
            mHasTrackCornerRadius = true;
            applyTrackCornerRadius();
            postInvalidate();
        }
    }


    /**
     * 进度条属性
     */

    public void setProgress(Drawable progress) {
        // A null drawable keeps the current one.
        if (null == progress) {
            return;
        }
        if (null != this.mProgressDrawable && progress != this.mProgressDrawable) {
            this.mProgressDrawable.setCallback(null);
        }
        this.mProgressDrawable = progress;
        progress.setCallback(this);
        applyProgressTint();
        applyProgressSize();
        applyProgressCornerRadius();
        postInvalidate();
    }


    /**
     * Like the thumb tint setters, a null tint still marks the tint as set.
     */
    public void setProgressTint(ColorStateList tint) {
        if (tint != mProgressTint) {
            mProgressTint = tint;
            mHasProgressTint = true;
            applyProgressTint();
            postInvalidate();
        }
    }

    /**
     * Fallback color used when no progress tint was given.
     */
    public ColorStateList getProgressTint() {
        return mHasProgressTint ? mProgressTint : ColorStateList.valueOf(0xFF8BC34A);
    }


    /**
     * An explicit height also stops applyProgressSize from copying the track height.
     */
    public void setProgressHeight(int height) {
        if (height != mProgressHeight) {
            mProgressHeight = height;
            mHasProgressHeight = true;
            applyProgressSize();
            postInvalidate();
        }
    }


    /**
     * Only a GradientDrawable progress drawable is rounded by this radius.
     */
    public void setProgressCornerRadius(int radius) {
        if (radius != mProgressCornerRadius) {
            mProgressCornerRadius = radius;
            mHasProgressCornerRadius = true;
            applyProgressCornerRadius();
            postInvalidate();
        }
    }

    /**
     * 生命周期
     */

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The update listener is cleared here, but startAnimation adds it back, so a reattached
        // view can still animate its thumbs.
        super.onDetachedFromWindow();
        setOnBingoSeekBarChangeListener(null);
        mAnimator.cancel();
        mAnimator.removeAllUpdateListeners();
        mAnimator.removeAllListeners();
    }

    /**
     * Example: width 300, no padding, 32 px thumbs, viewport height 60 and track height 4 give a
     * track from x 16 to 284 (width 268) and y 28 to 32. Insetting by half a thumb lets a thumb
     * center reach each track end without the thumb leaving the padding box.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        //可视区域
        mViewport.left = getPaddingStart();
        mViewport.top = getPaddingTop();
        mViewport.right = getWidth() - getPaddingEnd();
        mViewport.bottom = getHeight() - getPaddingBottom();

        // Stores the full view width, padding included; onMeasure reads this as the wrap width on
        // the next measure pass.
        mTrackSize.width = w;

        //高度居中
        mTrackBounds.left = mViewport.left + mLeftThumbSize.width / 2;
        mTrackBounds.top = mViewport.top + mViewport.height() / 2 - mTrackSize.height / 2;
        mTrackBounds.right = mViewport.right - mRightThumbSize.width / 2;
        mTrackBounds.bottom = mTrackBounds.top + mTrackSize.height;

        invalidateAndUpdateBounds();
    }

    /**
     * Example: min 0, max 100, start 25, end 75, track left 16 and width 268 give st 67 and et
     * 201, so the left thumb spans 67 to 99, the right thumb 201 to 233, and progress runs from 83
     * to 217. The method does not invalidate; callers post the redraw.
     */
    private void invalidateAndUpdateBounds() {

        int maxValue = mMaxValue - mMinValue;

        //计算进度对应滑块的位置
        float sp = ((mStartProgress - mMinValue) / (float) maxValue);
        float ep = ((mEndProgress - mMinValue) / (float) maxValue);

        // The cast truncates toward zero, so a fraction of a pixel is dropped rather than rounded.
        int st = (int) (sp * mTrackBounds.width());
        int et = (int) (ep * mTrackBounds.width());

        /** --------------------------------------左滑块--------------------------------------------*/
        // 给滑块设置上下左右坐标
        mLeftThumbBounds.left = (mTrackBounds.left + st) - mLeftThumbSize.width / 2;
        // Each thumb is centered vertically in the viewport on its own, so thumbs of different
        // heights still share a center line with the track.
        mLeftThumbBounds.top = mViewport.top + mViewport.height() / 2 - mLeftThumbSize.height / 2;
        mLeftThumbBounds.right = mLeftThumbBounds.left + mLeftThumbSize.width;
        mLeftThumbBounds.bottom = mLeftThumbBounds.top + mLeftThumbSize.height;

        /** ---------------------------------------右滑块-------------------------------------------*/
        mRightThumbBounds.left = (mTrackBounds.left + et) - mRightThumbSize.width / 2;
        mRightThumbBounds.top = mViewport.top + mViewport.height() / 2 - mRightThumbSize.height / 2;
        mRightThumbBounds.right = mRightThumbBounds.left + mRightThumbSize.width;
        mRightThumbBounds.bottom = mRightThumbBounds.top + mRightThumbSize.height;

        /** ---------------------------------------进度条-------------------------------------------*/
        mProgressBounds.left = (mLeftThumbBounds.left + mLeftThumbSize.width / 2);
        mProgressBounds.right = (mRightThumbBounds.left + mRightThumbSize.width / 2);
        // The progress bar is centered by its own height, so a bar thicker than the track stays
        // centered on the same line.
        mProgressBounds.top = mViewport.top + mViewport.height() / 2 - mProgressSize.height / 2;
        mProgressBounds.bottom = mProgressBounds.top + mProgressSize.height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //测量出文字的Rect范围，包括宽度、高度
        mTextPaint.getTextBounds("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ123456789.", 0, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ123456789.".length(), mTextBounds);

        int measureWidth = 0;
        int measureHeight = 0;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        //atMost 表示控件设置了，wrap_content属性
        //unspecified 可理解为未指定父容器，如scrollview嵌套后就是未指定父容器
        //exactly 表示控件设置为确定值
        int wrapWidth = mTrackSize.getWidth();
        // Example: thumbs 32 px, track 4 px and a measured sample text 20 px high give 1.5 * 32 +
        // 20 = 68. The 1.5 factor equals THUMB_SCALE, the size a touched thumb grows to.
        int wrapHeight = (int) (1.5f * Math.max(Math.max(mLeftThumbSize.height, mRightThumbSize.height), Math.max(mProgressSize.height, mTrackSize.height))) + mTextBounds.height();

        // UNSPECIFIED takes the track width (200 px before the first layout, otherwise the last
        // view width), AT_MOST caps it at the parent's limit, and EXACTLY uses the given size.
        switch (widthMode) {
            case MeasureSpec.UNSPECIFIED://未指定大小
                measureWidth = wrapWidth;
                break;
            case MeasureSpec.AT_MOST://wrap_content
                measureWidth = Math.min(wrapWidth, widthSize);
                break;
            case MeasureSpec.EXACTLY:
                measureWidth = widthSize;
                break;
            default:
                measureWidth = 0;
        }

        // Height uses the same three rules, with wrapHeight in place of the track width.
        switch (heightMode) {
            case MeasureSpec.UNSPECIFIED:
                measureHeight = wrapHeight;
                break;
            case MeasureSpec.AT_MOST:
                measureHeight = Math.min(wrapHeight, heightSize);
                break;
            case MeasureSpec.EXACTLY:
                measureHeight = heightSize;
                break;
            default:
                measureHeight = 0;
        }

        setMeasuredDimension(measureWidth, measureHeight);
    }

    /**
     * Starting from the current scale rather than 1.0 lets an interrupted shrink grow back without
     * a jump. Removing the listener before adding it keeps exactly one registration.
     */
    private void startAnimation() {
        mAnimator.cancel();
        mAnimator.setFloatValues(mAnimationScale, THUMB_SCALE);
        mAnimator.setDuration(200);
        mAnimator.setInterpolator(mAnimationInterceptor);
        mAnimator.removeUpdateListener(mAnimatorUpdateListener);
        mAnimator.addUpdateListener(mAnimatorUpdateListener);
        mAnimator.start();
    }

    /**
     * Animates back to 1.0 from wherever the scale is, with the same duration and interpolator as
     * startAnimation.
     */
    private void endAnimation() {
        mAnimator.cancel();
        mAnimator.setFloatValues(mAnimationScale, 1.0f);
        mAnimator.setDuration(200);
        mAnimator.setInterpolator(mAnimationInterceptor);
        mAnimator.removeUpdateListener(mAnimatorUpdateListener);
        mAnimator.addUpdateListener(mAnimatorUpdateListener);
        mAnimator.start();
    }

    /**
     * Draw order puts the progress over the track, the thumbs over both, and the label last so it
     * sits on top; restoreToCount undoes any canvas state the draws leave.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int i = canvas.save();
        //绘制轨道
        drawTrack(canvas);

        //绘制进度条
        drawProgress(canvas);

        //绘制左滑块
        drawLeftThumb(canvas);

        //绘制右滑块
        drawRightThumb(canvas);

        //滑动视图时进度提示
        drawProgressText(canvas);

        canvas.restoreToCount(i);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a disabled bar pass the whole gesture to its parents.
        if (!isEnabled()) {
            return false;
        }

        // getAction keeps pointer-index bits, so secondary-pointer events match none of the cases
        // below and fall through.
        int action = event.getAction();
        float eX = event.getX();
        float eY = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownX = eX;
                mTouchDownY = eY;
                // Set on every new touch, so listeners get true for changes coming from this
                // gesture.
                mIsFromUser = true;

                // Both hit tests use the down point against the thumb rectangles as they stand
                // now.
                mTouchedLeftThumb = isTouchedLeftThumb();
                mTouchedRightThumb = isTouchedRightThumb();
                mIsTouchedThumb = mTouchedLeftThumb || mTouchedRightThumb;

                //如果触摸到滑块
                if (mIsTouchedThumb) {
                    // The viewports are fixed at touch-down, so for the whole gesture each thumb
                    // is limited by a track end and by the other thumb's center as it was here.
                    updateThumbViewport();
                    //如果没有同时触摸两个滑块区域
                    if (!mTouchedLeftThumb || !mTouchedRightThumb) {
                        startDrag(event);
                    }
                } else {
                    /** 都没触摸到滑块 */
                    //如果左滑块没触及，但是在删选结束值之前点击，则依然触发滑块
                    if (eX < mLeftThumbBounds.left && eX >= mTrackBounds.left) {
                        mTouchedLeftThumb = true;
                        updateThumbViewport();
                        startDrag(event);
                    }

                    //如果右滑块没触及，但是在删选结束值之后点击，则依然触发滑块
                    if (eX > mRightThumbBounds.right && eX <= mTrackBounds.right) {
                        mTouchedRightThumb = true;
                        updateThumbViewport();
                        startDrag(event);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:

                // Once dragging, every move repositions the thumb. Before that, a drag starts only
                // if the down point hit a thumb and the finger has moved more than the touch slop
                // horizontally, for example more than 16 px from mTouchDownX.
                if (mIsDragging) {
                    //如果已经按下，则跟踪touch事件
                    trackTouchEvent(event);
                } else {
                    // 判断是否触摸到滑块且移动距离超过阈值
                    if (mIsTouchedThumb && (Math.abs(eX - mTouchDownX) > mScaledTouchSlop)) {
                        //如果是用户刻意的滑动，否则忽略
                        startDrag(event);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                //如果已经按下，则松手后跟踪touch事件
                if (mIsDragging) {
                    // The position at the up event is tracked before stopping, so the listener's
                    // last progress update matches where the finger left.
                    trackTouchEvent(event);
                    onStopTrackingTouch();
                    setPressed(false);
                    //动画
                    endAnimation();
                } else {
                    //点击某一个滑块适合，进度触发
                    onStartTrackingTouch();
                    // A gesture that never started a drag still sends start, one progress update
                    // at the up position and stop; with no thumb selected, the values are only
                    // recomputed from the current rectangles.
                    trackTouchEvent(event);
                    onStopTrackingTouch();
                }
                // The touched flags stay set after UP, so the shrink started by endAnimation keeps
                // growing and shrinking the released thumb; the next ACTION_DOWN overwrites them.
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture reports stop but no final position, and clears the touched
                // flags before recomputing the viewports.
                if (mIsDragging) {
                    onStopTrackingTouch();
                    setPressed(false);
                }
                mIsTouchedThumb = false;
                mTouchedLeftThumb = false;
                mTouchedRightThumb = false;
                updateThumbViewport();
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Order matters: onStartTrackingTouch sets mIsDragging, ensureTouchedThumb then uses this
     * event's X to choose between overlapping thumbs, and the first trackTouchEvent snaps the
     * chosen thumb to the finger.
     */
    private void startDrag(MotionEvent event) {
        setPressed(true);
        onStartTrackingTouch();
        ensureTouchedThumb(event);
        startAnimation();
        trackTouchEvent(event);

        // Asking the parent not to intercept keeps containers such as scrolling views from taking
        // over the gesture while a thumb moves.
        if (null != getParent()) {
            //手指触发后，必须保持与父控件沟通权限
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void trackTouchEvent(MotionEvent event) {
        //同时处理左右滑块滑动处理计算逻辑


        /** -----------------------------------------------左滑块判断及处理---------------------------------------------*/
        //是否触摸到左滑块
        if (mTouchedLeftThumb) {
            // Example: left viewport 16 to 217 and finger at 250 clamp the center to 217, so the
            // left thumb spans 201 to 233; both thumbs then share one position and overlap.
            float X = event.getX();
            float newLeftX = X;
            float lvpLeft = mLeftThumbViewport.left;
            float lvpRight = mLeftThumbViewport.right;

            //限制滑块移动范围
            if (newLeftX < lvpLeft) {
                newLeftX = lvpLeft;
            } else if (newLeftX > lvpRight) {
                newLeftX = lvpRight;
            }
            //坐标不能进入触发区域
            mLeftThumbBounds.left = (int) (newLeftX - mLeftThumbSize.width / 2);
            mLeftThumbBounds.right = mLeftThumbBounds.left + mLeftThumbSize.width;
        }

        /** -----------------------------------------------右滑块判断及处理---------------------------------------------*/
        //是否触摸到右滑块
        if (mTouchedRightThumb) {

            float X = event.getX();
            float newRightX = X;
            float rvpLeft = mRightThumbViewport.left;
            float rvpRight = mRightThumbViewport.right;

            //限制滑块移动范围
            if (newRightX < rvpLeft) {
                newRightX = rvpLeft;
            } else if (newRightX > rvpRight) {
                newRightX = rvpRight;
            }
            //坐标不能进入触发区域
            mRightThumbBounds.left = (int) (newRightX - mRightThumbSize.width / 2);
            mRightThumbBounds.right = mRightThumbBounds.left + mRightThumbSize.width;
        }
        /** -----------------------------------------------进度条相关处理---------------------------------------------*/
        mProgressBounds.left = (mLeftThumbBounds.right - mLeftThumbSize.width / 2);
        // The progress bar always runs between the two thumb centers, recomputed from the thumb
        // rectangles after any move.
        mProgressBounds.right = (mRightThumbBounds.left + mRightThumbSize.width / 2);

        /** -----------------------------------------------值计算相关处理---------------------------------------------*/
        float maxValue = mMaxValue - mMinValue;

        //百分比计算 进度条范围limit
        //左边百分比计算
        float sp = mLeftThumbBounds.left - mTrackBounds.left + mLeftThumbSize.width * 0.5f;
        // The thumb center's offset along the track divided by the track width; because centers
        // are clamped to the track, this stays within 0 to 1.
        float spPercent = sp / mTrackBounds.width();

        //右边百分比计算
        float ep = mRightThumbBounds.left - mTrackBounds.left + mRightThumbSize.width * 0.5f;
        float epPercent = ep / mTrackBounds.width();

        // Example: center offset 201 on a 268 px track gives 0.75, so with min 0 and max 100 start
        // is 75.0.
        float start = maxValue * spPercent + mMinValue;
        float end = maxValue * epPercent + mMinValue;

        // The stored values are rounded, while ProgressInfo below takes the truncated ints, so a
        // start of 74.6 is 75 here and 74 in the info.
        mStartProgress = Math.round(start);
        mEndProgress = Math.round(end);

        // The shared instance is updated in place just before the listener receives it.
        mProgressInfo.startPercent = spPercent;
        mProgressInfo.endPercent = epPercent;
        mProgressInfo.startProgress = (int) start;
        mProgressInfo.endProgress = (int) end;

        // The redraw is requested before the listener runs, and every call passes the current
        // mIsFromUser.
        invalidate();
        if (null != mOnBingoSeekBarChangeListener) {
            mOnBingoSeekBarChangeListener.onProgressChanged(this, mProgressInfo, mIsFromUser);
        }
    }

    /**
     * Setting mIsDragging makes later moves tracked and lets drawProgressText show the label.
     */
    private void onStartTrackingTouch() {
        mIsDragging = true;
        if (null != mOnBingoSeekBarChangeListener) {
            mOnBingoSeekBarChangeListener.onStartTrackingTouch(this);
        }
    }

    /**
     * Clearing mIsDragging hides the label on the next draw and stops move tracking.
     */
    private void onStopTrackingTouch() {
        mIsDragging = false;
        if (null != mOnBingoSeekBarChangeListener) {
            mOnBingoSeekBarChangeListener.onStopTrackingTouch(this);
        }
    }

    /**
     * 同时触摸左右滑块情况处理
     * 向右滑动时动右侧滑块，否则动左侧滑块
     */
    private void ensureTouchedThumb(MotionEvent event) {
        // Example: down at 100 and a move to 120 give an offset of 20, so only the right thumb
        // moves; an offset of 0 or less keeps the left thumb.
        if (mTouchedLeftThumb && mTouchedRightThumb) {
            //只要滑动方向向右，将强制滑动右侧滑块
            float offset = event.getX() - mTouchDownX;
            if (offset > 0) {//从左到右
                mTouchedRightThumb = true;
                mTouchedLeftThumb = false;
            } else {//从右到左
                mTouchedLeftThumb = true;
                mTouchedRightThumb = false;
            }
        }
    }

    /**
     * 应用左滑块颜色
     */
    private void applyLeftThumbTint() {
        // mutate() gives this view its own drawable state so the tint does not reach other
        // drawables sharing the same resource; the field takes the returned drawable. Syncing the
        // state makes a stateful drawable pick its tint for the view's current state.
        if (null != mLeftThumb && mLeftHasThumbTint) {
            mLeftThumb = mLeftThumb.mutate();
            if (mLeftHasThumbTint) {
                mLeftThumb.setTintList(mLeftThumbTint);
            }

            if (mLeftThumb.isStateful()) {
                mLeftThumb.setState(getDrawableState());
            }
        }
    }

    /**
     * 应用右滑块颜色
     */
    private void applyRightThumbTint() {
        // Same as applyLeftThumbTint, for the right thumb.
        if (null != mRightThumb && mRightHasThumbTint) {
            mRightThumb = mRightThumb.mutate();
            if (mRightHasThumbTint) {
                mRightThumb.setTintList(mRightThumbTint);
            }

            if (mRightThumb.isStateful()) {
                mRightThumb.setState(getDrawableState());
            }
        }
    }

    /**
     * 应用左滑块宽高
     */
    private void applyLeftThumbSize() {
        //默认宽高
        int defThumbSize = getThumbDefaultSize();
        int thumbWidth = defThumbSize;
        int thumbHeight = defThumbSize;

        // For a custom thumb, an explicit width wins, else the intrinsic width, else the default.
        // A drawable with intrinsic width -1 and no height set ends up with the default width and
        // height 0.
        if (mIsUserDefLeftThumb) {
            thumbWidth = mHasLeftThumbWidth ? mLeftThumbWidth : (null != mLeftThumb ? ((mLeftThumb.getIntrinsicWidth() != -1) ? mLeftThumb.getIntrinsicWidth() : defThumbSize) : 0);
            thumbHeight = mHasLeftThumbHeight ? mLeftThumbHeight : (null != mLeftThumb && mLeftThumb.getIntrinsicWidth() != -1 ? mLeftThumb.getIntrinsicHeight() : 0);
            //未设置高度且滑块无固有尺寸时，宽度使用默认值
            if (!mHasLeftThumbHeight && null != mLeftThumb && mLeftThumb.getIntrinsicWidth() == -1) {
                thumbWidth = defThumbSize;
            }
        } else {
            // For the default oval, an unset side is 0, so setting only the height to 24 gives
            // max(0, 24), a 24x24 thumb.
            thumbWidth = (mHasLeftThumbWidth || mHasLeftThumbHeight) ? Math.max(mLeftThumbWidth, mLeftThumbHeight) : thumbWidth;
            thumbHeight = thumbWidth;//默认宽高一致
        }
        mLeftThumbSize.width = thumbWidth;
        mLeftThumbSize.height = thumbHeight;
    }

    /**
     * 应用右滑块宽高
     */
    private void applyRightThumbSize() {
        //默认宽高
        int defThumbSize = getThumbDefaultSize();
        int thumbWidth = defThumbSize;
        int thumbHeight = defThumbSize;

        // A custom right thumb with no intrinsic width gets 0 for any side not set explicitly.
        if (mIsUserDefRightThumb) {
            thumbWidth = mHasRightThumbWidth ? mRightThumbWidth : (null != mRightThumb ? ((mRightThumb.getIntrinsicWidth() != -1) ? mRightThumb.getIntrinsicWidth() : 0) : 0);
            thumbHeight = mHasRightThumbHeight ? mRightThumbHeight : (null != mRightThumb ? ((mRightThumb.getIntrinsicWidth() != -1) ? mRightThumb.getIntrinsicHeight() : 0) : 0);
        } else {
            thumbWidth = (mHasRightThumbWidth || mHasRightThumbHeight) ? Math.max(mRightThumbWidth, mRightThumbHeight) : thumbWidth;
            thumbHeight = thumbWidth;
        }
        mRightThumbSize.width = thumbWidth;
        mRightThumbSize.height = thumbHeight;
    }


    /**
     * 判断是否触摸到左滑块
     */
    private boolean isTouchedLeftThumb() {
        // Rect.contains includes the left and top edges but not the right and bottom ones, and the
        // down coordinates are truncated to ints before the test.
        return mLeftThumbBounds.contains((int) mTouchDownX, (int) mTouchDownY);
    }

    /**
     * 判断是否触摸到右滑块
     */
    private boolean isTouchedRightThumb() {
        return mRightThumbBounds.contains((int) mTouchDownX, (int) mTouchDownY);
    }


    /**
     * 更新滑动块的可视化范围
     */
    private void updateThumbViewport() {
        //左滑块的可视坐标范围（轨道到2个触发块之间）
        mLeftThumbViewport.left = mTrackBounds.left;
        // The left thumb's center may move from the track start up to the right thumb's center,
        // and the right thumb's from the left thumb's center to the track end, so the thumbs can
        // meet but not cross. Example: thumbs centered at 83 and 217 on a track from 16 to 284
        // give ranges 16 to 217 and 83 to 284.
        mLeftThumbViewport.top = mViewport.top;
        mLeftThumbViewport.right = (mRightThumbBounds.left + mRightThumbSize.width / 2);
        mLeftThumbViewport.bottom = mViewport.bottom;

        //右滑块的可视坐标范围（2个触发块之间 - 轨道）
        mRightThumbViewport.left = (mLeftThumbBounds.right - mLeftThumbSize.width / 2);
        mRightThumbViewport.top = mViewport.top;
        mRightThumbViewport.right = mTrackBounds.right;
        mRightThumbViewport.bottom = mViewport.bottom;
    }

    /**
     * 绘制左滑块
     */
    private void drawLeftThumb(Canvas canvas) {

        int borderWidth = 0;
        if (mTouchedLeftThumb) {
            // Example: a 32 px thumb at scale 1.25 gets a border of (0.25 * 32) / 2 = 4 px, so it
            // is drawn 40 px wide around the same center.
            borderWidth = (int) ((mAnimationScale - 1.0f) * mLeftThumbSize.width / 2);
        }
        mLeftThumb.setBounds(mLeftThumbBounds.left - borderWidth, mLeftThumbBounds.top - borderWidth, mLeftThumbBounds.right + borderWidth, mLeftThumbBounds.bottom + borderWidth);
        mLeftThumb.draw(canvas);
    }

    /**
     * 绘制右滑块
     */
    private void drawRightThumb(Canvas canvas) {
        // Same growth as the left thumb, driven by the shared mAnimationScale, for the right thumb
        // only when it is the touched one.
        int borderWidth = 0;
        if (mTouchedRightThumb) {
            borderWidth = (int) ((mAnimationScale - 1.0f) * mRightThumbSize.width / 2);
        }
        mRightThumb.setBounds(mRightThumbBounds.left - borderWidth, mRightThumbBounds.top - borderWidth, mRightThumbBounds.right + borderWidth, mRightThumbBounds.bottom + borderWidth);
        mRightThumb.draw(canvas);
    }

    /**
     * 应用轨道颜色
     */
    private void applyTrackTint() {
        // The tint is applied only when one was set, so a custom drawable otherwise keeps its own
        // colors.
        if (null != mTrackDrawable && mHasTrackTint) {
            mTrackDrawable.setTintList(mTrackTint);
            if (mTrackDrawable.isStateful()) {
                mTrackDrawable.setState(getDrawableState());
            }
        }
    }

    /**
     * 应用轨道圆角
     */
    private void applyTrackCornerRadius() {
        // Only GradientDrawable exposes a corner radius, so other drawable types are left
        // unchanged.
        if (mTrackDrawable != null && mHasTrackCornerRadius && mTrackDrawable instanceof GradientDrawable) {
            ((GradientDrawable) mTrackDrawable).setCornerRadius(mTrackCornerRadius);
        }
    }

    private void applyTrackSize() {
        // Before onSizeChanged the viewport is empty, so the width is 200 px during init. The
        // height is the explicit one, else the drawable's intrinsic height, else 2dp.
        int trackWidth = (mViewport.isEmpty() ? TRACK_DEFAULT_WIDTH : mViewport.width());
        int trackHeight = getTrackDefaultHeight();

        //设置了则使用用户设置的，否则使用系统默认
        if (mHasTrackHeight) {
            trackHeight = mTrackHeight;
        } else if (null != mTrackDrawable) {
            if (mTrackDrawable.getIntrinsicHeight() != -1) {
                trackHeight = mTrackDrawable.getIntrinsicHeight();
            }
        }

        mTrackSize.width = trackWidth;
        mTrackSize.height = trackHeight;
    }

    /**
     * 画出轨道
     */
    private void drawTrack(Canvas canvas) {
        // Bounds are set on every frame from mTrackBounds, so a replaced drawable needs no
        // separate layout step.
        mTrackDrawable.setBounds(mTrackBounds);
        mTrackDrawable.draw(canvas);
    }


    /**
     * 应用进度条颜色
     */
    private void applyProgressTint() {
        // Same tint rule as the track: without a set tint the drawable keeps its own colors.
        if (null != mProgressDrawable && mHasProgressTint) {
            mProgressDrawable.setTintList(mProgressTint);
            if (mProgressDrawable.isStateful()) {
                mProgressDrawable.setState(getDrawableState());
            }
        }
    }

    /**
     * 应用进度条圆角
     */
    private void applyProgressCornerRadius() {
        if (mProgressDrawable != null && mHasProgressCornerRadius && mProgressDrawable instanceof GradientDrawable) {
            ((GradientDrawable) mProgressDrawable).setCornerRadius(mProgressCornerRadius);
        }
    }

    private void applyProgressSize() {


        // Without an explicit or intrinsic height, the progress height copies the track height; it
        // falls back to the raw TRACK_DEFAULT_HEIGHT only if the track height is 0.
        int progressWidth = (mViewport.isEmpty() ? TRACK_DEFAULT_WIDTH : mViewport.width());
        int progressHeight = getTrackDefaultHeight();

        //设置了则使用用户设置的，否则使用系统默认
        if (mHasProgressHeight) {
            progressHeight = mProgressHeight;
        } else if (null != mProgressDrawable) {
            if (mProgressDrawable.getIntrinsicHeight() != -1) {
                progressHeight = mProgressDrawable.getIntrinsicHeight();
            } else {
                progressHeight = mTrackSize.height > 0 ? mTrackSize.height : TRACK_DEFAULT_HEIGHT;
            }
        }

        mProgressSize.width = progressWidth;
        mProgressSize.height = progressHeight;
    }

    /**
     * 画出进度条
     */
    private void drawProgress(Canvas canvas) {
        // Bounds come from mProgressBounds, which trackTouchEvent and invalidateAndUpdateBounds
        // keep between the thumb centers.
        mProgressDrawable.setBounds(mProgressBounds);
        mProgressDrawable.draw(canvas);
    }
    /**------------------------------------------------------------------滑动过进度提示---------------------------------------------------------------*/
    //方便后续快捷设置进度格式
    private ProgressTextFormatter mFormatter = DEFAULT_FORMATTER;
    /**
     * Shows the start value when the left thumb is dragged, otherwise the end value, using
     * ProgressInfo's truncated ints.
     */
    private static final ProgressTextFormatter DEFAULT_FORMATTER = (info, boolean1) -> String.valueOf(boolean1 ? info.startProgress : info.endProgress);

    /**
     * 画出进度提示文字
     */
    private void drawProgressText(Canvas canvas) {
        // The label exists only during a drag, and a null formatter yields an empty label.
        if (mIsDragging) {
            String progressMsg = mFormatter != null ? mFormatter.format(mProgressInfo, mTouchedLeftThumb) : "";
            mTextPaint.getTextBounds(progressMsg, 0, progressMsg.length(), mTextBounds);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Using the descent for the baseline puts the bottom of the text's descenders at the
            // thumb's top edge before the offsets. Horizontally the text is centered on the thumb:
            // a thumb at 67 to 99 and a 20 px label start the text at x 73.
            float y = fm.descent;
            if (mTouchedLeftThumb) {
                canvas.drawText(progressMsg, mLeftThumbBounds.left + mLeftThumbSize.width / 2 - mTextBounds.width() / 2 + mTextOffsetX, (int) (mLeftThumbBounds.top - y + mTextOffsetY), mTextPaint);
            }

            if (mTouchedRightThumb) {
                canvas.drawText(progressMsg, mRightThumbBounds.left + mRightThumbSize.width / 2 - mTextBounds.width() / 2 + mTextOffsetX, (int) (mRightThumbBounds.top - y + mTextOffsetY), mTextPaint);
            }
        }
    }

    /** -----------------------------------------------------------------格式化接口---------------------------------------------------------------------------------- */

    public ProgressTextFormatter getFormatter() {
        return mFormatter;
    }

    /**
     * Null is allowed and makes the label empty. No redraw is requested; the new formatter is used
     * on the next draw.
     */
    public void setFormatter(ProgressTextFormatter formatter) {
        this.mFormatter = formatter;
    }

    /**
     * 尺寸相关基类
     */
    private static class Size {
        /**
         * Mutable pair that the outer class reads and writes directly through its fields.
         */
        private int width;
        private int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        @Override
        public Size clone() {
            return new Size(width, height);
        }
    }

    /**
     * Percentages are fractions of the track width from 0 to 1, and the progress values are the
     * truncated forms of the computed floats.
     */
    public static class ProgressInfo {

        public float startPercent;
        public float endPercent;

        public int startProgress;
        public int endProgress;
    }

    /**
     * Called on every frame drawn during a drag, with the shared ProgressInfo and whether the left
     * thumb is the one being dragged.
     */
    public interface ProgressTextFormatter {
        /**
         * 格式化文字
         *
         * @param info       滑动实体类
         * @param isLeftThum 滑动的是否为左滑块
         * @return 返回文字
         */
        String format(ProgressInfo info, boolean isLeftThum);
    }

    /**
     * BingoDoubleSeekBar监听类
     */
    public interface OnBingoDoubleSeekBarChangeListener {
        /**
         * onProgressChanged runs after each tracked position, with the shared ProgressInfo and
         * true when the change came from a touch; the other two bracket each gesture.
         */
        void onProgressChanged(BingoDoubleSeekBar seekBar, ProgressInfo progressInfo, boolean fromUser);

        void onStartTrackingTouch(BingoDoubleSeekBar seekBar);

        void onStopTrackingTouch(BingoDoubleSeekBar seekBar);
    }
}
