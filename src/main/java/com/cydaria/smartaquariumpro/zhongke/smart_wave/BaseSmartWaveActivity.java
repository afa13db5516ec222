/*
 * Base screen for smart wave pages that binds one Tuya device, found by ValueUtils.devId, and
 * sends data point commands to it. onCreate sets the layout and status bar, then runs initView,
 * initListeners and initData, and only after those creates the device, so those hooks see
 * mTuyaDevice and mTuyaHomeDataManager still null. Device events arrive through IDevListener; only
 * onStatusChanged keeps state (the online flag), which gates the map-based publishDps overloads.
 * The publishDps overloads wrap values into maps, check preconditions, send JSON and route each
 * result to the caller's callbacks or to the overridable default handlers. A main-looper Handler
 * forwards messages to handleMessage and is emptied in onDestroy.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.gyf.immersionbar.ImmersionBar;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.WifiSignalListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.helper.VibratorHelper;
import com.cydaria.smartaquariumpro.zhongke.util.ZhongkeDeviceNameAdapter;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Registered as its own device listener in createTuyaDevice; every listener callback is empty
 * except onStatusChanged, so subclasses override the ones they need.
 */
public abstract class BaseSmartWaveActivity extends AppCompatActivity implements IDevListener {


    /**
     * Non-null only after createTuyaDevice succeeded with a home data manager and a non-empty
     * devId; destroyTuyaDevice sets it back to null, after which the map-based publishDps reports
     * ERROR_CODE_NOT_INIT.
     */
    protected ITuyaDevice mTuyaDevice;

    protected ITuyaHomeDataManager mTuyaHomeDataManager;

    /**
     * Filled from the manager's cached bean at creation and replaced by each successful
     * queryDeviceInfo; while it is null, the name, id and share getters fall back to ValueUtils.
     */
    protected DeviceBean mTuyaDeviceBean;

    /**
     * Starts false and changes only through onStatusChanged, directly or via
     * onQueryDeviceResponse, so commands sent before the first status report are rejected as
     * offline.
     */
    private boolean online;

    private static final String TAG = "SmartWave";

    /**
     * Bound to the main looper, so delayed runnables and messages run on the UI thread whatever
     * thread posts them.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseSmartWaveActivity.this.handleMessage(msg);
        }
    };

    /**
     * Codes passed to OnResultError when a local check fails before anything is sent; failures
     * reported by the SDK pass the SDK's own code and message.
     */
    public static final String ERROR_CODE_NOT_ONLINE = "device_not_online";
    public static final String ERROR_CODE_NOT_INIT = "device_not_init";

