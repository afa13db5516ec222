/*
 * Draws and drives a horizontal slider view made of a track, a progress bar from the track's left
 * end to the thumb centre, a thumb, a stroked step-shaped path around the thumb position, and a
 * value label shown while dragging. init reads styled attributes and builds GradientDrawable
 * defaults for any drawable not supplied. It then applies tints, corner radii and sizes.
 * onSizeChanged lays out the track and the draggable strip from the view size, and
 * invalidateAndUpdateBounds places the thumb and progress from mProgress. Touch events run through
 * startDrag and trackTouchEvent, which turn the touch x back into a progress value, fill the
 * shared ProgressInfo and notify the listener, while a ValueAnimator grows the thumb during a
 * drag.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydaria.smartaquariumpro.R;

/**
 * 1. 可设置最大值和最小值
 * 2. 可设置进度、轨道+进度高度、圆角、背景Drawable，轨道和进度颜色
 */
public class BingoPwmSeekBar extends View {
    /**
     * Final scale of the thumb while dragged, which startAnimation animates to; onMeasure also
     * multiplies the tallest of the thumb, progress and track heights by it so the enlarged thumb
     * fits the measured height.
     */
    private static final float THUMB_SCALE = 1.5f;
    /**
     * getThumbDefaultSize, getTrackDefaultHeight and getTrackDefaultCornerRadius convert these
     * defaults from dp, and getDefaultTextSize converts the text size from sp.
     */
    private static final int THUMB_DEFAULT_SIZE = 16;
    private static final int TRACK_DEFAULT_HEIGHT = 2;
    private static final int TRACK_DEFAULT_CORNER_RADIUS = 8;
    /**
     * Used as raw pixels, not dp, as the track and progress width before the first layout;
     * TRACK_DEFAULT_HEIGHT is also used raw in the applyProgressSize fallback.
     */
    private static final int TRACK_DEFAULT_WIDTH = 200;
    private static final int TEXT_DEFAULT_SIZE = 12;
    /**
     * Content rectangle inside the padding, set in onSizeChanged; while it is still empty,
     * applyTrackSize and applyProgressSize fall back to TRACK_DEFAULT_WIDTH.
     */
    private final Rect mViewport = new Rect();

    // SEEK BAR
    private final Rect mThumbBounds = new Rect();
    /**
     * Track rectangle, inset from the viewport by half the thumb width on each side so the thumb
     * stays inside the view at both ends.
     */
    private final Rect mTrackBounds = new Rect();
    /**
     * Runs from the track's left edge to the thumb centre; invalidateAndUpdateBounds and
     * trackTouchEvent move its right edge.
     */
    private final Rect mProgressBounds = new Rect();
    /**
     * Full-height horizontal strip between the track positions of mMinRange and mMaxRange. It is
     * both the hit area that decides whether a press grabs the thumb and the range trackTouchEvent
     * clamps the thumb centre to.
     */
    private final Rect mThumbViewport = new Rect();
    /**
     * Initial sizes in raw pixels; init replaces them through applyThumbSize, applyTrackSize and
     * applyProgressSize, and onSizeChanged overwrites the track width with the view width.
     */
    private final Size mThumbSize = new Size(16, 16);
    private final Size mTrackSize = new Size(200, 2);
    private final Size mProgressSize = new Size(200, 2);
    /**
     * Passed to onProgressChanged as fromUser: setProgress(int) sets it to true and ACTION_DOWN
     * sets it back to false.
     */
    private boolean mIsFromUser;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; the value label is drawn only
     * while it is set.
     */
    private boolean mIsDragging;
    /**
     * Set on ACTION_DOWN when the press lands in mThumbViewport and cleared only on ACTION_CANCEL
     * or the next ACTION_DOWN. After ACTION_UP, drawThumb therefore still applies the shrinking
     * scale from endAnimation.
     */
    private boolean mIsTouchedThumb;

    /**
     * Position of the last ACTION_DOWN, used for the hit test and for measuring horizontal
     * movement against mScaledTouchSlop.
     */
    private float mTouchDownX;
    private float mTouchDownY;
    /**
     * Pixel distance a finger may move before ACTION_MOVE counts as a drag, taken from
     * ViewConfiguration.
     */
    private int mScaledTouchSlop;
    private DisplayMetrics mDisplayMetrics;

    // RANGE
    /**
     * 最小值
     */
    private int mMinValue = 0;
    /**
     * 最大值
     */
    private int mMaxValue = 100;
    /**
     * 当前进度值
     */
    private int mProgress;

    /*
    * 滑块最小位置对应的值
    * */
    private int mMinRange = 0;

    /*
     * 滑块最大位置对应的值
     * */
    private int mMaxRange = 100;

    // THUMB
    @Nullable
    private Drawable mThumb;
    /**
     * Explicit thumb size in pixels from attributes; it is only used when the matching mHas flag
     * is set, and otherwise applyThumbSize uses intrinsic or default sizes.
     */
    private int mThumbWidth;
    private int mThumbHeight;
    /**
     * True when the thumb came from the pwm_thumb attribute; applyThumbSize then sizes width and
     * height separately, while the built-in oval is kept square.
     */
    private boolean mIsUserDefThumb = false;
    /**
     * Each mHas flag records that a value was supplied by attribute or setter. The tint and
     * corner-radius apply methods skip values whose flag is unset, and the size methods fall back
     * to intrinsic or default sizes.
     */
    private boolean mHasThumbTint = false;
    private boolean mHasThumbWidth = false;
    private boolean mHasThumbHeight = false;
    private ColorStateList mThumbTint;

