/*
 * A horizontal single-thumb seek bar view that draws a track, a filled progress segment from the
 * track start to the thumb centre, and a draggable thumb, with the formatted progress shown above
 * the thumb while it is dragged. init reads XML attributes into tints, sizes and drawables,
 * falling back to GradientDrawable shapes, then the apply methods push those settings into the
 * drawables and the Size holders. onSizeChanged derives the viewport, the track and the touch
 * zone, and invalidateAndUpdateBounds places the thumb and progress from mProgress. Touch events
 * run the other way, turning finger x back into progress in trackTouchEvent and reporting it to
 * the listener while a ValueAnimator grows and shrinks the thumb.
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
 * Fields hold both the appearance loaded from XML and the pixel geometry rebuilt on size changes;
 * the mHas flags record whether an attribute or setter supplied a value, so the apply methods only
 * override a drawable when one did.
 */
public class BingoSingleSeekBar extends View {
    /**
     * Shows the rounded progress as plain digits.
     */
    private static final ProgressTextFormatter DEFAULT_FORMATTER = info -> String.valueOf(info.progress);


    /**
     * Factor the thumb grows to while dragged; onMeasure also multiplies by it so a wrapped height
     * leaves room for the enlarged thumb, e.g. a 32 px thumb reserves 48 px.
     */
    private static final float THUMB_SCALE = 1.5f;

    /**
     * Default thumb diameter in dp, turned into pixels by getThumbDefaultSize.
     */
    private static final int THUMB_DEFAULT_SIZE = 16;

    /**
     * Used as a raw pixel width by applyTrackSize and applyProgressSize while the viewport is
     * still empty, and so becomes the wrap_content width in onMeasure.
     */
    private static final int TRACK_DEFAULT_WIDTH = 200;

    /**
     * Default height in dp via getTrackDefaultHeight; applyProgressSize also falls back to this
     * raw value as pixels when nothing else gives a height.
     */
    private static final int TRACK_DEFAULT_HEIGHT = 2;

    /**
     * Corner radius in dp given to the default track and progress shapes.
     */
    private static final int TRACK_DEFAULT_CORNER_RADIUS = 8;

    /**
     * Default text size in sp, scaled by getDefaultTextSize.
     */
    private static final int TEXT_DEFAULT_SIZE = 12;

    // for settings
    private DisplayMetrics mDisplayMetrics;
    /**
     * Content area inside the padding.
     */
    private final Rect mViewport = new Rect();

    /**
     * Used for bounds of thumb, not scaled.
     */
    private final Rect mThumbBounds = new Rect();

    /**
     * Used for bounds of track, not scaled.
     */
    private final Rect mTrackBounds = new Rect();

    /**
     * Used for bounds of progress, not scaled.
     */
    private final Rect mProgressBounds = new Rect();

    /**
     * The zone of thumb to search touched thumb.
     */
    private final Rect mThumbViewport = new Rect();

    /**
     * Thumb size in pixels; the raw defaults here are replaced by applyThumbSize during init.
     */
    private final Size mThumbSize = new Size(THUMB_DEFAULT_SIZE, THUMB_DEFAULT_SIZE);

    /**
     * Track size in pixels; its height positions the track bounds and feeds the measured height.
     */
    private final Size mTrackSize = new Size(TRACK_DEFAULT_WIDTH, TRACK_DEFAULT_HEIGHT);

    /**
     * Progress bar size; its height sets the vertical extent of mProgressBounds and also counts in
     * the measured height.
     */
    private final Size mProgressSize = new Size(TRACK_DEFAULT_WIDTH, TRACK_DEFAULT_HEIGHT);

    /**
     * Range for progress; the thumb position is computed as the share of mProgress within
     * mMaxValue - mMinValue.
     */
    private int mMinValue = 0;
    private int mMaxValue = 100;

    /**
     * Current progress.
     */
    private int mProgress;

    /**
     * Is current dragging.
     */
    private boolean mIsDragging;

    /**
     * Is touched thumb.
     */
    private boolean mIsTouchedThumb;

    /**
     * TouchDownX.
     */
    private float mTouchDownX;
    /**
     * Kept together with mTouchDownX so isTouchedThumb can hit-test the down point.
     */
    private float mTouchDownY;

    /**
     * Is user defined thumb.
     */
    private boolean mIsUserDefThumb = false;

    /**
     * Each mHas flag is set only when an attribute or setter supplied the matching value;
     * otherwise the fallback is used.
     */
    private boolean mHasThumbTint = false;
    private boolean mHasThumbWidth;
    private boolean mHasThumbHeight;

    /**
     * Tint and drawable for the thumb; mThumb is either the user drawable or a generated oval.
     */
    private ColorStateList mThumbTint;
    private Drawable mThumb;

    /**
     * Progress flags, mirroring the thumb ones, that gate applyProgressTint, applyProgressSize and
     * applyProgressCornerRadius.
     */
    private boolean mHasProgressTint = false;
    private boolean mHasProgressHeight;
    private boolean mHasProgressCornerRadius = false;

