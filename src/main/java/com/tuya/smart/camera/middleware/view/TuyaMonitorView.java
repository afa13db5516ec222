/*
 * A RelativeLayout container that, when createVideoView is called, adds one full-size video child
 * chosen by P2P type and, for type 1, by the soft or hard rendering flag. The registered
 * CreateVideoViewCallback is told about the new view and about taps on the type-1 views. Pause,
 * resume and incoming YUV frames reach only the type-2 MonitorView, so they do nothing while a
 * type-1 view is shown. createdView picks the child again from the stored type and flag, and it
 * returns null before createVideoView runs. setCameraViewCallback must be called before
 * createVideoView, or onCreated is not delivered.
 */
package com.tuya.smart.camera.middleware.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tutk.IOTC.MonitorClickListener;
import com.tuya.smart.camera.camerasdk.monitor.IMonitorRegistorIOTCListener;
import com.tuya.smart.camera.camerasdk.monitor.MonitorView;
import com.tuya.smart.camera.middleware.CameraSdkProvider;
import com.tuya.tutk.view.TutkMoniterHardVideoView;
import com.tuya.tutk.view.TutkMoniterSoftVideoView;

import java.nio.ByteBuffer;

public class TuyaMonitorView extends RelativeLayout implements IMonitorRegistorIOTCListener {
    private static final String TAG = "TuyaCameraView";
    private TutkMoniterHardVideoView mTutkHardMoniterView;
    private TutkMoniterSoftVideoView mTutkSoftMoniterView;
    private MonitorView mTuyaMoniterView;
    private static final int SCROLL_DISTANCE = 150;
    float mDistanceX = 0;
    float mDistanceY = 0;
    /**
     * May be null; every use checks it first.
     */
    private CreateVideoViewCallback mCallback;
    /**
     * Stored with mIsRunsoft so createdView can later select the matching field.
     */
    private int mP2pType;
    private boolean mIsRunsoft;
    private Context mContext;

    public TuyaMonitorView(Context context) {
        super(context);
        mContext = context;

    }

    public TuyaMonitorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public TuyaMonitorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Each call adds a new child on top of any existing children and replaces the field for that
     * type. An unmatched p2pType adds nothing.
     */
    public void createVideoView(final int p2pType, boolean isRunsoft) {
        this.mIsRunsoft = isRunsoft;
        mP2pType = p2pType;
        // MATCH_PARENT on both axes makes the video child fill this container.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (CameraSdkProvider.P2P_TYPE_1 == p2pType) {
            if (isRunsoft) {
                mTutkSoftMoniterView = new TutkMoniterSoftVideoView(mContext, null);
                mTutkSoftMoniterView.setLayoutParams(params);
                this.addView(mTutkSoftMoniterView);
                // Runs after addView, so the callback receives a view that is already attached to
                // this layout.
                if (mCallback != null) {
                    mCallback.onCreated(mTutkSoftMoniterView);
                }
                // The listener reads mCallback at tap time, so a callback set after creation still
                // receives clicks.
                mTutkSoftMoniterView.SetOnMonitorClickListener(new MonitorClickListener() {
                    @Override
                    public void OnClick() {
                        if (mCallback != null) {
                            mCallback.videoViewClick();
                        }
                    }
                });
            } else {
                mTutkHardMoniterView = new TutkMoniterHardVideoView(mContext, null);
                mTutkHardMoniterView.setLayoutParams(params);
                this.addView(mTutkHardMoniterView);
                if (mCallback != null) {
                    mCallback.onCreated(mTutkHardMoniterView);
                }
                mTutkHardMoniterView.SetOnMonitorClickListener(new MonitorClickListener() {
                    @Override
                    public void OnClick() {
                        if (mCallback != null) {
                            mCallback.videoViewClick();
                        }
                    }
                });
            }
        } else if (CameraSdkProvider.P2P_TYPE_2 == p2pType) {
            // Unlike the type-1 branches, this view gets no click listener, so videoViewClick is
            // never raised for it.
            mTuyaMoniterView = new MonitorView(mContext);
            mTuyaMoniterView.setLayoutParams(params);
            this.addView(mTuyaMoniterView);
            if (mCallback != null) {
                mCallback.onCreated(mTuyaMoniterView);
            }
        }

    }

    /**
     * Only the type-2 view has pause and resume hooks, so this call has no effect for type 1.
     */
    public void onPause() {
        if (mTuyaMoniterView != null) {
            mTuyaMoniterView.onPause();
        }
    }

    public void onResume() {
        if (mTuyaMoniterView != null) {
            mTuyaMoniterView.onResume();
        }
    }

    /**
     * Returns Object because the three possible views share no common type here. The result is
     * null for an unknown type or before the view exists.
     */
    public Object createdView() {
        if (CameraSdkProvider.P2P_TYPE_1 == mP2pType) {
            if (mIsRunsoft) {
                return mTutkSoftMoniterView;
            } else {
                return mTutkHardMoniterView;
            }
        } else if (CameraSdkProvider.P2P_TYPE_2 == mP2pType) {
            return mTuyaMoniterView;
        }
        return null;
    }

    public void setCameraViewCallback(CreateVideoViewCallback callback) {
        mCallback = callback;
    }

    @Override
    public void receiveFrameYUVData(int sessionId, ByteBuffer yb, ByteBuffer ub, ByteBuffer vb, int width, int height, Object timestamp) {
        if (mTuyaMoniterView != null) {
            mTuyaMoniterView.receiveFrameYUVData(sessionId, yb, ub, vb, width, height, timestamp);
        }

    }

    /**
     * T is the type of the created view, and the field holds the raw interface. onCreated
     * therefore receives whichever of the three views was built.
     */
    public interface CreateVideoViewCallback<T> {

        void onCreated(T videoView);

        void onActionUP();

        void videoViewClick();
    }

}