    // PROGRESS
    @Nullable
    private Drawable mProgressDrawable;
    /**
     * Same flag scheme as the thumb; mProgressHeight only sets the height of mProgressBounds,
     * because its width follows the thumb.
     */
    private int mProgressCornerRadius;
    private int mProgressHeight;
    private boolean mHasProgressCornerRadius = false;
    private boolean mHasProgressTint = false;
    private boolean mHasProgressHeight = false;
    private ColorStateList mProgressTint;

    // TRACK
    @Nullable
    private Drawable mTrackDrawable;
    /**
     * mTrackHeight feeds mTrackSize, whose height sets the track rectangle in onSizeChanged and
     * also serves as the fallback progress height.
     */
    private int mTrackCornerRadius;
    private int mTrackHeight;
    private boolean mHasTrackCornerRadius = false;
    private boolean mHasTrackTint = false;
    private boolean mHasTrackHeight = false;
    private ColorStateList mTrackTint;

    // TEXT
    private final Paint mTextPaint = new Paint();
    /**
     * Text size in pixels, as read with getDimension or passed to setTextSize; applyTextStyle
     * copies it into mTextPaint.
     */
    private int mTextSize;
    private int mTextColor;
    /**
     * Scratch rectangle: onMeasure fills it with the bounds of a sample string and
     * drawProgressText refills it with the formatted label.
     */
    private final Rect mTextBounds = new Rect();
    /**
     * Single shared instance filled by trackTouchEvent and handed to the listener and formatter;
     * each change overwrites it, and setProgress(int) does not update it.
     */
    private final ProgressInfo mProgressInfo = new ProgressInfo();
    /**
     * Extra pixel shift applied to the label position relative to the thumb centre and thumb top.
     */
    private int mTextOffsetX;
    private int mTextOffsetY;
    @Nullable
    private ProgressTextFormatter mFormatter = DEFAULT_FORMATTER;

    // OTHERS
    @Nullable
    private OnBingoSeekBarChangeListener mOnBingoSeekBarChangeListener;
    /**
     * Formats the progress as a plain decimal integer. Being static, it is initialised at class
     * load, before the instance field mFormatter that refers to it above.
     */
    private static final ProgressTextFormatter DEFAULT_FORMATTER = new ProgressTextFormatter() {
        @NonNull
        @Override
        public String format(ProgressInfo stats) {
            return String.valueOf(stats.progress);
        }
    };

