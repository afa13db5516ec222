/*
 * Shows a camera's live video in a TextureView and turns touch input into pinch-zoom, panning and
 * pan-tilt commands. The constructor installs a surface-texture listener whose callbacks record
 * the view's size as both the monitor rect and the canvas rect, and which hands the view to the
 * attached Camera once the texture exists. onTouch passes every event to a GestureDetector, whose
 * onFling sends direction commands over the camera's IO control channel, but only while the canvas
 * rect still equals the saved original bounds. Pinching enlarges mRectCanvas and sets a scale
 * matrix, and dragging a zoomed picture shifts that rect and adds a translation to the view's
 * transform. attachCamera has to run before any command can be sent, because until then mCamera is
 * null and mAVChannel is -1.
 */
package com.tuya.tutk.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IMonitor;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.MediaCodecListener;
import com.tutk.IOTC.MonitorClickListener;
import com.tutk.IOTC.OnPlaySuccessListener;
import com.tutk.IOTC.Zoom_Listener;
import com.tutk.Logger.Glog;
import com.tuya.tutk.listener.MonitorGestureListener;

/**
 * Implements the monitor, IOTC-listener and zoom-listener interfaces mostly with empty bodies;
 * receiveFrameInfo is the only listener callback here that keeps any data.
 */
public class TutkMoniterSoftVideoView extends TextureView implements GestureDetector.OnGestureListener, SurfaceHolder.Callback, View.OnTouchListener, IMonitor, IRegisterIOTCListener, Zoom_Listener {
    private final String TAG = "Monitor";

    /**
     * Values of mPinchedMode: NONE when idle, DRAG after a touch lands on a moved or zoomed
     * picture, and ZOOM after a second finger lands more than 10 pixels from the first.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private Camera mCamera;
    /**
     * Original bounds of the picture, copied from the view size by the surface callbacks. When
     * mRectCanvas equals these, the picture is neither zoomed nor panned, and onFling and onTouch
     * both test for that.
     */
    private int vTop;
    private int vLeft;
    private int vBottom;
    private int vRight;

    /**
     * Ratio of the zoomed size to the view size, computed in the zoom branch of onTouch and used
     * as the matrix scale factors.
     */
    private float mWidthScale;
    private float mHeightScale;

    public boolean mEnableDither = false;
    private int mPinchedMode = NONE;
    /**
     * mStartPoint is the last point of a drag and moves with each step, while mStartClickPoint
     * stays at the ACTION_DOWN position so later moves can tell a tap from a slide.
     */
    private PointF mStartPoint = new PointF();
    private PointF mStartClickPoint = new PointF();
    /**
     * Centres of the original bounds, recomputed through parseMidPoint whenever the size is reset.
     */
    private PointF mMidPoint = new PointF();
    private PointF mMidPointForCanvas = new PointF();

    /**
     * mOrigDist is the finger spacing at the previous zoom step; mCurrentScale accumulates the
     * spacing ratios and is kept between 1 and mCurrentMaxScale.
     */
    private float mOrigDist = 0;
    private float mCurrentScale = 1.0f;
    private float mCurrentMaxScale = 2.0f;

    private GestureDetector mGestureDetector;

    /**
     * True only after setOnGestureListener received a non-null detector; onTouch then calls the
     * gesture listener's onActionUp when a finger lifts.
     */
    private boolean isGestrueDetector = false;

    private SurfaceHolder mSurHolder = null;
    /**
     * mRectMonitor is the view's own area; mRectCanvas is where the picture is laid out, larger
     * than the view when zoomed and shifted when panned.
     */
    private Rect mRectCanvas = new Rect();
    private Rect mRectMonitor = new Rect();
    private Paint mPaint = new Paint();
    private boolean mDrawEnabled = false;

    /**
     * -1 means no channel, and every PTZ command requires a value of 0 or more.
     */
    private int mAVChannel = -1;

    private int mCurVideoWidth = 0;
    private int mCurVideoHeight = 0;
    /**
     * Static, so the latest frame rate from receiveFrameInfo is shared by every instance.
     */
    public static int keepFPS;