    private ColorStateList mProgressTint;
    private Drawable mProgressDrawable;
    private int mProgressCornerRadius;
    private int mProgressHeight;

    /**
     * Track flags that gate applyTrackTint, applyTrackSize and applyTrackCornerRadius.
     */
    private boolean mHasTrackTint = false;
    private boolean mHasTrackHeight;
    private boolean mHasTrackCornerRadius = false;
    private boolean mHasTrack;

    private ColorStateList mTrackTint;
    private Drawable mTrackDrawable;
    private int mTrackCornerRadius;

    private int mTrackHeight;

    /**
     * Text size and colour go into mTextPaint through applyTextStyle; the offsets are pixels added
     * to the text position in drawProgressText.
     */
    private int mTextSize;
    private int mTextColor;
    private int mTextOffsetX;
    private int mTextOffsetY;

    /**
     * Shared by onMeasure, which measures a sample string with it, and by drawProgressText.
     */
    private final Paint mTextPaint = new Paint();
    /**
     * The rect for calculate text size.
     */
    private final Rect mTextBounds = new Rect();

    /**
     * One instance updated in place by trackTouchEvent and handed to the listener and the
     * formatter; getProgressInfo returns this same object, so callers see later updates.
     */
    private final ProgressInfo mProgressInfo = new ProgressInfo();

    private OnBingoSingleSeekBarChangeListener mOnBingoSeekBarChangeListener;

    /**
     * A single animator reused for both growing and shrinking; startAnimation and endAnimation
     * cancel it before reconfiguring.
     */
    private final ValueAnimator mAnimator = new ValueAnimator();

    private final Interpolator mAnimationInterceptor = new LinearInterpolator();
    /**
     * Used for calculate touch offset, we need ignore the slight movement of user's finger.
     */
    private int mScaledTouchSlop;

    /**
     * Duration in milliseconds of each grow or shrink animation.
     */
    private final int mAnimationDuration = 200;
    /**
     * Current thumb scale, 1.0 at rest and up to THUMB_SCALE while dragged; drawThumb reads it
     * only while mIsTouchedThumb is set.
     */
    private float mAnimationScale = 1.0f;

    /**
     * Passed as fromUser to onProgressChanged.
     */
    private boolean mIsFromUser;

    /**
     * May be set to null, in which case drawProgressText draws an empty string.
     */
    private ProgressTextFormatter mFormatter = DEFAULT_FORMATTER;

    /**
     * Stores the animated scale and requests a redraw only when the value actually changed, so
     * repeated equal frames cost nothing.
     */
    private final ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = animation -> {
        float scale = (float) animation.getAnimatedValue();
        if (scale != mAnimationScale) {
            mAnimationScale = scale;
            postInvalidate();
        }
    };

    public BingoSingleSeekBar(Context context) {
        super(context);
        init(context, null, 0);
    }

