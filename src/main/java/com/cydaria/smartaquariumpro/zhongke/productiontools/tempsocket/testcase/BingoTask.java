/*
 * Base class for a test task that drives one Tuya device: it sends data points to the device as
 * JSON and polls a completion check once a second on the main thread. loopCheckTaskResult starts
 * the poll, and each tick lowers a countdown and rechecks until taskIsComplete returns true.
 * Subclasses override the hooks, and recycle releases the device and cancels pending work.
 */
package com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket.testcase;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.cydaria.smartaquariumpro.zhongke.productiontools.task.Task;
import com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket.model.DeviceItemInfo;

import java.util.HashMap;
import java.util.Map;

public class BingoTask<T extends DeviceItemInfo> extends Task<T> {
    public final ITuyaDevice tuyaDevice;
    public final int position;
    protected int countDownTime = TIMEOUT;
    private static final int TIMEOUT = 6 * 1000;

    /**
     * Bound to the main looper, so the hooks and posted runnables run on the UI thread whichever
     * thread posted them.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_TASK_CHECK) { // task check
                // Starting from 6000, the sixth tick brings the countdown to 0 and calls
                // onTaskTimeout; any later tick calls it again while polling goes on.
                countDownTime -= 1000;// 倒计时
                if (countDownTime <= 0) {
                    onTaskTimeout();
                }
                loopCheckTaskResult();
            }
        }
    };

    public BingoTask(T devStatus, ITuyaDevice tuyaDevice, int position) {
        super(devStatus);
        this.tuyaDevice = tuyaDevice;
        this.position = position;
    }


    @Override
    public void recycle() {
        // Exceptions are swallowed so that cleanup cannot throw into the caller.
        try {
            this.stopCheckTask();
            tuyaDevice.unRegisterDevListener();
            tuyaDevice.onDestroy();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void exec() {

    }

    private static final int WHAT_TASK_CHECK = 1;

    protected boolean taskIsComplete() {
        return false;
    }

    protected void onTaskEnd() {
    }

    protected void onTaskTimeout() {
    }

    public void loopCheckTaskResult() {
        if (taskIsComplete()) {
            stopCheckTask();
            // The pending tick is removed first, so onTaskEnd runs once and no further check
            // follows.
            onTaskEnd();
            setState(2);
        } else {
            mHandler.sendEmptyMessageDelayed(WHAT_TASK_CHECK, 1000);
        }
    }

    public void stopCheckTask() {
        // Null clears every pending tick and every runnable from postDelayTask, because this
        // handler carries both.
        mHandler.removeCallbacksAndMessages((Object) null);
    }

    protected void publishDps(Map<String, Object> dps, IResultCallback iResultCallback) {
        String payload = JSON.toJSONString(dps);
        if (this.tuyaDevice != null) {
            this.tuyaDevice.publishDps(payload, iResultCallback);
        } else if (iResultCallback != null) {
            // With no device the failure goes to the callback; with a null callback the call does
            // nothing.
            iResultCallback.onError("10086", "ITuyaDevice must be not null");
        }
    }

    protected void publishDp(String dpId, Object dpValue, IResultCallback iResultCallback) {
        Map<String, Object> dps = new HashMap<>();
        dps.put(dpId, dpValue);
        // For example, publishDp("109", "pass", cb) builds the payload {"109":"pass"}.
        Log.d("TASK send dp", JSON.toJSONString(dps));
        this.publishDps(dps, iResultCallback);
    }

    public void publishPass(IResultCallback iResultCallback) {
        this.publishDp("109", "pass", iResultCallback);
    }

    public void publishPass() {
        this.publishPass((IResultCallback) null);
    }

    public void publishNg() {
        this.publishNg((IResultCallback) null);
    }

    public void publishNg(IResultCallback iResultCallback) {
        this.publishDp("109", "ng", iResultCallback);
    }

    protected void postDelayTask(Runnable task, long delay) {
        mHandler.postDelayed(task, delay);
    }
}