    private int mBackgroundColor = 0xff000000;
    /**
     * Raised on a first or second finger down and dropped once the finger moves more than 20
     * pixels, so only a near-still touch reaches MonitorClickListener.OnClick.
     */
    private boolean click = false;
    private boolean attach = false;
    private MonitorClickListener mMonitorClickListener = null;
    private OnPlaySuccessListener mOnPlaySuccessListener = null;
    private static Zoom_Listener mClick_Listener;
    private boolean mbEnablePTZ = true;

    private boolean mFixXY = false;

    private boolean mIsReady = false;
    private boolean mSurfaceCreated = false;
    private Paint cleaner = new Paint();

    /**
     * Registers the texture listener before the surface exists so that size callbacks reach it,
     * and routes all touches through onTouch, which in turn feeds the GestureDetector built here
     * with this view as its listener.
     */
    public TutkMoniterSoftVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Glog.I("IOTCamera", "Monitor    ------------, surfaceChanged:");
        setSurfaceTextureListener(mSurfaceTextureListener);
        mGestureDetector = new GestureDetector(context, this);
        setDrawingCacheEnabled(true);
        setOnTouchListener(this);
        setLongClickable(true);
    }

    public void setPTZ(boolean enable) {
        mbEnablePTZ = enable;
    }

    public void setFixXY(boolean bFixed) {
        mFixXY = bFixed;
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        Log.i(TAG, "[GestureDetector onDown]");
        return false;
    }

    /**
     * Picks one direction from the first test that matches, checked in the order leftward,
     * rightward, upward, downward, each needing more than 100 pixels of travel along its axis and
     * any non-zero velocity. For example, a fling from x=500 to x=350 sends the first command. The
     * delayed command with first byte 0 is posted even when no direction matched. Returns false,
     * so the fling is not reported as consumed.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // PTZ fling only works while the picture is not zoomed or moved
        if (mRectCanvas.left == vLeft && mRectCanvas.top == vTop && mRectCanvas.right == vRight
                && mRectCanvas.bottom == vBottom) {
            System.out.println("velocityX: " + Math.abs(velocityX) + ", velocityY: " + Math.abs(velocityY));
            // e1 is where the fling started and e2 where it ended, so a positive e1 minus e2 on x
            // means the finger travelled left.
            if (e1.getX() - e2.getX() > 100.0f && Math.abs(velocityX) > 0) {
                if (mCamera != null && mAVChannel >= 0) {
                    mCamera.sendIOCtrl(mAVChannel, 4097,
                            AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 6, (byte) 8, (byte) 0, (byte) 0,
                                    (byte) 0, (byte) 0));
                }
            } else if (e2.getX() - e1.getX() > 100.0f && Math.abs(velocityX) > 0) {
                if (mCamera != null && mAVChannel >= 0) {
                    mCamera.sendIOCtrl(mAVChannel, 4097,
                            AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 3, (byte) 8, (byte) 0, (byte) 0,
                                    (byte) 0, (byte) 0));
                }
            } else if (e1.getY() - e2.getY() > 100.0f && Math.abs(velocityY) > 0) {
                if (mCamera != null && mAVChannel >= 0) {
                    mCamera.sendIOCtrl(mAVChannel, 4097,
                            AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 2, (byte) 8, (byte) 0, (byte) 0,
                                    (byte) 0, (byte) 0));
                }
            } else if (e2.getY() - e1.getY() > 100.0f && Math.abs(velocityY) > 0) {
                if (mCamera != null && mAVChannel >= 0) {
                    mCamera.sendIOCtrl(mAVChannel, 4097,
                            AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 1, (byte) 8, (byte) 0, (byte) 0,
                                    (byte) 0, (byte) 0));
                }
            }
            // stop the PTZ movement after 1.5 seconds
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because deattachCamera may have set the channel to -1 during
                    // the 1.5 second delay.
                    if (mCamera != null && mAVChannel >= 0) {
                        mCamera.sendIOCtrl(mAVChannel, 4097,
                                AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 0, (byte) 8, (byte) 0, (byte) 0,
                                        (byte) 0, (byte) 0));
                    }
                }
            }, 1500L);
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {

    }

    /**
     * Reports scrolls as consumed without acting on them; panning is handled in onTouch instead.
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    /**
     * Replaces the detector that onTouch feeds. A null argument keeps the current detector but
     * turns off the onActionUp call.
     */
    @Override
    public void setOnGestureListener(GestureDetector mGeture) {
        if (mGeture != null) {
            mGestureDetector = mGeture;
            isGestrueDetector = true;
        } else {
            isGestrueDetector = false;
        }
    }

    @Override
    public void SetOnMonitorClickListener(MonitorClickListener click) {
        mMonitorClickListener = click;
    }

    public void setOnPlaySuccessListener(OnPlaySuccessListener click) {
        mOnPlaySuccessListener = click;
    }

    @Override
    public void HorizontalScrollTouch(View v, MotionEvent m) {
    }

    @Override
    public void setMaxZoom(float max) {
        mCurrentMaxScale = max;
    }

    @Override
    public void setMonitorBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    /**
     * Resets to the unzoomed state: both rects and the original bounds take the new size and the
     * scale returns to 1. mIsReady is raised only for a positive size and is never lowered here.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        synchronized (this) {
            Glog.I("IOTCamera", ", surfaceChanged        width:" + w + "  height:" + h);
            if (w > 0 && h > 0) {
                mIsReady = true;
            }
            mRectMonitor.set(0, 0, w, h);
            mRectCanvas.set(0, 0, w, h);
            vLeft = mRectCanvas.left;
            vTop = mRectCanvas.top;
            vRight = mRectCanvas.right;
            vBottom = mRectCanvas.bottom;
            mCurrentScale = 1;

            parseMidPoint(mMidPoint, vLeft, vTop, vRight, vBottom);
            parseMidPoint(mMidPointForCanvas, vLeft, vTop, vRight, vBottom);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Glog.I("IOTCamera", "surfaceCreated    , surfaceChanged   :");
        synchronized (this) {
            mSurfaceCreated = true;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (this) {
            mSurfaceCreated = false;
        }
    }

    /**
     * Registers for callbacks, stores the channel that PTZ commands use, and gives the camera this
     * view with false as the second argument, whereas the texture-available callback passes true.
     * camera must not be null because it is dereferenced at once.
     */
    @Override
    public void attachCamera(Camera camera, int avChannel) {
        mCamera = camera;
        mCamera.registerIOTCListener(this);
        mAVChannel = avChannel;
        attach = true;
        mCamera.setTextureView(this,false);
    }

    /**
     * Setting the channel to -1 makes later and still-pending PTZ commands skip sending; mCamera
     * and the attach flag are left as they were.
     */
    public void deattachCamera() {
        mAVChannel = -1;
        if (mCamera != null) {
            mCamera.unregisterIOTCListener(this);
        }
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel,
                                 long bitRate, int frameRate, int onlineNm,
                                 int frameCount, int incompleteFrameCount) {
        keepFPS = frameRate;
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {

    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {

    }

    @Override
    public void retStartListen(Camera camera, int avChannel, Boolean result) {

    }

    @Override
    public void retStartChannel(Camera camera, int avChannel, int result) {

    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, int flags, int frameSize, boolean audioOnly) {

    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int offset, int length, byte[] decData, boolean isIframe, int codecId) {

    }

    /**
     * Every event goes to the GestureDetector first so flings are still recognised, then the
     * masked action drives click, drag and zoom state. Returns true for the handled actions and
     * false for any other action, such as ACTION_CANCEL.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                click = true;
                mStartClickPoint.set(event.getX(), event.getY());
                // Dragging starts only when the picture differs from the original bounds; on an
                // unzoomed picture a single finger leaves the mode as it was.
                if (mRectCanvas.left != vLeft || mRectCanvas.top != vTop || mRectCanvas.right != vRight
                        || mRectCanvas.bottom != vBottom) {
                    mPinchedMode = DRAG;
                    mStartPoint.set(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isGestrueDetector && mMonitorGestrueListener != null) {
                    mMonitorGestrueListener.onActionUp();
                }
                if (click) {
                    click = false;
                    if (mMonitorClickListener != null) {
                        mMonitorClickListener.OnClick();
                    }
                }
                // mZoom is raised during a pinch, so the first lift after a pinch reports the zoom
                // once through the static listener and clears the flag.
                if (mCamera != null && mCamera.mZoom) {
                    if (mClick_Listener != null) {
                        mClick_Listener.OnClick_Zoom();
                    }
                    mCamera.mZoom = false;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // A pinch that ended at scale 1 returns the mode to NONE. While still zoomed the
                // mode stays ZOOM until the next ACTION_DOWN finds a moved rect and switches to
                // DRAG.
                if (mCurrentScale == 1) {
                    mPinchedMode = NONE;
                }
                // A quick second-finger tap that did not slide also counts as a click.
                if (click) {
                    click = false;
                    if (mMonitorClickListener != null) {

                        mMonitorClickListener.OnClick();
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                float newDist = getFingerDistance(event);
                click = true;
                // A spacing of 10 pixels or less does not start a zoom and leaves mOrigDist
                // unchanged.
                if (newDist > 10.0f) {
                    mPinchedMode = ZOOM;
                    mOrigDist = newDist;
                    System.out.println("Action_Pointer_Down -> origDist(" + mOrigDist + ")");
                }
                break;
            case MotionEvent.ACTION_MOVE:
                PointF moveStartPoint = new PointF();
                moveStartPoint.set(event.getX(), event.getY());
                int distanceX = (int) moveStartPoint.x - (int) mStartClickPoint.x;
                int distanceY = (int) moveStartPoint.y - (int) mStartClickPoint.y;
                if (Math.abs(distanceX) > 20 || Math.abs(distanceY) > 20) {
                    click = false;
                }
                if (mPinchedMode == DRAG) {
                    // Drag steps arriving less than 33 milliseconds after the last zoom step are
                    // ignored; only the zoom branch writes mLastZoomTime, so drag steps are not
                    // spaced out against each other.
                    if (System.currentTimeMillis() - mLastZoomTime < 33) {
                        return true;
                    }
                    PointF mMovePoint = new PointF();
                    mMovePoint.set(event.getX(), event.getY());
                    int moveX = (int) mMovePoint.x - (int) mStartPoint.x;
                    int moveY = (int) mMovePoint.y - (int) mStartPoint.y;
                    // Moving the start point on each step makes moveX and moveY the change since
                    // the previous event, not since the drag began.
                    mStartPoint = mMovePoint;
                    Rect afterOffsetRect = new Rect();
                    afterOffsetRect.set(mRectCanvas);
                    afterOffsetRect.offset(moveX, moveY);
                    int offsetWidth = afterOffsetRect.right - afterOffsetRect.left;
                    int offsetHeight = afterOffsetRect.bottom - afterOffsetRect.top;

                    // The clamps keep the enlarged picture covering the view: an edge that would
                    // come inside the view is put back, and the opposite edge follows at the same
                    // width or height. Example for a 1080-wide, 1920-high view with a 2160-wide
                    // canvas at left -500: a drag of +600 gives left 100, which is pulled back to
                    // 0 with right 2160. Views taller than wide and other views take separate
                    // branches.
                    if (mRectMonitor.bottom - mRectMonitor.top > mRectMonitor.right
                            - mRectMonitor.left) {
                        if (afterOffsetRect.left > mRectMonitor.left) {
                            afterOffsetRect.left = mRectMonitor.left;
                            afterOffsetRect.right = afterOffsetRect.left + offsetWidth;
                        }
                        if (afterOffsetRect.top > mRectMonitor.top) {
                            afterOffsetRect.top = mRectCanvas.top;
                            afterOffsetRect.bottom = afterOffsetRect.top + offsetHeight;
                        }
                        if (afterOffsetRect.right < mRectMonitor.right) {
                            afterOffsetRect.right = mRectMonitor.right;
                            afterOffsetRect.left = afterOffsetRect.right - offsetWidth;
                        }
                        if (afterOffsetRect.bottom < mRectMonitor.bottom) {
                            afterOffsetRect.bottom = mRectCanvas.bottom;
                            afterOffsetRect.top = afterOffsetRect.bottom - offsetHeight;
                        }

                    } else {
                        if (afterOffsetRect.left > mRectMonitor.left) {
                            afterOffsetRect.left = mRectCanvas.left;
                            afterOffsetRect.right = afterOffsetRect.left + offsetWidth;
                        }
                        if (afterOffsetRect.top > mRectMonitor.top) {
                            afterOffsetRect.top = mRectMonitor.top;
                            afterOffsetRect.bottom = afterOffsetRect.top + offsetHeight;
                        }
                        if (afterOffsetRect.right < mRectMonitor.right) {
                            afterOffsetRect.right = mRectCanvas.right;
                            afterOffsetRect.left = afterOffsetRect.right - offsetWidth;
                        }
                        if (afterOffsetRect.bottom < mRectMonitor.bottom) {
                            afterOffsetRect.bottom = mRectMonitor.bottom;
                            afterOffsetRect.top = afterOffsetRect.bottom - offsetHeight;
                        }
                    }

                    System.out.println("offset (" + moveX + ", " + moveY + "), after offset rect = ("
                            + afterOffsetRect.left + ", " + afterOffsetRect.top + ", "
                            + afterOffsetRect.right + ", " + afterOffsetRect.bottom + ")");
                    // The picture is moved as far as the rect, on top of the zoom's transform.
                    Matrix panMatrix = this.getTransform(null);
                    // postTranslate adds only the clamped shift, so the scale set by the zoom
                    // branch stays in the matrix; getTransform(null) returns a new matrix that
                    // holds the current transform.
                    panMatrix.postTranslate(afterOffsetRect.left - mRectCanvas.left, afterOffsetRect.top - mRectCanvas.top);
                    this.setTransform(panMatrix);
                    // Keeps the rect in step with the picture so that the next drag step and
                    // onFling compare against the moved position.
                    mRectCanvas.set(afterOffsetRect);

                } else if (mPinchedMode == ZOOM) {
                    // zoom code
                    if (System.currentTimeMillis() - mLastZoomTime < 33) {
                        return true;
                    }
                    // With one pointer there is no index 1 for getFingerDistance to read, so such
                    // moves are skipped.
                    if (event.getPointerCount() == 1) {
                        return true;
                    }
                    float zoomDist = getFingerDistance(event);
                    // scale is the ratio for this step only. For example, a spacing that grows
                    // from 200 to 250 pixels gives 1.25, which is multiplied into mCurrentScale,
                    // and mOrigDist becomes 250 so the next step is measured from there.
                    float scale = zoomDist / mOrigDist;
                    if (this.mCamera != null) {
                        this.mCamera.mZoom = true;
                    }
                    float a = event.getX(0) + event.getX(1);
                    float b = event.getY(0) + event.getY(1);
                    float x = a / 2;
                    float y = b / 2;
                    int XMiddle = 0;
                    if (x >= 0 && x <= 300) {
                        XMiddle = Integer.parseInt("-" + (int) x);
                    } else if (x >= 301) {
                        if (x < 400) {
                            XMiddle = -1;
                        } else if (x == 400) {
                            XMiddle = 0;
                        } else {
                            XMiddle = 1;
                        }
                    }
                    int YMiddle = 0;

                    if (y >= 0 && y <= 300) {
                        YMiddle = Integer.parseInt("-" + (int) y);
                    } else if (y >= 301) {
                        if (y < 350) {
                            YMiddle = -1;
                        } else if (y == 350) {
                            YMiddle = 0;
                        } else {
                            YMiddle = 1;
                        }
                    }
                    mCurrentScale *= scale;
                    mOrigDist = zoomDist;
                    // Past the maximum, the scale is capped and the step ends without changing the
                    // rect, the matrix or mLastZoomTime. Below 1 it is raised to 1 and the step
                    // continues, which later restores the original bounds.
                    if (mCurrentScale > mCurrentMaxScale) {
                        mCurrentScale = mCurrentMaxScale;
                        return true;
                    } else if (mCurrentScale < 1.0f) {
                        mCurrentScale = 1.0f;
                    }
                    System.out.println("newDist(" + zoomDist + ") / origDist(" + mOrigDist
                            + ") = zoom scale(" + mCurrentScale + ")");

                    // A hard limit of three times the original size in each dimension, applied on
                    // top of mCurrentMaxScale.
                    int max_width = (vRight - vLeft) * 3;
                    int max_height = (vBottom - vTop) * 3;

                    int width = (int) ((vRight - vLeft) * mCurrentScale);
                    int height = (int) ((vBottom - vTop) * mCurrentScale);
                    int left = 0;
                    int top = 0;
                    int right = 0;
                    int bottom = 0;

                    int normalWidth = (vRight - vLeft);
                    int normalHeight = (vBottom - vTop);
                    float midx = mRectMonitor.width() / 2;
                    float midy = mRectMonitor.height() / 2;
                    // The new edges scale the current rect's distance from the view centre by this
                    // step's ratio, so the rect grows about the view's centre. Example: in a view
                    // 1080 wide, a canvas left of 0 and a scale of 1.25 give 540 - 540 * 1.25 =
                    // -135.
                    left = (int) (midx - (midx - mRectCanvas.left) * scale);
                    top = (int) (midy - (midy - mRectCanvas.top) * scale);
                    right = left + width;
                    bottom = top + height;
                    // The same covering rule as for dragging: any edge that would fall inside the
                    // original bounds is moved back, and the opposite edge is shifted to keep the
                    // scaled size.
                    if (left > vLeft) {
                        left = vLeft;
                        right = left + width;
                    }
                    if (top > vTop) {
                        top = vTop;
                        bottom = top + height;
                    }
                    if (right < vRight) {
                        right = vRight;
                        left = right - width;
                    }
                    if (bottom < vBottom) {
                        bottom = vBottom;
                        top = bottom - height;
                    }
                    // Only a picture larger than the original in both dimensions keeps the
                    // computed rect, and otherwise it snaps back to the bounds. At three times
                    // either size or more, it is pinned at the current left and top with exactly
                    // three times the original size.
                    if (width > normalWidth && height > normalHeight) {
                        if (width >= max_width || height >= max_height) {
                            left = mRectCanvas.left;
                            top = mRectCanvas.top;
                            right = left + max_width;
                            bottom = top + max_height;
                        }
                    } else {
                        // not enlarged: keep the original bounds
                        left = vLeft;
                        top = vTop;
                        right = vRight;
                        bottom = vBottom;
                    }
                    mRectCanvas.set(left, top, right, bottom);
                    System.out.println("zoom -> l: " + left + ", t: " + top + ", r: " + right + ", b: " + bottom + ",  width: "
                            + width + ", height: " + height);

                    int windowWidth = this.getWidth();
                    int windowHeight = this.getHeight();
                    Matrix matrix = new Matrix();
                    // The matrix is built fresh and replaces the whole transform; it scales by
                    // width and height over the view size, about the first pointer's current
                    // position.
                    mWidthScale = (float) width / (float) this.getWidth();
                    mHeightScale = (float) height / (float) this.getHeight();
                    matrix.preScale(mWidthScale, mHeightScale, event.getX(), event.getY());
                    this.setTransform(matrix);
                    Log.i(TAG, "缩放：scaledWidth = " + width + ", scaledHeight = " + height);
                    Log.i(TAG, "zoom -> l: " + left + ", t: " + top + ", r: " + right + ", b: " + bottom + ",  width: "
                            + width + ", height: " + height);
                    // Recorded so that move events within the next 33 milliseconds are dropped by
                    // both branches.
                    mLastZoomTime = System.currentTimeMillis();
                }
                break;
            default:
                // Other actions go unconsumed, so the caller can still handle them.
                return false;
        }

        return true;
    }

    private long mLastZoomTime;
    private MonitorGestureListener mMonitorGestrueListener = null;

    /**
     * Straight-line distance between pointers 0 and 1; the caller must make sure that two pointers
     * are down.
     */
    private float getFingerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Each texture callback resets the view to the unzoomed state at the new size. Only the
     * available callback passes the view to the camera, with true as the second argument.
     */
    private SurfaceTextureListener mSurfaceTextureListener = new SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Log.i(TAG, "[onSurfaceTextureAvailable]");
            mCurVideoWidth = width;
            mCurVideoHeight = height;
            mRectMonitor.set(0, 0, width, height);
            mRectCanvas.set(0, 0, width, height);
            vLeft = mRectCanvas.left;
            vTop = mRectCanvas.top;
            vRight = mRectCanvas.right;
            vBottom = mRectCanvas.bottom;
            mCurrentScale = 1;
            parseMidPoint(mMidPoint, vLeft, vTop, vRight, vBottom);
            parseMidPoint(mMidPointForCanvas, vLeft, vTop, vRight, vBottom);
            if (mCamera != null) {
                mCamera.setTextureView(TutkMoniterSoftVideoView.this, true);
                Log.e("Monitor", "屏幕改变，重新设置TextureView");
            }
        }

        // Does the same reset as onSurfaceTextureAvailable, but without handing the view to the
        // camera again.
        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            Log.i(TAG, "[onSurfaceTextureSizeChanged]-width = " + width + ", height = " + height);
            mCurVideoWidth = width;
            mCurVideoHeight = height;
            synchronized (this) {
                mRectMonitor.set(0, 0, width, height);
                mRectCanvas.set(0, 0, width, height);
                vLeft = mRectCanvas.left;
                vTop = mRectCanvas.top;
                vRight = mRectCanvas.right;
                vBottom = mRectCanvas.bottom;
                mCurrentScale = 1;
                parseMidPoint(mMidPoint, vLeft, vTop, vRight, vBottom);
                parseMidPoint(mMidPointForCanvas, vLeft, vTop, vRight, vBottom);
            }
        }

        // Returning false tells TextureView not to release the SurfaceTexture itself after this
        // call.
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Log.i(TAG, "[onSurfaceTextureDestroyed]");
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * parse middle point
     */
    public void parseMidPoint(PointF mid, float left, float top, float right, float bottom) {
        // Midpoint of the box; for example, (0, 0, 1080, 1920) gives (540, 960).
        mid.set((left + right) / 2, (top + bottom) / 2);
    }

    @Override
    public void cleanFrameQueue() {

    }

    @Override
    public void enableDither(boolean enable) {

    }

    @Override
    public void callSurfaceChange() {

    }

    @Override
    public void snapshot(String bmpPath) {

    }

    @Override
    public void debugSessionInfo(Camera camera, int avChannel) {

    }

    @Override
    public void debugChannelInfo(Camera camera, int avChannel, int resultCode) {

    }

    @Override
    public void debugIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, int dataSize, byte[] data) {

    }

    @Override
    public void resetCodec() {

    }

    @Override
    public void setMediaCodecListener(MediaCodecListener listener) {

    }

    @Override
    public void OnClick_Zoom() {

    }

    /**
     * Stored in a static field, so the listener set last by any instance receives OnClick_Zoom
     * from every instance.
     */
    public void SetClickListener(Zoom_Listener mListener) {
        mClick_Listener = mListener;
    }

    /**
     * A null argument is ignored, so this cannot clear an earlier listener. onTouch calls the
     * listener only when a detector was also set through setOnGestureListener.
     */
    public void setOnMonitorGestureListener(MonitorGestureListener listener) {
        if (listener != null) {
            mMonitorGestrueListener = listener;
        }
    }
}