    public BingoSingleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    /**
     * Each constructor routes to init; defStyleAttr is passed on as the default style attribute
     * when resolving attributes.
     */
    public BingoSingleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Reads every attribute first, recycles the TypedArray, then runs the apply methods. The
     * viewport is still empty here, so track and progress widths start at TRACK_DEFAULT_WIDTH
     * until onSizeChanged.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        // get display & view configuration
        mDisplayMetrics = context.getResources().getDisplayMetrics();
        // Minimum finger travel in pixels before a move counts as a drag.
        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.BingoSingleSeekBar, defStyle, 0);

        // load min & max progress value
        mMinValue = a.getInt(R.styleable.BingoSingleSeekBar_v_minValue, 0);
        mMaxValue = a.getInt(R.styleable.BingoSingleSeekBar_v_maxValue, 100);
        // Progress defaults to the minimum and is taken as given, without clamping to the range.
        mProgress = a.getInt(R.styleable.BingoSingleSeekBar_v_progress, mMinValue);

        // load text
        mTextSize = (int) a.getDimension(R.styleable.BingoSingleSeekBar_v_boTextSize, getDefaultTextSize());
        // Text colour falls back to black when the attribute is absent.
        mTextColor = a.getColor(R.styleable.BingoSingleSeekBar_v_boTextColor, Color.BLACK);
        mTextOffsetX = (int) a.getDimension(R.styleable.BingoSingleSeekBar_v_textOffsetX, 0);
        mTextOffsetY = (int) a.getDimension(R.styleable.BingoSingleSeekBar_v_textOffsetY, 0);

        // load thumb size
        final int defaultSize = getThumbDefaultSize();
        // Computed once here and used as the fallback for heights and radii read below.
        final int defaultHeight = getTrackDefaultHeight();
        final int defaultCornerRadius = getTrackDefaultCornerRadius();

        // The tint is stored only when present so getThumbTint and applyThumbTint can tell it from
        // the green fallback.
        if (a.hasValue(R.styleable.BingoSingleSeekBar_v_thumbTint)) {
            mThumbTint = a.getColorStateList(R.styleable.BingoSingleSeekBar_v_thumbTint);
            mHasThumbTint = true;
        }

        if (a.hasValue(R.styleable.BingoSingleSeekBar_v_thumbWidth)) {
            // Raw pixel value; it only takes effect through applyThumbSize.
            mThumbWidth = (int) a.getDimension(R.styleable.BingoSingleSeekBar_v_thumbWidth, defaultSize);
            mHasThumbWidth = true;
        }

        if (a.hasValue(R.styleable.BingoSingleSeekBar_v_thumbHeight)) {
            mThumbHeight = (int) a.getDimension(R.styleable.BingoSingleSeekBar_v_thumbHeight, defaultSize);
            mHasThumbHeight = true;
        }

        // load thumb
        if (a.hasValue(R.styleable.BingoSingleSeekBar_v_thumb)) {
            // A user drawable switches applyThumbSize to the user-thumb branch, which can use
            // intrinsic sizes.
            mThumb = a.getDrawable(R.styleable.BingoSingleSeekBar_v_thumb);
            mIsUserDefThumb = true;
        } else {
            // default value
            GradientDrawable defaultDrawable = new GradientDrawable();
            // The generated oval is coloured with getThumbTint, which is green unless a thumb tint
            // attribute was given.
            defaultDrawable.setColor(getThumbTint());
            defaultDrawable.setShape(GradientDrawable.OVAL);
            mThumb = defaultDrawable;
            defaultDrawable.setCallback(this);
        }

        if (mThumb != null) {
            // The callback lets the drawable ask this view to redraw when its state or animation
            // changes.
            mThumb.setCallback(this);
        }

        // load track
        if (a.hasValue(R.styleable.BingoSingleSeekBar_v_trackTint)) {
            // Track tint, height and radius follow the same pattern as the thumb: value stored and
            // flag set only when the attribute exists.
            mTrackTint = a.getColorStateList(R.styleable.BingoSingleSeekBar_v_trackTint);
            mHasTrackTint = true;
        }

        if (a.hasValue(R.styleable.BingoSingleSeekBar_v_trackHeight)) {
            mTrackHeight = (int) a.getDimension(R.styleable.BingoSingleSeekBar_v_trackHeight, defaultHeight);
            mHasTrackHeight = true;
        }

        if (a.hasValue(R.styleable.BingoSingleSeekBar_v_trackCornerRadius)) {
            mTrackCornerRadius = (int) a.getDimension(R.styleable.BingoSingleSeekBar_v_trackCornerRadius, defaultCornerRadius);
            mHasTrackCornerRadius = true;
        }


        // Without a track drawable attribute a rectangle is built, coloured by getTrackTint and
        // rounded with the default radius.
        if (a.hasValue(R.styleable.BingoSingleSeekBar_v_track)) {
            mTrackDrawable = a.getDrawable(R.styleable.BingoSingleSeekBar_v_track);
        } else {
            // default value
            GradientDrawable defaultDrawable = new GradientDrawable();
            defaultDrawable.setColor(getTrackTint());
            defaultDrawable.setShape(GradientDrawable.RECTANGLE);
            defaultDrawable.setCornerRadius(defaultCornerRadius);
            mTrackDrawable = defaultDrawable;
        }

        if (mTrackDrawable != null) {
            mTrackDrawable.setCallback(this);
        }


        // load progress
        if (a.hasValue(R.styleable.BingoSingleSeekBar_v_progressTint)) {
            mProgressTint = a.getColorStateList(R.styleable.BingoSingleSeekBar_v_progressTint);
            mHasProgressTint = true;
        }

        if (a.hasValue(R.styleable.BingoSingleSeekBar_v_progressHeight)) {
            mProgressHeight = (int) a.getDimension(R.styleable.BingoSingleSeekBar_v_progressHeight, defaultHeight);
            mHasProgressHeight = true;
        }

        if (a.hasValue(R.styleable.BingoSingleSeekBar_v_progressCornerRadius)) {
            mProgressCornerRadius = (int) a.getDimension(R.styleable.BingoSingleSeekBar_v_progressCornerRadius, defaultCornerRadius);
            mHasProgressCornerRadius = true;
        }

        // Without a progress drawable attribute a rectangle is built, coloured by getProgressTint
        // and rounded with the default radius.
        if (a.hasValue(R.styleable.BingoSingleSeekBar_v_progressDrawable)) {
            mProgressDrawable = a.getDrawable(R.styleable.BingoSingleSeekBar_v_progressDrawable);
        } else {
            GradientDrawable defaultDrawable = new GradientDrawable();
            defaultDrawable.setColor(getProgressTint());
            defaultDrawable.setShape(GradientDrawable.RECTANGLE);
            defaultDrawable.setCornerRadius(defaultCornerRadius);
            mProgressDrawable = defaultDrawable;
        }

        if (mProgressDrawable != null) {
            mProgressDrawable.setCallback(this);
        }


        // All attribute reads are done before this point; the TypedArray must not be used after
        // recycle.
        a.recycle();

        // apply xml values
        applyThumbTint();
        applyTrackTint();
        applyTrackCornerRadius();
        applyProgressTint();
        applyProgressCornerRadius();
        applyThumbSize();
        applyTrackSize();
        applyProgressSize();
        applyTextStyle();

        invalidate();
    }

    /**
     * Converts dp to pixels and truncates, e.g. 16 dp at density 2.0 gives 32 px.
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

    private int getDefaultTextSize() {
        // Converts sp to pixels, so the default text follows the user font scale.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_DEFAULT_SIZE, mDisplayMetrics);
    }

    /**
     * Gets the min value of progress.
     *
     * @return The min value.
     */
    public int getMinValue() {
        return mMinValue;
    }

    /**
     * Sets the min value of progress.
     *
     * @param minValue The min value.
     */
    public void setMinValue(int minValue) {
        // Only the drawn positions are recomputed for the new range; mProgress itself is left
        // unchanged.
        if (minValue != mMinValue) {
            mMinValue = minValue;
            invalidateAndUpdateBounds();
            postInvalidate();
        }
    }

    /**
     * Gets the max value of progress.
     *
     * @return The max value.
     */
    public int getMaxValue() {
        return mMaxValue;
    }

    /**
     * Sets the max value of progress.
     *
     * @param maxValue The max value.
     */
    public void setMaxValue(int maxValue) {
        // Same as setMinValue: the thumb moves to show the old progress within the new range.
        if (maxValue != mMaxValue) {
            mMaxValue = maxValue;
            invalidateAndUpdateBounds();
            postInvalidate();
        }
    }

    /**
     * Get the current progress.
     *
     * @return Current progress.
     */
    public int getProgress() {
        return mProgress;
    }

    /**
     * Sets the current progress.
     *
     * @param progress Current progress.
     */
    public void setProgress(int progress) {
        // No clamping and no listener call. The value is drawn as its share of the min..max
        // range, and mProgressInfo keeps the last touch values.
        if (progress != mProgress) {
            mProgress = progress;
            mIsFromUser = false;
            invalidateAndUpdateBounds();
            postInvalidate();
        }
    }

    /**
     * Falls back to solid green when no thumb tint was supplied.
     */
    public ColorStateList getThumbTint() {
        return mHasThumbTint ? mThumbTint : ColorStateList.valueOf(Color.GREEN);
    }

    /**
     * Does nothing unless a thumb tint was supplied. mutate gives this view its own drawable state
     * so tinting does not change other users of the same resource drawable.
     */
    private void applyThumbTint() {
        if (mThumb != null && mHasThumbTint) {
            mThumb = mThumb.mutate();
            if (mHasThumbTint) {
                mThumb.setTintList(mThumbTint);
            }

            // Stateful drawables are synced to the current view state so the tint list picks the
            // right colour.
            if (mThumb.isStateful()) {
                mThumb.setState(getDrawableState());
            }
        }
    }

    /**
     * Raw attribute values, meaningful only when mHasThumbWidth or mHasThumbHeight is set.
     */
    private int mThumbWidth;
    private int mThumbHeight;

    /**
     * A user thumb takes explicit sizes first, then its intrinsic size, then the default size. The
     * generated thumb stays a circle: width and height 20 and 30 px give a 30 by 30 px circle, and
     * no size attributes give the default diameter.
     */
    private void applyThumbSize() {
        final int defSize = getThumbDefaultSize();
        int newThumbWidth = defSize;
        int newThumbHeight = 0;
        if (mIsUserDefThumb) {
            if (mHasThumbWidth) {
                newThumbWidth = mThumbWidth;
            } else {
                if (mThumb != null) {
                    newThumbWidth = mThumb.getIntrinsicWidth() != -1 ? mThumb.getIntrinsicWidth() : defSize;
                } else {
                    newThumbWidth = 0;
                }
            }

            if (mHasThumbHeight) {
                newThumbHeight = mThumbHeight;
            } else if (mThumb != null) {
                // A user drawable that reports no intrinsic width gets the default height.
                if (mThumb.getIntrinsicWidth() != -1) {
                    newThumbHeight = mThumb.getIntrinsicHeight();
                } else {
                    newThumbHeight = defSize;
                }
            }
        } else {
            if (mHasThumbWidth || mHasThumbHeight) {
                newThumbWidth = Math.max(mThumbWidth, mThumbHeight);
            }
            // the default thumb is a circle
            newThumbHeight = newThumbWidth;
        }
        // The Size fields are written directly; the bounds take the new size on the next
        // invalidateAndUpdateBounds.
        mThumbSize.width = newThumbWidth;
        mThumbSize.height = newThumbHeight;
    }

    /**
     * Grows the bounds equally on all sides around the unscaled thumb. Example: a 32 px thumb at
     * scale 1.5 gives scaledPadding 8, so it is drawn 48 px wide. mIsTouchedThumb stays set after
     * ACTION_UP, so the shrink started by endAnimation is still visible.
     */
    private void drawThumb(Canvas canvas) {
        int scaledPadding = 0;
        if (mIsTouchedThumb) {
            scaledPadding = (int) ((mAnimationScale - 1.0f) * mThumbSize.width / 2.0f);
        }
        mThumb.setBounds(
                mThumbBounds.left - scaledPadding,
                mThumbBounds.top - scaledPadding,
                mThumbBounds.right + scaledPadding,
                mThumbBounds.bottom + scaledPadding);
        mThumb.draw(canvas);
    }

    /**
     * A null drawable is ignored. A new one takes over the callback from the old one and receives
     * the current tint, size and corner radius.
     */
    public void setProgress(Drawable progress) {
        if (progress != null && mProgressDrawable != null && progress != mProgressDrawable) {
            mProgressDrawable.setCallback(null);
        }
        if (progress != null) {
            mProgressDrawable = progress;
            mProgressDrawable.setCallback(this);
            applyProgressTint();
            applyProgressSize();
            applyProgressCornerRadius();
            postInvalidate();
        }
    }

    /**
     * Compared by reference, so a distinct but equal ColorStateList is still applied.
     */
    public void setProgressTint(ColorStateList colorStateList) {
        if (colorStateList != mProgressTint) {
            mProgressTint = colorStateList;
            mHasProgressTint = true;
            applyProgressTint();
            postInvalidate();
        }
    }

    /**
     * Falls back to a fixed ARGB colour when no progress tint was supplied.
     */
    public ColorStateList getProgressTint() {
        return mHasProgressTint ? mProgressTint : ColorStateList.valueOf(0xFF8BC34A);
    }

    /**
     * applyProgressSize must run before invalidateAndUpdateBounds, which reads
     * mProgressSize.height to centre the bar vertically.
     */
    public void setProgressHeight(int height) {
        if (height != mProgressHeight) {
            mProgressHeight = height;
            mHasProgressHeight = true;
            applyProgressSize();
            invalidateAndUpdateBounds();
            postInvalidate();
        }
    }

    /**
     * Only the drawable shape changes; the bounds stay the same.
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
     * Leaves the drawable untouched unless a progress tint was supplied; stateful drawables are
     * then synced to the view state.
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
     * Only a GradientDrawable accepts a corner radius here; other drawable types keep their own
     * shape.
     */
    private void applyProgressCornerRadius() {
        if (mProgressDrawable != null && mHasProgressCornerRadius) {
            if (mProgressDrawable instanceof GradientDrawable) {
                ((GradientDrawable) mProgressDrawable).setCornerRadius(mProgressCornerRadius);
            }
        }
    }

    /**
     * Width comes from the viewport once laid out. Height takes an explicit value first, then the
     * drawable's intrinsic height, then the track height, then TRACK_DEFAULT_HEIGHT as raw pixels,
     * so a drawable reporting -1 follows the track height.
     */
    private void applyProgressSize() {
        final int w = mViewport.isEmpty() ? TRACK_DEFAULT_WIDTH : mViewport.width();
        int h = getTrackDefaultHeight();
        if (mHasProgressHeight) {
            h = mProgressHeight;
        } else if (mProgressDrawable != null) {
            h = mProgressDrawable.getIntrinsicHeight() != -1 ? mProgressDrawable.getIntrinsicHeight() :
                    mTrackSize.height > 0 ? mTrackSize.height : TRACK_DEFAULT_HEIGHT;
        }
        mProgressSize.width = w;
        mProgressSize.height = h;
    }

    /**
     * mProgressBounds already spans from the track start to the thumb centre, so drawing just
     * stretches the drawable over it.
     */
    private void drawProgress(Canvas canvas) {
        mProgressDrawable.setBounds(mProgressBounds);
        mProgressDrawable.draw(canvas);
    }

    /**
     * A new drawable is tinted, resized and rounded by the same apply methods as in init; a null
     * argument keeps the current drawable.
     */
    public void setTrack(Drawable track) {
        if (mTrackDrawable != null && track != mTrackDrawable) {
            mTrackDrawable.setCallback(null);
        }
        if (track != null) {
            mTrackDrawable = track;
            applyTrackTint();
            applyTrackSize();
            applyTrackCornerRadius();
            postInvalidate();
        }
    }

    /**
     * Compared by reference, like setProgressTint.
     */
    public void setTrackTint(ColorStateList colorStateList) {
        if (colorStateList != mTrackTint) {
            mTrackTint = colorStateList;
            mHasTrackTint = true;
            applyTrackTint();
            postInvalidate();
        }
    }

    /**
     * Falls back to solid red when no track tint was supplied.
     */
    public ColorStateList getTrackTint() {
        return mHasTrackTint ? mTrackTint : ColorStateList.valueOf(Color.RED);
    }

    /**
     * Re-centres only the track vertically. Example: viewport top 10 and height 60 with a 4 px
     * track give top 38 and bottom 42.
     */
    public void setTrackHeight(int height) {
        if (height != mTrackHeight) {
            mTrackHeight = height;
            mHasTrackHeight = true;
            applyTrackSize();
            mTrackBounds.top = mViewport.top + mViewport.height() / 2 - mTrackSize.height / 2;
            mTrackBounds.bottom = mTrackBounds.top + mTrackSize.height;
            postInvalidate();
        }
    }

    /**
     * Only the drawable's shape changes; bounds and size stay the same.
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
     * Only applies when a track tint was supplied; stateful drawables are then synced to the view
     * state.
     */
    private void applyTrackTint() {
        if (mTrackDrawable != null && mHasTrackTint) {
            mTrackDrawable.setTintList(mTrackTint);
            if (mTrackDrawable.isStateful()) {
                mTrackDrawable.setState(getDrawableState());
            }
        }
    }

    /**
     * Corner radius reaches only GradientDrawable tracks; other types keep their own shape.
     */
    private void applyTrackCornerRadius() {
        if (mTrackDrawable != null && mHasTrackCornerRadius) {
            if (mTrackDrawable instanceof GradientDrawable) {
                ((GradientDrawable) mTrackDrawable).setCornerRadius(mTrackCornerRadius);
            }
        }
    }

    /**
     * Width comes from the viewport or TRACK_DEFAULT_WIDTH; height is explicit, else the
     * drawable's intrinsic height, else the default in dp.
     */
    private void applyTrackSize() {
        final int w = mViewport.isEmpty() ? TRACK_DEFAULT_WIDTH : mViewport.width();
        int h = getTrackDefaultHeight();
        if (mHasTrackHeight) {
            h = mTrackHeight;
        } else if (mTrackDrawable != null) {
            h = mTrackDrawable.getIntrinsicHeight() != -1 ? mTrackDrawable.getIntrinsicHeight() : h;
        }
        mTrackSize.width = w;
        mTrackSize.height = h;
    }

    /**
     * mTrackBounds is set in onSizeChanged and setTrackHeight; drawing stretches the drawable over
     * it.
     */
    private void drawTrack(Canvas canvas) {
        mTrackDrawable.setBounds(mTrackBounds);
        mTrackDrawable.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Start and end padding are used, so the viewport follows layout direction for padding.
        mViewport.left = getPaddingStart();
        mViewport.top = getPaddingTop();
        mViewport.right = getWidth() - getPaddingEnd();
        mViewport.bottom = getHeight() - getPaddingBottom();

        // Half a thumb is kept free at each end so the thumb never overhangs the viewport at the
        // min or max progress.
        mTrackSize.width = w;
        // Example: a viewport from 0 to 400 with a 32 px thumb gives a track from 16 to 384.
        mTrackBounds.left = mViewport.left + mThumbSize.width / 2;
        mTrackBounds.top = mViewport.top + mViewport.height() / 2 - mTrackSize.height / 2;
        mTrackBounds.right = mViewport.right - mThumbSize.width / 2;
        mTrackBounds.bottom = mTrackBounds.top + mTrackSize.height;

        // The touch zone spans the track ends horizontally and the whole viewport vertically; it
        // serves both for the hit test on down and for clamping x while dragging.
        mThumbViewport.left = mTrackBounds.left;
        mThumbViewport.right = mTrackBounds.right;
        mThumbViewport.top = mViewport.top;
        mThumbViewport.bottom = mViewport.bottom;
        // Thumb and progress positions depend on the track bounds just computed, so they are
        // rebuilt last.
        invalidateAndUpdateBounds();
    }

    private void invalidateAndUpdateBounds() {
        // The thumb position reads mProgress as its share of mMinValue..mMaxValue along the track
        // width. Example: a track 300 px wide, range 0..100 and progress 40 give offsetLeft 120,
        // so the thumb centre sits 120 px right of the track's left edge.
        final float scale = (float) (mProgress - mMinValue) / (mMaxValue - mMinValue);
        // The product is truncated to whole pixels.
        int offsetLeft = (int) (mTrackBounds.width() * scale);
        // The thumb is centred on the computed offset and vertically on the viewport middle.
        mThumbBounds.left = mTrackBounds.left + offsetLeft - mThumbSize.width / 2;
        mThumbBounds.top = mViewport.top + mViewport.height() / 2 - mThumbSize.height / 2;
        mThumbBounds.right = mThumbBounds.left + mThumbSize.width;
        mThumbBounds.bottom = mThumbBounds.top + mThumbSize.height;

        // Progress fills from the track start to the thumb centre, so at minimum progress it is
        // empty.
        mProgressBounds.left = mTrackBounds.left;
        mProgressBounds.right = mThumbBounds.left + mThumbSize.width / 2;
        mProgressBounds.top = mViewport.top + mViewport.height() / 2 - mProgressSize.height / 2;
        mProgressBounds.bottom = mProgressBounds.top + mProgressSize.height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The sample string covers tall and descending glyphs, so the reserved text height does
        // not depend on which digits are drawn.
        final String measureText = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ123456789.";

        // calculate the height of text
        mTextPaint.getTextBounds(measureText, 0, measureText.length(), mTextBounds);

        // load current widget size and mode.
        final int mWidthModel = MeasureSpec.getMode(widthMeasureSpec);
        final int mWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int mHeightModel = MeasureSpec.getMode(heightMeasureSpec);
        final int mHeight = MeasureSpec.getSize(heightMeasureSpec);

        // measure dimension
        int dWidth = mTrackSize.getWidth();
        // Tallest of thumb, progress and track, times THUMB_SCALE, plus text height; e.g. a 32 px
        // thumb and a 4 px track give 48 px plus the text.
        int dHeight = (int) (Math.max(mThumbSize.height, Math.max(mProgressSize.height, mTrackSize.height)) * THUMB_SCALE) + mTextBounds.height();

        // new width and height
        int newWidth = 0;
        int newHeight = 0;

        // calculate width
        switch (mWidthModel) {
            // fill parent
            case MeasureSpec.EXACTLY:
                // An exact size from the parent is used as given.
                newWidth = mWidth;
                break;
            case MeasureSpec.AT_MOST:
                // Wrap content uses the desired size but never exceeds the parent limit.
                newWidth = Math.min(dWidth, mWidth);
                break;
            case MeasureSpec.UNSPECIFIED:
                newWidth = dWidth;
                break;
        }

        // calculate height
        switch (mHeightModel) {
            case MeasureSpec.EXACTLY:
                newHeight = mHeight;
                break;
            case MeasureSpec.AT_MOST:
                newHeight = Math.min(dHeight, mHeight);
                break;
            case MeasureSpec.UNSPECIFIED:
                newHeight = dHeight;
                break;
        }

        setMeasuredDimension(newWidth, newHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled lets the event go to other handlers.
        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction();
        float x = event.getX();
        final float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownX = x;
                mTouchDownY = y;
                // Touch gestures report fromUser as true to the listener; setProgress(int)
                // sets it to false.
                mIsFromUser = true;
                // A down anywhere in the touch zone counts as touching the thumb and starts a drag
                // at once, jumping the thumb to the finger.
                mIsTouchedThumb = isTouchedThumb();
                if (mIsTouchedThumb) {
                    startDrag(event);
                }
                break;
            // While dragging every move updates progress; otherwise horizontal travel beyond the
            // touch slop starts a drag if the down hit the thumb zone.
            case MotionEvent.ACTION_MOVE:
                if (mIsDragging) {
                    trackTouchEvent(event);
                } else if (mIsTouchedThumb &&
                        Math.abs(x - mTouchDownX) > mScaledTouchSlop) {
                    startDrag(event);
                }
                break;
            // A tap that never started a drag still moves progress to the tapped x, clamped to the
            // track, with start and stop callbacks around that single change.
            case MotionEvent.ACTION_UP:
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
            // A cancel keeps the last tracked progress and clears the thumb touch so the enlarged
            // thumb and the text stop drawing.
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    onStopTrackingTouch();
                    setPressed(false);
                    endAnimation();
                }
                mIsTouchedThumb = false;
                invalidate();
                break;
        }

        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    /**
     * If current touch is to a thumb.
     *
     * @return Is touched thumb
     */
    private boolean isTouchedThumb() {
        // Coordinates are truncated to ints before the Rect test.
        return mThumbViewport.contains((int) mTouchDownX, (int) mTouchDownY);
    }

    /**
     * Order: pressed state and the start callback first, then the grow animation, then the thumb
     * jumps to the finger. Asking the parent not to intercept keeps scrolling containers from
     * taking over the drag.
     */
    private void startDrag(MotionEvent event) {
        setPressed(true);
        onStartTrackingTouch();
        startAnimation();
        trackTouchEvent(event);

        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void trackTouchEvent(MotionEvent event) {
        // calculate scroll x
        float x = event.getX();
        // Clamping to the touch zone keeps the thumb centre on the track, e.g. x = -20 becomes the
        // track left edge.
        final float left = mThumbViewport.left;
        final float right = mThumbViewport.right;
        if (x < left) {
            x = left;
        } else if (x > right) {
            x = right;
        }

        // update thumb bounds
        mThumbBounds.left = (int) (x - mThumbSize.width / 2);
        mThumbBounds.right = mThumbBounds.left + mThumbSize.width;

        // update progress bounds
        mProgressBounds.right = mThumbBounds.left + mThumbSize.width / 2;

        // update progress
        final float scale = (mThumbBounds.left - mTrackBounds.left + mThumbSize.width * 0.5f) / (float) mTrackBounds.width();
        // mProgress and mProgressInfo.progress get the same rounded value in mMinValue..mMaxValue;
        // percent keeps the unrounded fraction.
        mProgress = Math.round((mMaxValue - mMinValue) * scale + mMinValue);
        mProgressInfo.percent = scale;
        mProgressInfo.progress = Math.round((mMaxValue - mMinValue) * scale + mMinValue);

        invalidate();

        // Fires on every tracked event, including the final one on ACTION_UP, even when the
        // rounded progress did not change.
        if (mOnBingoSeekBarChangeListener != null) {
            mOnBingoSeekBarChangeListener.onProgressChanged(this, mProgressInfo, mIsFromUser);
        }
    }

    public ProgressInfo getProgressInfo() {
        return mProgressInfo;
    }

    /**
     * mIsDragging gates move handling and the progress text; it is set before the listener runs.
     */
    private void onStartTrackingTouch() {
        mIsDragging = true;

        if (mOnBingoSeekBarChangeListener != null) {
            mOnBingoSeekBarChangeListener.onStartTrackingTouch(this);
        }
    }

    /**
     * Clearing mIsDragging here also hides the progress text on the next draw.
     */
    private void onStopTrackingTouch() {
        mIsDragging = false;

        if (mOnBingoSeekBarChangeListener != null) {
            mOnBingoSeekBarChangeListener.onStopTrackingTouch(this);
        }
    }

    /**
     * Starts from the current scale, so grabbing the thumb mid-shrink continues smoothly. Removing
     * before adding keeps exactly one registration of the update listener.
     */
    private void startAnimation() {
        mAnimator.cancel();
        mAnimator.setFloatValues(mAnimationScale, THUMB_SCALE);
        mAnimator.setDuration(mAnimationDuration);
        mAnimator.setInterpolator(mAnimationInterceptor);
        mAnimator.removeUpdateListener(mAnimatorUpdateListener);
        mAnimator.addUpdateListener(mAnimatorUpdateListener);
        mAnimator.start();
    }

    /**
     * Shrinks from the current scale back to 1.0 with the same setup as startAnimation.
     */
    private void endAnimation() {
        mAnimator.cancel();
        mAnimator.setFloatValues(mAnimationScale, 1.0f);
        mAnimator.setDuration(mAnimationDuration);
        mAnimator.setInterpolator(mAnimationInterceptor);
        mAnimator.removeUpdateListener(mAnimatorUpdateListener);
        mAnimator.addUpdateListener(mAnimatorUpdateListener);
        mAnimator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        // super draws the background first; save and restoreToCount leave the canvas as it was
        // received.
        super.draw(canvas);
        final int id = canvas.save();
        // Later calls paint on top: track, then progress, then thumb, then text.
        drawTrack(canvas);
        drawProgress(canvas);
        drawThumb(canvas);
        drawProgressText(canvas);
        canvas.restoreToCount(id);
    }

    public int getTextSize() {
        return mTextSize;
    }

    /**
     * The value is used as pixels on the paint; measured height was computed earlier and is not
     * redone here.
     */
    public void setTextSize(int textSize) {
        if (textSize != mTextSize) {
            mTextSize = textSize;
            applyTextStyle();
            postInvalidate();
        }
    }

    public int getTextColor() {
        return mTextColor;
    }

    /**
     * Only the paint colour changes.
     */
    public void setTextColor(int textColor) {
        if (textColor != mTextColor) {
            mTextColor = textColor;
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

    /**
     * Text is drawn only while dragging with the thumb touched. It is centred on the thumb centre,
     * and the baseline sits the font descent above the unscaled thumb top so descenders clear it,
     * before the offsets are added.
     */
    private void drawProgressText(Canvas canvas) {
        if (mIsDragging) {
            // Stays empty when no formatter is set.
            String progressText = "";

            if (mFormatter != null) {
                progressText = mFormatter.format(mProgressInfo);
            }

            //计算文字的宽度
            mTextPaint.getTextBounds(progressText, 0, progressText.length(), mTextBounds);

            Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();

            if (mIsTouchedThumb) {
                canvas.drawText(
                        progressText,
                        mThumbBounds.left + mThumbSize.width / 2 - mTextBounds.width() / 2 + mTextOffsetX,
                        (int) (mThumbBounds.top - fontMetrics.descent + mTextOffsetY),
                        mTextPaint);
            }
        }
    }

    /**
     * The default formatter prints the rounded progress as digits.
     */
    public ProgressTextFormatter getFormatter() {
        return mFormatter;
    }

    public void setFormatter(ProgressTextFormatter formatter) {
        mFormatter = formatter;
    }

    public OnBingoSingleSeekBarChangeListener getOnBingoSeekBarChangeListener() {
        return mOnBingoSeekBarChangeListener;
    }

    /**
     * Only one listener is kept; setting a new one replaces the old.
     */
    public void setOnBingoSeekBarChangeListener(OnBingoSingleSeekBarChangeListener listener) {
        mOnBingoSeekBarChangeListener = listener;
    }

    /**
     * Mutable pixel width and height; the outer class reads and writes the fields directly.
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

        /**
         * Returns an independent copy with the same width and height.
         */
        @Override
        public Size clone() {
            return new Size(this.width, this.height);
        }
    }

    /**
     * percent is the unrounded share of the track left of the thumb centre, from 0 to 1; progress
     * is the rounded value inside the range.
     */
    public static class ProgressInfo {
        public float percent;
        public int progress;
    }

    public interface OnBingoSingleSeekBarChangeListener {

        /**
         * trackTouchEvent is the only caller, so this fires during touch gestures and not from
         * setProgress(int); progressInfo is the view's shared instance.
         */
        void onProgressChanged(BingoSingleSeekBar seekBar, ProgressInfo progressInfo, boolean fromUser);

        /**
         * Called when a drag starts and also before a tap that moves the thumb without dragging.
         */
        void onStartTrackingTouch(BingoSingleSeekBar seekBar);

        /**
         * Called when a drag or tap ends, and on cancel if a drag was active.
         */
        void onStopTrackingTouch(BingoSingleSeekBar seekBar);
    }

    /**
     * Receives the shared ProgressInfo on each draw of the text while dragging.
     */
    public interface ProgressTextFormatter {
        String format(ProgressInfo progressInfo);
    }
}
