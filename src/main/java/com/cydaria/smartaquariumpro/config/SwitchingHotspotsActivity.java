/*
 * Guides the user through access-point pairing of a device. It fetches a pairing token and sends
 * the user to system Wi-Fi settings. Once the phone is back on a network whose SSID starts with
 * "SmartLife", it starts an AP-mode activator with the saved home Wi-Fi credentials. A one-second
 * timer drives a progress dialog and gives up after roughly 99 seconds. The activator callbacks
 * and the timer thread post codes 11 (progress), 88 (success) and 99 (failure) to MyHandler, which
 * swaps the dialogs on the main thread.
 */
package com.cydaria.smartaquariumpro.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ContentView;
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
import com.cydaria.smartaquariumpro.zhongke.ZhongKeMainActivity;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

@ContentView(R.layout.activity_swtich_hotspots)
public class SwitchingHotspotsActivity extends BaseActivity {

    private Timer timer;
    private RxTimer rxTimer = new RxTimer();
    private String token;
    private ITuyaActivator mTuyaActivator;
    private ConnectView connectView;
    private ConnectFailView connectFailView;
    /**
     * Milliseconds since startTimer, and that value in whole seconds; scale serves both as the
     * percent shown and as the failure threshold.
     */
    private long time;
    private long scale;
    private long startTime;
    /**
     * Set on success and never cleared, so coming back from settings afterwards cannot start a
     * second pairing.
     */
    private boolean paired;
    /**
     * Created with the activity on the main thread, so messages from the timer thread and from SDK
     * callbacks are handled on the UI thread.
     */
    private MyHandler handler=new MyHandler(this) ;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(getString(R.string.switch_hotspots));
        leftVisible(R.drawable.back_black);
        // The token arrives asynchronously; startIfOnHotspot does nothing until it is set, and
        // onStart may already have run by then.
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(ValueUtils.homeId,
                new ITuyaActivatorGetToken() {
                    @Override
                    public void onSuccess(String s) {
                        token=s;
                        // Keeps a late callback from opening a dialog on an activity that is
                        // closing.
                        if (!isFinishing() && !isDestroyed()) startIfOnHotspot();


                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        // Without a token no pairing can start, so the screen closes.
                        finish();
                    }
                });

    }

    @Override
    protected void initData() {

    }

    /**
     * Opens system Wi-Fi settings so the user can join the device hotspot. Pairing itself starts
     * in startIfOnHotspot, from onStart once the user comes back or when the token arrives.
     */
    public void sw_wifi(View view){
        Intent tipIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(tipIntent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        startIfOnHotspot();
    }

    private void startIfOnHotspot() {
            // onStart runs on every return from settings. Pairing starts only when the token is
            // known, no pairing is running or done, Wi-Fi is connected and the current SSID begins
            // with "SmartLife". Otherwise nothing happens and the user can go to settings again.
            if (token != null && mTuyaActivator == null && !paired && Utils.wifiTo(mContext)) {
                if (WiFiUtil.getCurrentSSID(mContext).startsWith("SmartLife")){
                    connectView=new ConnectView(this);
                    connectView.showDialog();
                    connectView.setClickable(false);
                    // Started only after the dialog exists, because the handler messages that
                    // pairing produces write to connectView.
                    startConfigure();
                    // Closing the progress dialog cancels the timer and the activator. With
                    // mTuyaActivator null again, a later onStart can restart pairing.
                    connectView.closeIv.setOnClickListener(v -> {
                        connectView.dismissDialog();
                        reset();
                    });
                }
            }

    }




    /**
     * Builds and starts one AP-mode activator; it expects token to be set and any earlier
     * activator to have been cleared by reset, since the field is simply reassigned.
     */
    private void startConfigure(){
        // Cleared so the timer check does not see a leftover value from an earlier run, and the
        // bar starts at 0%.
        scale=0;
        String ssid = ShareUtils.getString(SwitchingHotspotsActivity.this,"ssid");
        // The Wi-Fi password is read from preferences under a key equal to the saved SSID, so each
        // saved network keeps its own password.
        String pwd = ShareUtils.getString(SwitchingHotspotsActivity.this,ShareUtils.getString(SwitchingHotspotsActivity.this,"ssid"));
        Log.i("oihupsiodf",ssid);
        ITuyaSmartActivatorListener listener = new ITuyaSmartActivatorListener() {
            @Override
            public void onStep(String step, Object data) {
            }

            @Override
            public void onActiveSuccess(DeviceBean devResp) {
                // Runs on the SDK callback; all dialog work is handed to the handler as code 88.
                updateTime(devResp.devId);
                handler.obtainMessage(88).sendToTarget();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                handler.obtainMessage(99).sendToTarget();
            }

        };
        // The timer starts before the activator, so the progress count and the failure deadline
        // both run from just before pairing begins.
        startTimer();


        // Results come back only through the listener; the timeout of 100 given here is separate
        // from the progress timer.
        mTuyaActivator = TuyaHomeSdk.getActivatorInstance().newActivator(new ActivatorBuilder()
                .setSsid(ssid)
                .setContext(mContext)
                .setPassword(pwd)
                .setActivatorModel(ActivatorModelEnum.TY_AP)
                .setTimeOut(100) //AP 配网状态下超时时间
                .setToken(token)
                .setListener(listener));
        mTuyaActivator.start();
    }
    private void startTimer() {
        startTime = System.currentTimeMillis();
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Example: a tick at 45,300 ms sets scale to 45 and posts 11. A tick near 98 s
                // still sees 97, computes 98 and posts 11. From the next tick on, 99 is posted
                // every second until reset cancels the timer.
                if (scale<=97){
                    time = System.currentTimeMillis() -startTime;
                    scale=time / 1000;
                    handler.obtainMessage(11).sendToTarget();
                }else {
                    handler.obtainMessage(99).sendToTarget();
                }

            }
        };
        // The first run is immediate, then one every 1000 ms on the Timer's own thread.
        timer.schedule(task, 0, 1000);
    }
    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread and the activator so neither posts into a destroyed activity.
        // Removing queued messages drops any 11, 88 or 99 already waiting.
        reset();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    /**
     * Each step is skipped when its field is already null, so repeated calls do nothing extra;
     * paired is left as it is.
     */
    private void reset(){
        if (timer!=null){
            timer.cancel();
            timer = null;
        }
        if (mTuyaActivator!=null){
            mTuyaActivator.stop();
            mTuyaActivator.onDestroy();
            mTuyaActivator = null;
        }
    }


    class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            // Codes: 11 is a progress tick, 88 a paired device, and 99 a failure from the SDK or
            // from the timer deadline.
            if (msg.what == 666) {
            } else if (msg.what == 99) {
                // reset runs first so the timer stops sending further 99 messages, each of which
                // would open another failure dialog.
                reset();
                connectView.dismissDialog();
                connectFailView=new ConnectFailView(SwitchingHotspotsActivity.this);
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
                        // Retry runs only while Wi-Fi is connected and reuses the token from
                        // initView. reset above cleared the timer and the activator, so
                        // startConfigure creates fresh ones.
                        if (Utils.wifiTo(SwitchingHotspotsActivity.this)){
                            if (connectFailView!=null){
                                connectFailView.dismissDialog();
                            }
                            connectView.showDialog();
                            connectView.setClickable(false);
                            startConfigure();

                        }
                    }
                });
            } else if (msg.what == 88) {
                try {
                    // Set before anything else, so the onStart that follows navigation cannot
                    // start pairing again.
                    paired = true;
                    reset();
                    connectView.dismissDialog();
                    ConnectSuccessView connectSuccessView=new ConnectSuccessView(SwitchingHotspotsActivity.this);
                    connectSuccessView.showDialog();
                    connectSuccessView.setClickable(false);
                    connectSuccessView.closeIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            connectSuccessView.dismissDialog();
                            // The close icon and the OK button both leave for the main screen in
                            // the same way.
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
            } else if (msg.what ==11) {
                // Example: scale 45 sets the ring to 0.45 and the label to "45%".
                if (scale<=100){
                    connectView.progressView.setCurrent(scale*1.0f/100);
                    connectView.progressTv.setText(scale+"%");
                }
            }
        }

    }

    private void updateTime(String devId) {
        // The flag is written only on a code-200 reply. Failed or rejected calls leave it false,
        // so the next successful pairing tries again; once it is true, no more requests are sent.
        if (!ShareUtils.getBoolean(SwitchingHotspotsActivity.this,"device_time",false)) {
            OkHttpUtils.post()
                    .url(Constants.getHttpLine(0) + getString(R.string.time_set))
                    .addHeader("token", ShareUtils.getString(SwitchingHotspotsActivity.this, "token"))
                    .addParams("devId",devId)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            TimeUpdateBean timeUpdateBean = new Gson().fromJson(response, TimeUpdateBean.class);
                            // Covers a response body that parses to null, such as an empty one.
                            if (timeUpdateBean != null) {
                                if (timeUpdateBean.code == 200) {
                                    ShareUtils.put(SwitchingHotspotsActivity.this,"device_time",true);
                                }
                            }
                        }
                    });
        }
    }

}