    public static final String ERROR_CODE_DEVICE_NOT_FOUND = "device_not_found";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewLayout());

        // 状态栏颜色和间距处理
        ImmersionBar.with(this).
                statusBarColor(R.color.zhongke_top_bg).
                fitsSystemWindows(true).
                init();

        initView();
        initListeners();
        initData();
        // Runs last, so device lookups and listener registration happen after the subclass hooks.
        createTuyaDevice();
    }

    @Override
    protected void onDestroy() {
        // Pending messages and runnables are dropped before the device is torn down, so no delayed
        // task runs against a destroyed activity or device.
        mHandler.removeCallbacksAndMessages(null);
        destroyTuyaDevice();
        super.onDestroy();
    }

    /**
     * 初始化布局
     */
    protected abstract int getContentViewLayout();

    /**
     * 初始化View
     */
    protected void initView() {
    }

    /**
     * 初始化监听
     */
    protected void initListeners() {

    }

    /**
     * 初始化数据
     */
    protected void initData() {

    }

    /**
     * 处理消息
     */
    protected void handleMessage(Message msg) {
    }

    /**
     * Toast提示
     */
    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void postDelay(Runnable runnable, long delayTime) {
        mHandler.postDelayed(runnable, delayTime);
    }

    public void sendMessageDelayed(int what, long delayed, Object obj) {
        // obtainMessage takes a pooled Message already targeted at mHandler, so only obj needs
        // setting before it is queued.
        Message m = mHandler.obtainMessage(what);
        m.obj = obj;
        mHandler.sendMessageDelayed(m, delayed);
    }

    /**
     * 延时发送空消息
     */
    public void sendMessageDelayed(int what, long delayed) {
        mHandler.sendEmptyMessageDelayed(what, delayed);
    }

    public void sendEmptyMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

    /**
     * 创建涂鸦设备对象（如果没有第一时间创建 mTuyaDevice，就使用此方法创建）
     */
    protected void createTuyaDevice() {
        //获取首页管理器对象
        mTuyaHomeDataManager = TuyaHomeSdk.getDataInstance();
        // With no manager or an empty devId nothing is created; the bean and device stay null and
        // later publishes take their not-init or not-found paths.
        if (mTuyaHomeDataManager != null && !TextUtils.isEmpty(ValueUtils.devId)) {
            //根据设备Id获取到设备对象
            mTuyaDeviceBean = mTuyaHomeDataManager.getDeviceBean(ValueUtils.devId);
            //创建涂鸦设备对象
            mTuyaDevice = TuyaHomeSdk.newDeviceInstance(ValueUtils.devId);
            if (null != mTuyaDevice) {
                //注册设备监听
                mTuyaDevice.registerDevListener(this);
            }
        }
    }

    /**
     * 销毁涂鸦设备对象
     */
    protected void destroyTuyaDevice() {
        if (null != mTuyaDevice) {
            //注销设备监听
            mTuyaDevice.unRegisterDevListener();
            //暂停通讯，释放内存
            mTuyaDevice.onDestroy();
            //设备销毁后置空
            mTuyaDevice = null;
        }
        // Cleared even when no device was made, so after destroy queryDeviceInfo returns at once
        // and the devId-based publishDps reports ERROR_CODE_NOT_INIT.
        mTuyaHomeDataManager = null;
    }

    @Override
    public void onDpUpdate(String devId, String dpStr) {

    }

    @Override
    public void onRemoved(String devId) {

    }

    @Override
    public void onStatusChanged(String devId, boolean online) {
        // Each offline report shows a toast, including offline results delivered through
        // onQueryDeviceResponse.
        this.online = online;
        if (!online) {
            showToast(getString(R.string.device_is_offline));
        }
    }

    @Override
    public void onNetworkStatusChanged(String devId, boolean status) {

    }

    @Override
    public void onDevInfoUpdate(String devId) {

    }


    /**
     * Routes the queried online state through onStatusChanged, so the online flag and the offline
     * toast follow the latest query as well as live events.
     */
    protected void onQueryDeviceResponse(DeviceBean device) {
        mTuyaDeviceBean = device;
        onStatusChanged(device.getDevId(), device.getIsOnline());
    }


    public void onQueryDeviceError(String code, String message) {
    }

    protected String getDeviceName() {
        if (mTuyaDeviceBean != null) {
            // 进行中文名字的匹配
            return ZhongkeDeviceNameAdapter.getDeviceName(mTuyaDeviceBean.getName());
        }
        return ZhongkeDeviceNameAdapter.getDeviceName(ValueUtils.devName);
    }

    public String getTYDeviceId() {
        if (mTuyaDeviceBean != null) {
            return mTuyaDeviceBean.getDevId();
        }
        return ValueUtils.devId;
    }

    protected boolean isShare() {
        if (mTuyaDeviceBean != null) {
            return mTuyaDeviceBean.getIsShare();
        }
        return ValueUtils.isShare;
    }

    protected boolean isOnline() {
        return online;
    }

    protected boolean isActivityAlive() {
        if (isFinishing() || isDestroyed()) {
            return false;
        }
        return true;
    }

    /**
     * Reports false while no bean is known, unlike isShare and getTYDeviceId, which fall back to
     * ValueUtils.
     */
    protected boolean isLocalOnLine() {
        if (mTuyaDeviceBean != null) {
            return mTuyaDeviceBean.getIsLocalOnline();
        }
        return false;
    }

    protected void queryDeviceInfo() {
        // Returns without any callback when the manager is missing, so neither response hook runs
        // before createTuyaDevice or after destroy.
        if (mTuyaHomeDataManager == null) {
            return;
        }

        //查询设备信息
        mTuyaHomeDataManager.queryDev(ValueUtils.devId, new ITuyaDataCallback<DeviceBean>() {
            @Override
            public void onSuccess(DeviceBean deviceBean) {
                // Results that arrive after the activity started finishing are dropped so subclass
                // hooks never touch a dead screen.
                if (!isActivityAlive()) {
                    return;
                }
                onQueryDeviceResponse(deviceBean);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (!isActivityAlive()) {
                    return;
                }
                onQueryDeviceError(errorCode, errorMsg);
            }
        });
    }

    protected void requestWifiSignal() {
        if (mTuyaDevice == null) {
            return;
        }
        // Signal results are handed straight to the two hooks below without a lifecycle check.
        mTuyaDevice.requestWifiSignal(new WifiSignalListener() {
            @Override
            public void onSignalValueFind(String wifiSignal) {
                onRequestSignalResponse(wifiSignal);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                onQuerySignalError(errorCode, errorMsg);
            }
        });
    }

    protected void onRequestSignalResponse(String wifiSignal) {

    }

    protected void onQuerySignalError(String errorCode, String errorMsg) {

    }

    /**
     * Maps an RSSI in dBm to a label by descending thresholds: -75 gives very_weak, -65 gives
     * weak_signal, -55 gives normal, and -50 or higher gives signal_Intensitys because each test
     * is strictly less-than.
     */
    protected String getRssiLevel(int rssi) {
        int result;
        if (rssi < -70) {
            result = R.string.very_weak;
        } else if (rssi < -60) {
            result = R.string.weak_signal;
        } else if (rssi < -50) {
            result = R.string.normal;
        } else {
            result = R.string.signal_Intensitys;
        }
        return getString(result);
    }

    protected void defaultDpPublishErrorHandle(final String devId,
                                          final Map<String, Object> dps,
                                          final String errorCode,
                                          final String errorMsg) {
        // Collapses the map's keys into a comma list before delegating, so the log shows which
        // data points failed.
        defaultDpPublishErrorHandle(devId, getDpKeys(dps), errorCode, errorMsg);
    }

    protected void defaultDpPublishErrorHandle(final String devId,
                                          final String dpKeys,
                                          final String errorCode,
                                          final String errorMsg) {
        // Default failure handling only writes a debug log with the keys, code and message.
        Log.d("SmartWave", MessageFormat.format("【指令下发失败】 {0}, 错误码：{1} , 错误消息：{2}", dpKeys, errorCode, errorMsg));
    }

    protected void defaultDpPublishSuccessHandle(final String devId, final Map<String, Object> dps) {
        defaultDpPublishSuccessHandle(devId, getDpKeys(dps));
    }

    protected void defaultDpPublishSuccessHandle(final String devId, final String dpKeys) {
    }

    /**
     * Joins keys with commas and removes the trailing one, e.g. keys 1 and 2 become "1,2" in the
     * map's iteration order; an empty map makes deleteCharAt(-1) throw
     * StringIndexOutOfBoundsException.
     */
    private String getDpKeys(final Map<String, Object> dps) {
        Iterator<String> iterator = dps.keySet().iterator();
        StringBuilder sb = new StringBuilder();
        while (iterator.hasNext()) {
            sb.append(iterator.next()).append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    protected void publishDps(String devId, String dp, Object value,
                              OnResultSuccess onSuccess,
                              OnResultError onError) {

        // Wraps one data point into a map for the explicit-devId path.
        Map<String, Object> map = new HashMap<>();
        map.put(dp, value);
        publishDps(devId, map, onSuccess, onError);
    }

    protected void publishDps(final String devId,
                              final Map<String, Object> dps,
                              final OnResultSuccess onFinalSuccess,
                              final OnResultError onFinalError) {
        // Checks run in a fixed order (manager, devId, map, cached bean, online), and the first
        // failure ends the call; only the offline case falls back to the default handler when
        // onFinalError is null, the others stay silent.
        if (mTuyaHomeDataManager == null || TextUtils.isEmpty(devId) || dps == null) {
            if (onFinalError != null) {
                onFinalError.onError(devId, dps, ERROR_CODE_NOT_INIT,getString(R.string.device_not_init));
            }
            return;
        }

        DeviceBean deviceBean = mTuyaHomeDataManager.getDeviceBean(devId);
        if (deviceBean == null) {
            if (onFinalError != null) {
                onFinalError.onError(devId, dps, ERROR_CODE_DEVICE_NOT_FOUND,getString(R.string.device_not_found));
            }
            return;
        }

        // Reads online state from the manager's bean for this devId, not from the activity's own
        // online flag, so it can target devices other than the bound one.
        if (!deviceBean.getIsOnline()) {
            if (onFinalError != null) {
                onFinalError.onError(devId, dps, ERROR_CODE_NOT_ONLINE,getString(R.string.device_is_offline));
            } else {
                defaultDpPublishErrorHandle(devId, dps, ERROR_CODE_NOT_ONLINE,getString(R.string.device_is_offline));
            }
            return;
        }

        // A temporary device instance separate from mTuyaDevice; each callback calls onDestroy on
        // it before reporting, so it is released whichever way the publish ends.
        final ITuyaDevice device = TuyaHomeSdk.newDeviceInstance(devId);
        if (device != null) {
            // 下发指令
            final String dpsStr = JSON.toJSONString(dps);
            Log.d(TAG, "【下发指令】 : " + dpsStr);
            device.publishDps(dpsStr, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    device.onDestroy();
                    if (onFinalError != null) {
                        onFinalError.onError(devId, dps, code, error);
                    } else {
                        defaultDpPublishErrorHandle(devId, dps, code, error);
                    }
                }

                @Override
                public void onSuccess() {
                    device.onDestroy();
                    if (onFinalSuccess != null) {
                        onFinalSuccess.onSuccess(devId, dps, dpsStr);
                    } else {
                        defaultDpPublishSuccessHandle(devId, dps);
                    }
                }
            });
        } else {
            if (onFinalError != null) {
                onFinalError.onError(devId, dps, ERROR_CODE_NOT_INIT,getString(R.string.device_not_init));
            }
        }
    }

    /**
     * Targets the bound device: the cached online flag gates the call and mTuyaDevice sends it,
     * while getTYDeviceId supplies the id used only in callbacks.
     */
    protected void publishDps(final Map<String, Object> dps, final OnResultSuccess onFinalSuccess, final OnResultError onFinalError) {
        final String devId = getTYDeviceId();
        if (!isOnline()) {
            if (onFinalError != null) {
                onFinalError.onError(devId, dps, ERROR_CODE_NOT_ONLINE,getString(R.string.device_is_offline));
            } else {
                defaultDpPublishErrorHandle(devId, dps, ERROR_CODE_NOT_ONLINE,getString(R.string.device_is_offline));
            }
            return;
        }

        if (mTuyaDevice != null) {
            // 下发指令
            final String dpsStr = JSON.toJSONString(dps);
            Log.d(TAG, "【下发指令】 : " + dpsStr);
            mTuyaDevice.publishDps(dpsStr, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    if (onFinalError != null) {
                        onFinalError.onError(devId, dps, code, error);
                    } else {
                        defaultDpPublishErrorHandle(devId, dps, code, error);
                    }
                }

                @Override
                public void onSuccess() {
                    if (onFinalSuccess != null) {
                        onFinalSuccess.onSuccess(devId, dps, dpsStr);
                    } else {
                        defaultDpPublishSuccessHandle(devId, dps);
                    }
                }
            });
        } else {
            if (onFinalError != null) {
                // Like the other not-init path, this failure is reported only when onFinalError is
                // given.
                onFinalError.onError(getTYDeviceId(), dps, ERROR_CODE_NOT_INIT,getString(R.string.device_not_init));
            }
        }
    }

    /**
     * Passing null for one callback makes that outcome go to the matching default handler instead.
     */
    protected void publishDps(final Map<String, Object> map, final OnResultSuccess onSuccess) {
        publishDps(map, onSuccess, null);
    }

    protected void publishDps(final Map<String, Object> map, final OnResultError onError) {
        publishDps(map, null, onError);
    }

    protected void publishDps(final Map<String, Object> map) {
        publishDps(map, null, null);
    }

    protected void publishDps(String dp, Object value,
                              OnResultSuccess onSuccess,
                              OnResultError onError) {
        // Single data point variant for the bound device; the generic overloads below all funnel
        // into this one.
        Map<String, Object> map = new HashMap<>();
        map.put(dp, value);
        publishDps(map, onSuccess, onError);
    }

    protected <T> void publishDps(String dp, T value, OnResultSuccess onSuccess) {
        publishDps(dp,value,onSuccess,null);
    }

    protected <T> void publishDps(String dp, T value, OnResultError onError) {
        publishDps(dp,value,null,onError);
    }

    protected <T> void publishDps(String dp, T value) {
        publishDps(dp,value,null,null);
    }

    /**
     * 指令下发成功回调
     */
    public interface OnResultSuccess {

        /**
         * dpsStr is the exact JSON that was sent, so callers can log or compare it without
         * serializing again.
         */
        void onSuccess(String devId, Map<String, ?> dps, String dpsStr);
    }

    /**
     * 指令下发失败回调
     */
    public interface OnResultError {
        void onError(String devId, Map<String, ?> dps, String errorCode, String errorMessage);
    }

    public void vibrate() {
        // Short haptic tap of 50 ms used as feedback.
        VibratorHelper.vibrate(this, 50L);
    }

    public void vibrate(long duration) {
        VibratorHelper.vibrate(this,duration);
    }

    public void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    public void readyGo(Class<?> clazz, Bundle bundle) {
        // Extras are attached only when a bundle is given; a null bundle starts the target with a
        // bare intent.
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void readyGoThenKill(Class<?> clazz) {
        readyGoThenKill(clazz, null);
    }

    protected void readyGoThenKill(Class<?> clazz, Bundle bundle) {
        readyGo(clazz, bundle);
        // finish runs after startActivity so the new screen is already queued when this one
        // closes.
        finish();
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode) {
        // Starts without extras; the result comes back through onActivityResult with the same
        // requestCode.
        Intent intent = new Intent(this, clazz);
        startActivityForResult(intent, requestCode);
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

}
