/*
 * Pairs a new device over its own Wi-Fi hotspot using the Tuya SDK's AP mode. The activity fetches
 * an activator token and waits until the phone has joined a hotspot whose SSID starts with
 * "SmartLife". It then starts the activator with the home network name and password saved in
 * ShareUtils. A one-second Timer drives a progress dialog and can declare failure on its own. SDK
 * callbacks and timer ticks all post to one Handler, which makes every dialog change on the main
 * thread. reset() is the single teardown for timer and activator, and a non-null mTuyaActivator
 * marks a pairing in progress.
 */
package com.cydaria.smartaquariumpro.zhongke;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.tuya.smart.android.device.utils.WiFiUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.enums.ActivatorModelEnum;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.MethodChannels;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.user.m.TimeUpdateBean;
import com.cydaria.smartaquariumpro.utils.ActivityManagerUtils;
import com.cydaria.smartaquariumpro.utils.Constants;
import com.cydaria.smartaquariumpro.utils.RxTimer;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.Utils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.wdight.ConnectFailView;
import com.cydaria.smartaquariumpro.wdight.ConnectSuccessView;
import com.cydaria.smartaquariumpro.wdight.ConnectView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class SwitchWifiActivity extends BaseActivity {

    /**
     * Non-null only while a pairing run is active; startIfOnHotspot uses it as its guard against
     * starting twice, and reset() sets it back to null.
     */
    private ITuyaActivator mTuyaActivator;
    private ConnectView connectView;
    private ConnectFailView connectFailView;
   /**
    * Activator token from getActivatorToken; null until that callback succeeds, and
    * startIfOnHotspot refuses to start while it is null.
    */
   private String token;
    private RxTimer rxTimer = new RxTimer();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_switch_wifi;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setRlColor(R.color.c_00000);
        ImmersionBar.with(this).init();
        rightVisible(R.drawable.close2);
        findViewById(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The token is fetched once, when the view is built, and a failure closes the screen.
        // Pairing waits for it: it starts when the token arrives if the phone is already on the
        // hotspot.
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(ValueUtils.homeId, new ITuyaActivatorGetToken() {
            @Override
            public void onSuccess(String token) {
                SwitchWifiActivity.this.token = token;
                if (!isFinishing() && !isDestroyed()) startIfOnHotspot();
            }

            @Override
            public void onFailure(String s, String s1) {
                SwitchWifiActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);

    }

    /**
     * Opens the system Wi-Fi settings so the user can join the device hotspot; coming back runs
     * onStart, which re-checks the connection and may begin pairing.
     */
    public void sw_wifi(View v) {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called here and from the token callback because either event can come last: the token
        // may arrive before or after the user returns from Wi-Fi settings.
        startIfOnHotspot();
    }

    private void startIfOnHotspot() {
        // onStart runs on every return from Wi-Fi settings. Pairing begins only when the token is
        // known, no pairing is running, the phone is on Wi-Fi and the current SSID starts with
        // "SmartLife"; otherwise the screen just waits.
        if (token == null || mTuyaActivator != null || !Utils.wifiTo(mContext) || !WiFiUtil.getCurrentSSID(mContext).startsWith("SmartLife"))
            return;
        connectView = new ConnectView(this, true);
        connectView.showDialog();
        connectView.setClickable(false);
        startConfigure();
        // Closing the progress dialog stops the timer and activator; since reset() clears
        // mTuyaActivator, a later onStart on the hotspot can begin a fresh run.
        connectView.closeIv.setOnClickListener(v -> {
            connectView.dismissDialog();
            reset();
        });
    }

    /**
     * 开始配网
     */
    private void startConfigure() {
        // Restarts the progress at 0% so a retry from the failure dialog does not resume the
        // previous count.
        scale=0;
        // This is the saved home network the device should join, not the hotspot the phone is on
        // right now.
        String ssid = ShareUtils.getString(this,"ssid");
        // Wi-Fi 密码按 SSID 存储
        String psd = ShareUtils.getString(this,ShareUtils.getString(this,"ssid"));
        Log.i("oihupsiodf",ssid);
        ITuyaSmartActivatorListener mDevActivatorListener = new ITuyaSmartActivatorListener() {

            @Override
            public void onError(String errorCode, String errorMsg) {
                // SDK callbacks are posted as messages so all dialog work happens on the handler's
                // thread: 99 means failure, 88 success.
                handler.obtainMessage(99).sendToTarget();
            }
            @Override
            public void onActiveSuccess(DeviceBean devResp) {
                //配网成功
                MethodChannels.notifyRefreshHomeDevice();
                // Sent before the success message, so the time request goes out even if the user
                // leaves the success dialog at once.
                updateTime(devResp.devId);
                handler.obtainMessage(88).sendToTarget();
            }

            @Override
            public void onStep(String step, Object data) {

            }

        };
        // The timer starts before the activator so the progress counts from the moment pairing
        // begins.
        startTimer();

        mTuyaActivator = TuyaHomeSdk.getActivatorInstance().newActivator(new ActivatorBuilder()
                .setSsid(ssid)
                .setContext(mContext)
                .setPassword(psd)
                .setActivatorModel(ActivatorModelEnum.TY_AP)
                .setTimeOut(100)
                .setToken(token)
                .setListener(mDevActivatorListener));
        mTuyaActivator.start();


    }

    /**
     * startTime and time are milliseconds; scale is whole seconds elapsed, shown directly as a
     * percentage, so 42 s reads as 42%.
     */
    private long startTime, time, scale;
    private Timer timer;

    private void startTimer() {
        startTime = System.currentTimeMillis();
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // At the tick near 98 s scale becomes 98; the next tick fails this check and posts
                // 99, so the local limit ends a run after about 99 seconds even if the SDK has not
                // reported.
                if (scale <= 97) {
                    time = System.currentTimeMillis() - startTime;
                    scale = time / 1000;
                    handler.obtainMessage(11).sendToTarget();
                } else {
                    handler.obtainMessage(99).sendToTarget();
                }
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Handles the messages posted by the timer and activator listener: 11 updates progress, 88
     * shows success, 99 shows failure, and 666 is accepted but does nothing. The handler is
     * created during activity construction on the main thread, so handleMessage runs there.
     */
    class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 99) {
                // reset() runs first so the timer posts no more 11 or 99 messages while the
                // failure dialog is up.
                reset();
                connectView.dismissDialog();
                connectFailView = new ConnectFailView(SwitchWifiActivity.this, true);
                connectFailView.showDialog();
                connectFailView.setClickable(false);
                connectFailView.closeIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        connectFailView.dismissDialog();
                    }
                });
                connectFailView.againTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A retry needs only a Wi-Fi connection, not the SSID check that
                        // startIfOnHotspot applies; it reuses the existing progress dialog and can
                        // start a new activator because reset() cleared the old one.
                        if (!Utils.wifiTo(SwitchWifiActivity.this))
                            return;
                        if (connectFailView != null)
                            connectFailView.dismissDialog();
                        connectView.showDialog();
                        connectView.setClickable(false);
                        startConfigure();
                    }
                });
            } else if (msg.what == 88) {
                try {
                    reset();
                    connectView.dismissDialog();
                    ConnectSuccessView connectSuccessView = new ConnectSuccessView(SwitchWifiActivity.this, true);
                    connectSuccessView.showDialog();
                    connectSuccessView.setClickable(false);
                    // The close icon and the OK button behave the same, both dismissing the dialog
                    // and leaving for ZhongKeMainActivity.
                    connectSuccessView.closeIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            connectSuccessView.dismissDialog();
                            readyGo(ZhongKeMainActivity.class);
                            ActivityManagerUtils.getInstance().removeAllOutLogin(ZhongKeMainActivity.class);
                        }
                    });
                    connectSuccessView.okTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            connectSuccessView.dismissDialog();
                            readyGo(ZhongKeMainActivity.class);
                            ActivityManagerUtils.getInstance().removeAllOutLogin(ZhongKeMainActivity.class);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (msg.what==666){

            }else if (msg.what==11){
                // Keeps the bar from going past 100; with the timer's limit scale stays at or
                // below 98, e.g. 42 gives setCurrent(0.42f) and "42%".
                if (scale<=100) {
                    connectView.progressView.setCurrent(scale * 1.0F / 100.0F);
                    connectView.progressTv.setText(scale + "%");
                }
            }
        }
    }

    private MyHandler handler = new MyHandler(this);


    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void onDestroy() {
        reset();
        // Dropping queued messages after reset() keeps a late 11, 88 or 99 from touching the
        // dialogs of a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Shared teardown for close, failure, success and onDestroy; both null checks make a second
     * call a no-op.
     */
    private void reset() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mTuyaActivator != null) {
            mTuyaActivator.stop();
            mTuyaActivator.onDestroy();
            mTuyaActivator = null;
        }
    }

    private void updateTime(String devId) {
        // The "device_time" flag is not per device: once any request succeeds, later pairings skip
        // this call. Errors are ignored, so the flag stays false and the next pairing tries again.
        if(ShareUtils.getBoolean(this, "device_time", false)){
            return;
        }
        OkHttpUtils.post().url(Constants.getHttpLine(0) + getString(R.string.time_set))
                .addHeader("token", ShareUtils.getString(this, "token"))
                .addParams("devId", devId).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                // A response that Gson parses to null leaves the flag unset; only code 200 sets
                // it.
                TimeUpdateBean bean = new Gson().fromJson(response, TimeUpdateBean.class);
                if (bean != null && bean.code == 200) {
                    ShareUtils.put(SwitchWifiActivity.this, "device_time", true);
                }
            }
        });
    }

}