    // ANIMATION
    private final ValueAnimator mAnimator = new ValueAnimator();
    /**
     * Drives mAnimationScale from its current value to THUMB_SCALE on drag start and back to 1 on
     * release, linearly over mAnimationDuration milliseconds.
     */
    private final Interpolator mAnimationInterceptor = new LinearInterpolator();
    private final int mAnimationDuration = 200;
    /**
     * Current thumb scale factor between 1 and THUMB_SCALE; drawThumb enlarges the thumb bounds by
     * it while mIsTouchedThumb is set.
     */
    private float mAnimationScale = 1;
    private final ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener =
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                    float animValue = (float) valueAnimator.getAnimatedValue();
                    // Redraws only when the animated value actually changed; postInvalidate may be
                    // called from any thread.
                    if (animValue != mAnimationScale) {
                        mAnimationScale = animValue;
                        postInvalidate();
                    }
                }
            };

    // WAVE
    private int mWaveHeight = 32;
    /**
     * Wave geometry in pixels: the offset insets the path ends from the track edges, the height is
     * how far the path rises above or drops below the track, and the thickness is the stroke
     * width.
     */
    private int mWaveOffset = 16;
    private int mWaveThickness = 2;
    /**
     * Stroke-only paint configured in init from the wave attributes; drawWave resets and rebuilds
     * mWavePath on each frame.
     */
    private final Paint mWavePaint = new Paint();
    private final Path mWavePath = new Path();

    public BingoPwmSeekBar(Context context) {
        super(context);
        init(context, null, 0);
    }

    public BingoPwmSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public BingoPwmSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Shared by every constructor: reads attributes, builds default drawables, then applies style
     * values in an order the size fallbacks depend on.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mDisplayMetrics = context.getResources().getDisplayMetrics();
        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BingoPwmSeekBar, defStyleAttr, 0);
        mMinValue = a.getInt(R.styleable.BingoPwmSeekBar_pwm_minValue, 0);
        mMaxValue = a.getInt(R.styleable.BingoPwmSeekBar_pwm_maxValue, 100);
        // Progress defaults to mMinValue, so mMinValue must be read first.
        mProgress = a.getInt(R.styleable.BingoPwmSeekBar_pwm_progress, mMinValue);

        mTextSize = (int) a.getDimension(R.styleable.BingoPwmSeekBar_pwm_boTextSize, getDefaultTextSize());
        mTextColor = a.getColor(R.styleable.BingoPwmSeekBar_pwm_boTextColor, Color.BLACK);

        mTextOffsetX = (int) a.getDimension(R.styleable.BingoPwmSeekBar_pwm_textOffsetX, 0);
        mTextOffsetY = (int) a.getDimension(R.styleable.BingoPwmSeekBar_pwm_textOffsetY, 0);

        // These are values on the min..max scale; onSizeChanged maps them to the pixel strip the
        // thumb may be dragged within.
        mMinRange = a.getInt(R.styleable.BingoPwmSeekBar_pwm_minRange, 0);
        mMaxRange = a.getInt(R.styleable.BingoPwmSeekBar_pwm_maxRange, 100);

        // These defaults are raw pixels, unlike the dp-converted thumb and track defaults.
        mWaveHeight = (int) a.getDimension(R.styleable.BingoPwmSeekBar_pwm_wave_height, 32);
        mWaveThickness = (int) a.getDimension(R.styleable.BingoPwmSeekBar_pwm_wave_thickness, 2);
        mWaveOffset = (int) a.getDimension(R.styleable.BingoPwmSeekBar_pwm_wave_offset, 16);
        int mWaveColor = a.getColor(R.styleable.BingoPwmSeekBar_pwm_wave_color, Color.RED);
        mWavePaint.setColor(mWaveColor);
        // The stroke width equals mWaveThickness, which drawWave also uses to centre the vertical
        // segment on the thumb.
        mWavePaint.setStrokeWidth(mWaveThickness);
        mWavePaint.setStyle(Paint.Style.STROKE);

        int thumbDefSize = getThumbDefaultSize();
        int trackDefHeight = getTrackDefaultHeight();
        int trackDefCornerRadius = getTrackDefaultCornerRadius();

        if (a.hasValue(R.styleable.BingoPwmSeekBar_pwm_thumbTint)) {
            mThumbTint = a.getColorStateList(R.styleable.BingoPwmSeekBar_pwm_thumbTint);
            mHasThumbTint = true;
        }
        if (a.hasValue(R.styleable.BingoPwmSeekBar_pwm_thumbWidth)) {
            mThumbWidth = (int) a.getDimension(R.styleable.BingoPwmSeekBar_pwm_thumbWidth, thumbDefSize);
            mHasThumbWidth = true;
        }
        if (a.hasValue(R.styleable.BingoPwmSeekBar_pwm_thumbHeight)) {
            mThumbHeight = (int) a.getDimension(R.styleable.BingoPwmSeekBar_pwm_thumbHeight, thumbDefSize);
            mHasThumbHeight = true;
        }
        // A supplied drawable keeps its own shape; otherwise an oval is built and coloured from
        // getThumbTint, which is Color.GREEN unless a tint was given.
        if (a.hasValue(R.styleable.BingoPwmSeekBar_pwm_thumb)) {
            mThumb = a.getDrawable(R.styleable.BingoPwmSeekBar_pwm_thumb);
            mIsUserDefThumb = true;
        } else {
            GradientDrawable thumbGradientDrawable = new GradientDrawable();
            thumbGradientDrawable.setColor(getThumbTint());
            thumbGradientDrawable.setShape(GradientDrawable.OVAL);
            mThumb = thumbGradientDrawable;
            mThumb.setCallback(this);
        }
        // Registering the view as callback lets the drawable request redraws of this view.
        if (mThumb != null) {
            mThumb.setCallback(this);
        }

        if (a.hasValue(R.styleable.BingoPwmSeekBar_pwm_trackTint)) {
            mTrackTint = a.getColorStateList(R.styleable.BingoPwmSeekBar_pwm_trackTint);
            mHasTrackTint = true;
        }
        if (a.hasValue(R.styleable.BingoPwmSeekBar_pwm_trackHeight)) {
            mTrackHeight = (int) a.getDimension(R.styleable.BingoPwmSeekBar_pwm_trackHeight, trackDefHeight);
            mHasTrackHeight = true;
        }
        if (a.hasValue(R.styleable.BingoPwmSeekBar_pwm_trackCornerRadius)) {
            mTrackCornerRadius = (int) a.getDimension(R.styleable.BingoPwmSeekBar_pwm_trackCornerRadius, trackDefCornerRadius);
            mHasTrackCornerRadius = true;
        }
        // Without a pwm_track drawable, a rectangle with the default corner radius and the
        // getTrackTint colour (Color.RED unless tinted) is used.
        if (a.hasValue(R.styleable.BingoPwmSeekBar_pwm_track)) {
            mTrackDrawable = a.getDrawable(R.styleable.BingoPwmSeekBar_pwm_track);
        } else {
            GradientDrawable trackGradientDrawable = new GradientDrawable();
            trackGradientDrawable.setColor(getTrackTint());
            trackGradientDrawable.setShape(GradientDrawable.RECTANGLE);
            trackGradientDrawable.setCornerRadius(trackDefCornerRadius);
            mTrackDrawable = trackGradientDrawable;
        }
        if (mTrackDrawable != null) {
            mTrackDrawable.setCallback(this);
        }

        if (a.hasValue(R.styleable.BingoPwmSeekBar_pwm_progressTint)) {
            mProgressTint = a.getColorStateList(R.styleable.BingoPwmSeekBar_pwm_progressTint);
            mHasProgressTint = true;
        }
        if (a.hasValue(R.styleable.BingoPwmSeekBar_pwm_progressHeight)) {
            mProgressHeight = (int) a.getDimension(R.styleable.BingoPwmSeekBar_pwm_progressHeight, trackDefHeight);
            mHasProgressHeight = true;
        }
        if (a.hasValue(R.styleable.BingoPwmSeekBar_pwm_progressCornerRadius)) {
            mProgressCornerRadius = (int) a.getDimension(R.styleable.BingoPwmSeekBar_pwm_progressCornerRadius, trackDefCornerRadius);
            mHasProgressCornerRadius = true;
        }
        // The fallback progress rectangle uses the fixed colour from getProgressTint unless
        // pwm_progressTint was set.
        if (a.hasValue(R.styleable.BingoPwmSeekBar_pwm_progressDrawable)) {
            mProgressDrawable = a.getDrawable(R.styleable.BingoPwmSeekBar_pwm_progressDrawable);
        } else {
            GradientDrawable progressGradientDrawable = new GradientDrawable();
            progressGradientDrawable.setColor(getProgressTint());
            progressGradientDrawable.setShape(GradientDrawable.RECTANGLE);
            progressGradientDrawable.setCornerRadius(trackDefCornerRadius);
            mProgressDrawable = progressGradientDrawable;
        }
        if (mProgressDrawable != null) {
            mProgressDrawable.setCallback(this);
        }

        // Recycled only after the last attribute read, since the TypedArray can't be used
        // afterwards.
        a.recycle();

        // Tints and radii are applied to whichever drawables exist, including the default ones
        // built above.
        applyThumbTint();
        applyTrackTint();
        applyTrackCornerRadius();

        applyProgressTint();
        applyProgressCornerRadius();

        // Thumb and track sizes must come before applyProgressSize, which falls back to the track
        // height; onSizeChanged later reads mThumbSize and mTrackSize to lay out the track.
        applyThumbSize();
        applyTrackSize();
        applyProgressSize();
        // Copies text size and colour into mTextPaint before onMeasure measures text with it.
        applyTextStyle();

        invalidate();
    }

    /**
     * Converts the dp constant to pixels with the current display density; for example, 16 dp at
     * density 3 gives 48 px.
     */
    private int getThumbDefaultSize() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, THUMB_DEFAULT_SIZE, mDisplayMetrics);
    }

    private int getTrackDefaultHeight() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TRACK_DEFAULT_HEIGHT, mDisplayMetrics);
    }

    private int getTrackDefaultCornerRadius() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TRACK_DEFAULT_CORNER_RADIUS, mDisplayMetrics);
    }

    /**
     * Uses COMPLEX_UNIT_SP so the default text size follows the user's font scale.
     */
    private int getDefaultTextSize() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_DEFAULT_SIZE, mDisplayMetrics);
    }

    public int getMinValue() {
        return mMinValue;
    }

    /**
     * Recomputes the thumb and progress bounds for the new scale; mThumbViewport keeps the strip
     * from the last onSizeChanged, and no listener is notified.
     */
    public void setMinValue(int value) {
        if (value != mMinValue) {
            mMinValue = value;
            invalidateAndUpdateBounds();
            postInvalidate();
        }
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(int value) {
        if (value != mMaxValue) {
            mMaxValue = value;
            invalidateAndUpdateBounds();
            postInvalidate();
        }
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * The value is not clamped to mMinValue..mMaxValue, so a value outside that range places the
     * thumb beyond the track ends. It sets mIsFromUser, leaves mProgressInfo as it is and calls no
     * listener.
     */
    public void setProgress(int progress) {
        if (progress != mProgress) {
            mProgress = progress;
            mIsFromUser = true;
            invalidateAndUpdateBounds();
            postInvalidate();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    // THUMB
    ////////////////////////////////////////////////////////////////////////////////
    public ColorStateList getThumbTint() {
        return mHasThumbTint ? mThumbTint : ColorStateList.valueOf(Color.GREEN);
    }

    /**
     * Mutates first so tinting this drawable does not change other drawables sharing its loaded
     * state. It then syncs the state so a stateful tint list picks the colour for the view's
     * current state.
     */
    private void applyThumbTint() {
        if (mThumb != null && mHasThumbTint) {
            mThumb = mThumb.mutate();
            if (mHasThumbTint) {
                mThumb.setTintList(mThumbTint);
            }
            if (mThumb.isStateful()) {
                mThumb.setState(getDrawableState());
            }
        }
    }

    /**
     * A user-defined thumb takes its width and height each from the attribute, else the drawable's
     * intrinsic size, else the dp default; an intrinsic size of -1 means none. The built-in oval
     * is kept square: for example, only pwm_thumbWidth = 20 px gives max(20, 0) = 20 by 20.
     */
    private void applyThumbSize() {
        int defaultThumbSize = getThumbDefaultSize();
        int actualWidth = 0;
        int actualHeight = 0;
        if (mIsUserDefThumb) {
            if (mHasThumbWidth) {
                actualWidth = mThumbWidth;
            } else if (mThumb != null) {
                actualWidth = mThumb.getIntrinsicWidth() != -1 ?
                        mThumb.getIntrinsicWidth() : defaultThumbSize;
            }
            if (mHasThumbHeight) {
                actualHeight = mThumbHeight;
            } else if (mThumb != null) {
                if (mThumb.getIntrinsicHeight() != -1) {
                    actualHeight = mThumb.getIntrinsicHeight();
                } else {
                    actualHeight = defaultThumbSize;
                }
            }
        } else {
            actualWidth = actualHeight = mHasThumbWidth || mHasThumbHeight ? Math.max(mThumbWidth, mThumbHeight) : defaultThumbSize;
        }
        mThumbSize.setWidth(actualWidth);
        mThumbSize.setHeight(actualHeight);
    }

    private void drawThumb(Canvas canvas) {
        // Grows every side by half the extra width: at scale 1.5 a 48 px thumb gains (1.5 - 1) *
        // 48 / 2 = 12 px per side and is drawn at 72 px around the same centre.
        int offset = mIsTouchedThumb ? (int) ((mAnimationScale - 1) * mThumbSize.getWidth() / 2) : 0;
        mThumb.setBounds(
                mThumbBounds.left - offset,
                mThumbBounds.top - offset,
                mThumbBounds.right + offset,
                mThumbBounds.bottom + offset
        );
        // The wave path is drawn before the thumb so the thumb covers it where they overlap.
        drawWave(canvas);
        mThumb.draw(canvas);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // PROGRESS
    ////////////////////////////////////////////////////////////////////////////////
    public void setProgress(@Nullable Drawable progress) {
        // Detaches the old drawable's callback so it no longer triggers redraws of this view.
        if (mProgressDrawable != null && progress != mProgressDrawable) {
            mProgressDrawable.setCallback(null);
        }
        mProgressDrawable = progress;
        // Re-applies the stored tint, height and radius so earlier settings carry over to the new
        // drawable.
        applyProgressTint();
        applyProgressSize();
        applyProgressCornerRadius();
        postInvalidate();
    }

    public void setProgressTint(ColorStateList tint) {
        if (tint != mProgressTint) {
            mProgressTint = tint;
            mHasProgressTint = true;
            applyProgressTint();
            postInvalidate();
        }
    }

    public ColorStateList getProgressTint() {
        return mHasProgressTint ? mProgressTint : ColorStateList.valueOf(0xFF8BC34A);
    }

    public void setProgressHeight(int height) {
        if (height != mProgressHeight) {
            mProgressHeight = height;
            mHasProgressHeight = true;
            applyProgressSize();
            postInvalidate();
        }
    }

    public void setProgressCornerRadius(int cornerRadius) {
        if (cornerRadius != mProgressCornerRadius) {
            mProgressCornerRadius = cornerRadius;
            mHasProgressCornerRadius = true;
            applyProgressCornerRadius();
            postInvalidate();
        }
    }

    /**
     * Skipped unless a progress tint was supplied, which leaves the drawable's own colours in
     * place.
     */
    private void applyProgressTint() {
        if (mProgressDrawable != null && mHasProgressTint) {
            mProgressDrawable.setTintList(mProgressTint);
            if (mProgressDrawable.isStateful()) {
                mProgressDrawable.setState(getDrawableState());
            }
        }
    }

    /**
     * Only a GradientDrawable gets the corner radius here; any other drawable type keeps its own
     * corners.
     */
    private void applyProgressCornerRadius() {
        if (mProgressDrawable != null) {
            if (mHasProgressCornerRadius && mProgressDrawable instanceof GradientDrawable) {
                ((GradientDrawable) mProgressDrawable).setCornerRadius(mProgressCornerRadius);
            }
        }
    }

    /**
     * The height comes from the explicit progress height, else the drawable's intrinsic height,
     * else the track height, else TRACK_DEFAULT_HEIGHT pixels. The width is stored, but
     * invalidateAndUpdateBounds sizes the progress horizontally from the thumb position.
     */
    private void applyProgressSize() {
        int actualWidth = mViewport.isEmpty() ? TRACK_DEFAULT_WIDTH : mViewport.width();
        int actualHeight = getTrackDefaultHeight();
        if (mHasProgressHeight) {
            actualHeight = mProgressHeight;
        } else if (mProgressDrawable != null) {
            actualHeight = mProgressDrawable.getIntrinsicHeight() != -1 ?
                    mProgressDrawable.getIntrinsicHeight() :
                    mTrackSize.getHeight() > 0 ? mTrackSize.getHeight() : TRACK_DEFAULT_HEIGHT;
        }
        mProgressSize.setWidth(actualWidth);
        mProgressSize.setHeight(actualHeight);
    }


    /**
     * mProgressBounds is computed beforehand by invalidateAndUpdateBounds or trackTouchEvent; a
     * null drawable draws nothing.
     */
    private void drawProgress(Canvas canvas) {
        if (mProgressDrawable == null) {
            return;
        }
        mProgressDrawable.setBounds(mProgressBounds);
        mProgressDrawable.draw(canvas);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // TRACK
    ////////////////////////////////////////////////////////////////////////////////
    public void setTrack(@Nullable Drawable track) {
        if (mTrackDrawable != null && track != mTrackDrawable) {
            mTrackDrawable.setCallback(null);
        }
        mTrackDrawable = track;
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

    public ColorStateList getTrackTint() {
        return mHasTrackTint ? mTrackTint : ColorStateList.valueOf(Color.RED);
    }

    public void setTrackHeight(int heightPx) {
        if (heightPx != mTrackHeight) {
            mTrackHeight = heightPx;
            mHasTrackHeight = true;
            applyTrackSize();
            postInvalidate();
        }
    }

    public void setTrackCornerRadius(int cornerRadius) {
        if (cornerRadius != mTrackCornerRadius) {
            mTrackCornerRadius = cornerRadius;
            mHasTrackCornerRadius = true;
            applyTrackCornerRadius();
            postInvalidate();
        }
    }

    private void applyTrackTint() {
        if (mTrackDrawable != null && mHasTrackTint) {
            mTrackDrawable.setTintList(mTrackTint);
            if (mTrackDrawable.isStateful()) {
                mTrackDrawable.setState(getDrawableState());
            }
        }
    }

    private void applyTrackCornerRadius() {
        if (mTrackDrawable != null) {
            if (mHasTrackCornerRadius && mTrackDrawable instanceof GradientDrawable) {
                ((GradientDrawable) mTrackDrawable).setCornerRadius(mTrackCornerRadius);
            }
        }
    }

    /**
     * The height comes from the explicit track height, else the drawable's intrinsic height, else
     * the dp default. Only onSizeChanged derives mTrackBounds, so a change reaches the track
     * rectangle at the next size change.
     */
    private void applyTrackSize() {
        int actualWidth = mViewport.isEmpty() ? TRACK_DEFAULT_WIDTH : mViewport.width();
        int actualHeight = getTrackDefaultHeight();
        if (mHasTrackHeight) {
            actualHeight = mTrackHeight;
        } else if (mTrackDrawable != null) {
            actualHeight = mTrackDrawable.getIntrinsicHeight() != -1 ? mTrackDrawable.getIntrinsicHeight() : actualHeight;
        }
        mTrackSize.setWidth(actualWidth);
        mTrackSize.setHeight(actualHeight);
    }

    private void drawTrack(Canvas canvas) {
        if (mTrackDrawable == null) {
            return;
        }
        mTrackDrawable.setBounds(mTrackBounds);
        mTrackDrawable.draw(canvas);
    }


    /**
     * Lays out everything that depends on the view size, then positions the thumb from mProgress.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        mViewport.left = getPaddingStart();
        mViewport.top = getPaddingTop();
        mViewport.right = getWidth() - getPaddingEnd();
        mViewport.bottom = getHeight() - getPaddingBottom();

        // The whole view width is stored. onMeasure later reports this stored width for AT_MOST
        // and UNSPECIFIED.
        mTrackSize.width = w;

        // Vertical centring, for example: a 60 px tall viewport at top 0 with a 6 px track gives
        // top = 0 + 30 - 3 = 27 and bottom 33.
        mTrackBounds.left = mViewport.left + mThumbSize.width / 2;
        mTrackBounds.top = mViewport.top + mViewport.height() / 2 - mTrackSize.height / 2;
        mTrackBounds.right = mViewport.right - mThumbSize.width / 2;
        mTrackBounds.bottom = mTrackBounds.top + mTrackSize.height;

        // Assumes mMaxValue differs from mMinValue; the divisor is a float, so equal values
        // produce infinite or NaN fractions rather than an exception.
        float localCurrentMax = mMaxValue - mMinValue;

        // Maps the range limits onto the track: with values 0..100, range 20..80, track left 24
        // and width 252, left = 24 + 0.2 * 252 = 74 after truncation and right = 24 + 0.8 * 252 =
        // 225.
        mThumbViewport.left = (int) (mTrackBounds.left
                + ((float) (mMinRange - mMinValue) / localCurrentMax)
                * mTrackBounds.width());

        mThumbViewport.right = (int) (mTrackBounds.left
                + ((float) (mMaxRange - mMinValue) / localCurrentMax)
                * mTrackBounds.width());
        // The strip spans the whole content height, so a press anywhere vertically inside it
        // counts as touching the thumb.
        mThumbViewport.top = mViewport.top;
        mThumbViewport.bottom = mViewport.bottom;

        // Must follow the track computation above, since the thumb and progress bounds are derived
        // from mTrackBounds.
        invalidateAndUpdateBounds();
    }

    private void invalidateAndUpdateBounds() {
        // The thumb centre is placed at the progress fraction of the min..max range along the
        // track. For example, progress 50 with range 0..100 on a 252 px track puts the centre
        // 126 px right of the track's left edge.
        float percent = (float) (mProgress - mMinValue) / (mMaxValue - mMinValue);
        int x = (int) (mTrackBounds.width() * percent);
        // Left is the centre point minus half the thumb width, so the thumb centre sits on the
        // track point; top centres the thumb vertically in the viewport.
        mThumbBounds.left = mTrackBounds.left + x - mThumbSize.width / 2;
        mThumbBounds.top = mViewport.top + mViewport.height() / 2 - mThumbSize.height / 2;
        mThumbBounds.right = mThumbBounds.left + mThumbSize.width;
        mThumbBounds.bottom = mThumbBounds.top + mThumbSize.height;

        // Progress fills from the track's left edge to the thumb centre and is vertically centred
        // with its own height.
        mProgressBounds.left = mTrackBounds.left;
        mProgressBounds.right = mThumbBounds.left + mThumbSize.width / 2;
        mProgressBounds.top = mViewport.top + mViewport.height() / 2 - mProgressSize.height / 2;
        mProgressBounds.bottom = mProgressBounds.top + mProgressSize.height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures a sample of letters and digits to get a text height covering ascenders and
        // descenders, which is added to the content height below.
        mTextPaint.getTextBounds("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ123456789.", 0,
                "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ123456789.".length(), mTextBounds);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int finalWidth = 0;
        int finalHeight = 0;
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                // For wrap_content the width is the stored track width capped by the parent:
                // TRACK_DEFAULT_WIDTH pixels before the first layout, and the last view width
                // afterwards.
                finalWidth = Math.min(mTrackSize.getWidth(), widthSize);
                break;
            case MeasureSpec.EXACTLY:
                finalWidth = widthSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                finalWidth = mTrackSize.getWidth();
                break;
        }
        // For example, a 48 px thumb over a 6 px track with 40 px text bounds gives 48 * 1.5 + 40
        // = 112 px.
        int contentHeight = (int) (Math.max(mThumbSize.getHeight(), Math.max(mProgressSize.getHeight(), mTrackSize.getHeight())) * THUMB_SCALE) + mTextBounds.height();
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                finalHeight = Math.min(contentHeight, heightSize);
                break;
            case MeasureSpec.EXACTLY:
                finalHeight = heightSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                finalHeight = contentHeight;
                break;
        }
        setMeasuredDimension(finalWidth, finalHeight);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false so the gesture is not consumed.
        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction();
        float touchX = event.getX();
        float touchY = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownX = touchX;
                mTouchDownY = touchY;
                mIsFromUser = false;
                // The assignment inside the condition stores the hit test result, and when it is
                // true the drag starts right away on press.
                if (mIsTouchedThumb = isTouchedThumb()) {
                    startDrag(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsDragging) {
                    trackTouchEvent(event);
                } else {
                    // Only horizontal movement beyond the touch slop starts a drag here.
                    if (mIsTouchedThumb && Math.abs(touchX - mTouchDownX) > mScaledTouchSlop) {
                        startDrag(event);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends any drag without a final position update, so mProgress keeps the
                // last tracked value.
                if (mIsDragging) {
                    onStopTrackingTouch();
                    setPressed(false);
                }
                mIsTouchedThumb = false;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // After a drag, the release position is applied once more before stopping and the
                // thumb shrinks back. A press without a drag is a tap: the thumb jumps to the
                // clamped tap x, and the listener still sees start, change and stop in that order.
                if (mIsDragging) {
                    trackTouchEvent(event);
                    onStopTrackingTouch();
                    setPressed(false);
                    endAnimation();
                } else {
                    onStartTrackingTouch();
                    trackTouchEvent(event);
                    onStopTrackingTouch();
                }
                invalidate();
                break;
            default:
        }
        // Returning true for every action keeps the MOVE and UP events of the gesture coming to
        // this view.
        return true;
    }

    private boolean isTouchedThumb() {
        // The casts truncate the float coordinates, and Rect.contains excludes the right and
        // bottom edges.
        return mThumbViewport.contains((int) mTouchDownX, (int) mTouchDownY);
    }

    private void startDrag(MotionEvent event) {
        // Pressed state and the start callback come before the first position update, so the
        // listener sees onStartTrackingTouch before any onProgressChanged.
        setPressed(true);
        onStartTrackingTouch();
        startAnimation();
        trackTouchEvent(event);
        if (getParent() != null) {
            // Keeps parent containers such as scroll views from taking over the gesture while
            // dragging.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * The touch x is clamped to the allowed strip and the thumb is centred on it. The percent then
     * measures the thumb centre from the track's left edge. For example, with a track from 24 to
     * 276 and x = 150, percent = 126 / 252 = 0.5 and value = 0.5 * (mMaxValue - mMinValue) + mMinValue.
     */
    private void trackTouchEvent(MotionEvent event) {
        float x = event.getX();
        float leftBounds = mThumbViewport.left;
        float rightBounds = mThumbViewport.right;
        if (x < leftBounds) {
            x = leftBounds;
        } else if (x > rightBounds) {
            x = rightBounds;
        }
        // Only the thumb's horizontal bounds and the progress right edge change here; vertical
        // positions stay as invalidateAndUpdateBounds set them.
        mThumbBounds.left = (int) (x - mThumbSize.getWidth() / 2);
        mThumbBounds.right = mThumbBounds.left + mThumbSize.getWidth();

        mProgressBounds.right = mThumbBounds.left + mThumbSize.width / 2;

        float percent = (((float) mThumbBounds.left - mTrackBounds.left) + 0.5f * mThumbSize.getWidth())
                / mTrackBounds.width();
        float value = (mMaxValue - mMinValue) * percent + mMinValue;
        // Rounded to the nearest integer; for example, percent 0.503 on 0..100 gives 50.3 and
        // progress 50.
        mProgress = Math.round(value);

        mProgressInfo.percent = percent;
        mProgressInfo.progress = Math.round(value);

        invalidate();

        // Called for every tracked position, including the extra one on ACTION_UP after a drag, so
        // the same value can be reported more than once.
        if (mOnBingoSeekBarChangeListener != null) {
            mOnBingoSeekBarChangeListener.onProgressChanged(this, mProgressInfo, mIsFromUser);
        }
    }


    public ProgressInfo getProgressInfo() {
        return mProgressInfo;
    }

    private void onStartTrackingTouch() {
        // Set before notifying, so the listener and drawProgressText already see the drag state.
        mIsDragging = true;
        if (mOnBingoSeekBarChangeListener != null) {
            mOnBingoSeekBarChangeListener.onStartTrackingTouch(this);
        }
    }

    private void onStopTrackingTouch() {
        mIsDragging = false;
        if (mOnBingoSeekBarChangeListener != null) {
            mOnBingoSeekBarChangeListener.onStopTrackingTouch(this);
        }
    }


    private void startAnimation() {
        // Cancelling first and starting from the current mAnimationScale lets a new drag reverse a
        // running shrink smoothly. The listener is removed before it is added because the same
        // animator is reused and would otherwise collect duplicate listeners.
        mAnimator.cancel();
        mAnimator.setFloatValues(mAnimationScale, THUMB_SCALE);
        mAnimator.setDuration(mAnimationDuration);
        mAnimator.setInterpolator(mAnimationInterceptor);
        mAnimator.removeUpdateListener(mAnimatorUpdateListener);
        mAnimator.addUpdateListener(mAnimatorUpdateListener);
        mAnimator.start();
    }


    private void endAnimation() {
        mAnimator.cancel();
        // Mirrors startAnimation, animating from the current scale back to 1.
        mAnimator.setFloatValues(mAnimationScale, 1);
        mAnimator.setDuration(mAnimationDuration);
        mAnimator.setInterpolator(mAnimationInterceptor);
        mAnimator.removeUpdateListener(mAnimatorUpdateListener);
        mAnimator.addUpdateListener(mAnimatorUpdateListener);
        mAnimator.start();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // super.draw paints the background first; the layers then follow in order track, progress,
        // wave and thumb, then label, each drawn over the one before.
        super.draw(canvas);
        int saveCount = canvas.save();
        drawTrack(canvas);
        drawProgress(canvas);
        drawThumb(canvas);
        drawProgressText(canvas);
        canvas.restoreToCount(saveCount);
    }

    public int getTextSize() {
        return mTextSize;
    }

    public void setTextSize(int size) {
        // The size goes straight to the paint; only a redraw is posted, so the measured height
        // keeps the old text size until the next layout.
        if (size != mTextSize) {
            mTextSize = size;
            applyTextStyle();
            postInvalidate();
        }
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int color) {
        if (color != mTextColor) {
            mTextColor = color;
            applyTextStyle();
            postInvalidate();
        }
    }

    private void applyTextStyle() {
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);
    }

    private int getTextHeight() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSize, mDisplayMetrics);
    }

    private void drawProgressText(Canvas canvas) {
        // The label appears only during a drag, and only when the press hit the thumb strip.
        if (!mIsDragging) {
            return;
        }
        String format = "";
        // A null formatter yields an empty label.
        if (mFormatter != null) {
            format = mFormatter.format(mProgressInfo);
        }
        mTextPaint.getTextBounds(format, 0, format.length(), mTextBounds);
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        if (mIsTouchedThumb) {
            // Centres the text on the thumb centre, with the baseline one descent above the
            // unscaled thumb top so descenders clear it; for example, thumb left 100, width 48 and
            // text width 20 give x = 100 + 24 - 10 = 114 before the offset.
            canvas.drawText(format, mThumbBounds.left + mThumbSize.getWidth() / 2 - mTextBounds.width() / 2 + mTextOffsetX, (int) (mThumbBounds.top - fontMetrics.descent + mTextOffsetY), mTextPaint);
        }
    }

    /**
     * Builds a step outline: from the track's left end inset by mWaveOffset, up to mWaveHeight
     * above the track top, across to the thumb, down to mWaveHeight below the track bottom, across
     * to the right end and back up to the track bottom. The step x is the thumb centre shifted
     * left by half the stroke; for example, thumb left 100, width 48 and thickness 2 give 123.
     */
    private void drawWave(Canvas canvas) {
        mWavePath.reset();

        mWavePath.moveTo(mTrackBounds.left + mWaveOffset, mTrackBounds.top);
        mWavePath.lineTo(mTrackBounds.left + mWaveOffset, mTrackBounds.top - mWaveHeight);
        mWavePath.lineTo(mThumbBounds.left + (mThumbSize.getWidth() - mWaveThickness) * 0.5f, mTrackBounds.top - mWaveHeight);

        mWavePath.lineTo(mThumbBounds.left + (mThumbSize.getWidth() - mWaveThickness) * 0.5f, mTrackBounds.bottom + mWaveHeight);
        mWavePath.lineTo(mTrackBounds.right - mWaveOffset, mTrackBounds.bottom + mWaveHeight);
        mWavePath.lineTo(mTrackBounds.right - mWaveOffset, mTrackBounds.bottom);

        canvas.drawPath(mWavePath, mWavePaint);
    }

    @Nullable
    public ProgressTextFormatter getFormatter() {
        return mFormatter;
    }

    public void setFormatter(@Nullable ProgressTextFormatter formatter) {
        // Takes effect at the next draw; null makes the label empty.
        this.mFormatter = formatter;
    }

    /**
     * 当滑块值改变时候的监听
     */
    public interface OnBingoSeekBarChangeListener {

        /**
         * 点击时触发
         */
        void onStartTrackingTouch(BingoPwmSeekBar seekBar);

        /**
         * 放下时触发
         */
        void onStopTrackingTouch(BingoPwmSeekBar seekBar);

        /**
         * 进度值发生改变时触发
         *
         * @param fromUser  是否代码修改
         */
        void onProgressChanged(BingoPwmSeekBar seekBar, @Nullable ProgressInfo info, boolean fromUser);
    }


    /**
     * Supplies the label drawn above the thumb during a drag; it receives the shared mProgressInfo
     * and must not return null.
     */
    public interface ProgressTextFormatter {
        @NonNull
        String format(ProgressInfo info);
    }

    public @Nullable
    OnBingoSeekBarChangeListener getOnBingoSeekBarChangeListener() {
        return mOnBingoSeekBarChangeListener;
    }

    public void setOnBingoSeekBarChangeListener(@Nullable OnBingoSeekBarChangeListener listener) {
        this.mOnBingoSeekBarChangeListener = listener;
    }

    /**
     * Last tracked position: percent is the thumb centre's fraction of the track width, and
     * progress is the rounded value derived from it.
     */
    public static class ProgressInfo {

        public float percent;

        public int progress;
    }

    /**
     * Mutable width and height pair in pixels for the thumb, track and progress sizes; onMeasure
     * and onSizeChanged also read its fields directly.
     */
    private static class Size {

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

        @NonNull
        @Override
        public Size clone() {
            return new Size(width, height);
        }
    }

}
