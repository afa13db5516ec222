/*
 * Walks the user through adding a device to the home over Wi-Fi with the Tuya SDK in EZ mode,
 * using three panels: instructions, Wi-Fi form and progress. The instruction checkbox gates the
 * next button, which shows the current network; the connect button saves the password for that
 * SSID and calls startConfigure. startConfigure fetches a pairing token for ValueUtils.homeId,
 * then starts the activator and a one-second progress timer. The timer thread and the SDK
 * callbacks touch no views: they post message codes to MyHandler (99 failure or timeout, 88
 * success, 11 progress, 666 a 200 ms tick), which updates views and shows dialogs on the main
 * thread. reset tears down the timer and activator after each outcome so a retry starts fresh, and
 * releaseConfigureResources also drops pending messages and the tick on back or destroy.
 */
package com.cydaria.smartaquariumpro.zhongke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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
import com.cydaria.smartaquariumpro.utils.WifiUtil;
import com.cydaria.smartaquariumpro.wdight.ConnectFailView;
import com.cydaria.smartaquariumpro.wdight.ConnectSuccessView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * 涂鸦配网
 */
public class ConnectDevActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_connect_dev;
    }

    ImageView  arr_gif;
    @Override
    protected void initView(Bundle savedInstanceState) {
        ActivityManagerUtils.getInstance().addActivity(this);
        ImmersionBar.with(this).statusBarColor(R.color.transparent).init();
        selectIv = findViewById(R.id.select_iv);
        line_ok_img= findViewById(R.id.line_ok_img);
        arr_gif = findViewById(R.id.arr_gif);
        nextTv = findViewById(R.id.next_tv);
        selectLl = findViewById(R.id.select_ll);
        lin1 = findViewById(R.id.lin1);
        lin2 = findViewById(R.id.lin2);
        lin3 = findViewById(R.id.lin3);
        select_wifi = findViewById(R.id.select_wifi);
        pw = findViewById(R.id.pw);
        wifi_name = findViewById(R.id.wifi_name);
        connect =  findViewById(R.id.connect);
        linet = findViewById(R.id.linet);
        add_dev_tip= findViewById(R.id.add_dev_tip);
        zhongke_tip2= findViewById(R.id.zhongke_tip2);
        indicator_light_tip = findViewById(R.id.indicator_light_tip);
        tv = findViewById(R.id.tv);

        // Defaults to 0 when the extra is absent; values 0 to 4 pick the picture and tip texts
        // below, and any other value keeps the layout's own contents.
        devType = getIntent().getIntExtra("devType",0);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //连接wifi

        select_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //连接wifi
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                // No result is awaited here; when the user comes back from the settings screen,
                // onStart calls setSSIDTv so the shown SSID and the connect button state follow
                // the network now joined.
                startActivity(intent);
            }
        });
        if(devType==0){
            Glide.with(this).load(R.drawable.arr_white).diskCacheStrategy(DiskCacheStrategy.ALL).into(arr_gif);
            add_dev_tip.setText(getString(R.string.ADD_ISOCKET));
            zhongke_tip2.setText(getString(R.string.zhongke_tip2));
            indicator_light_tip.setText(getString(R.string.blue_lamp_flicker));
        }else if(devType==1){
            Glide.with(this).load(R.drawable.zk_white).diskCacheStrategy(DiskCacheStrategy.ALL).into(arr_gif);
            add_dev_tip.setText(getString(R.string.ADD_ISOCKET1));
            zhongke_tip2.setText(getString(R.string.zhongke_tip3));
            indicator_light_tip.setText(getString(R.string.white_lamp_flicker));
        }else if(devType==2){ //水草灯
            Glide.with(this).load(R.drawable.zk_sc_logo).diskCacheStrategy(DiskCacheStrategy.ALL).into(arr_gif);
            add_dev_tip.setText(getString(R.string.ADD_ISOCKET2));
            zhongke_tip2.setText(getString(R.string.zhongke_tip4));
            indicator_light_tip.setText(getString(R.string.blue_lamp_flicker));
        }else if(devType == 3){ // 造波泵
            Glide.with(this).load(R.drawable.zk_icon_wave_marker_pump).diskCacheStrategy(DiskCacheStrategy.ALL).into(arr_gif);
            add_dev_tip.setText(getString(R.string.ADD_WAVE_CONTROL));
            zhongke_tip2.setText(R.string.add_wave_maker_tip);
            indicator_light_tip.setText(getString(R.string.blue_lamp_flicker));
        }else if(devType == 4){ // 水泵
            Glide.with(this).load(R.drawable.zk_icon_water_pump).diskCacheStrategy(DiskCacheStrategy.ALL).into(arr_gif);
            add_dev_tip.setText(getString(R.string.add_water_pump));
            zhongke_tip2.setText(R.string.add_wave_maker_tip);
            indicator_light_tip.setText(getString(R.string.blue_lamp_flicker));
        }
        // The screen always opens on the instruction panel; the Wi-Fi form and progress panels are
        // reached only through the next and connect buttons.
        showBottomView(0);

        findViewById(R.id.jrpw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(CompatibleTip.class);
            }
        });

        //点击连接
        connect.setOnClickListener(v->{
            // The password is trimmed, and an empty result does nothing, so pairing cannot start
            // here for a network without a password.
            pd = pw.getText().toString().trim();
            if(!TextUtils.isEmpty(pd)){
                // The progress panel is shown before the Wi-Fi check, so when Utils.wifiTo is
                // false the panel still switches but no pairing starts.
                showBottomView(2);
                if(Utils.wifiTo(this)){
                    String ssid = getWifiSSid();
                    // Storing the password under a key equal to the SSID lets setSSIDTv refill it
                    // whenever the phone is back on that network; the "ssid" key holds the name
                    // used last.
                    ShareUtils.put(this,ssid,pd);
                    ShareUtils.put(this,"ssid",ssid);
                    startConfigure();
                }
            }
        });

    }

    /**
     * Drives the 200 ms tick started in hint; releaseConfigureResources cancels it and sets it to
     * null, and it is not restarted.
     */
    private RxTimer rxTimer = new RxTimer();
    /**
     * Created during field initialisation on the main thread, so the Handler binds to the main
     * looper; this is what lets messages from the timer thread and the SDK callbacks update views
     * safely.
     */
    private MyHandler handler = new MyHandler(this);
    @Override
    protected void initData() {
        // Toggles isSelect and swaps the check icon and the next button background together, so
        // the button only looks active while the box is checked.
        selectLl.setOnClickListener(v->{
            if (!isSelect){
                isSelect = true;
                selectIv.setBackgroundResource(R.drawable.zhongke_select_focus);
                nextTv.setBackgroundResource(R.drawable.blue_bg3);
            }else {
                isSelect = false;
                selectIv.setBackgroundResource(R.drawable.select_unfocus);
                nextTv.setBackgroundResource(R.drawable.jy_gray_radio);
            }
        });
        nextTv.setOnClickListener(v->{
            if (isSelect){
                // Only a selected box lets the click through, and requestPermission shows the
                // Wi-Fi form only when Utils.wifiTo is true; otherwise the click has no visible
                // effect.
                requestPermission();
            }
        });
        hint();
    }

    private void hint() {
        // Posts message 666 every 200 ms for as long as the screen lives, until
        // releaseConfigureResources cancels the timer.
        rxTimer.interval(200, aLong -> handler.obtainMessage(666).sendToTarget());
    }


    ConnectFailView connectFailView;

    private boolean isCImg;
    private boolean isFocus;
    /**
     * State of the instruction checkbox; the next button ignores clicks while it is false.
     */
    private boolean isSelect;
    @Override
    protected void onRestart() {
        super.onRestart();
    }


    private String getWifiSSid() {
        return WiFiUtil.getCurrentSSID(this);
    }
    String pd;

    /**
     * 定时器 和 时长
     */
    private long startTime;
    private long time;
    private Timer timer;
    private int imgResources1;

    private int imgResources2;

    /**
     * Whole seconds elapsed in the current attempt, shown as a percentage and used for the
     * timeout; startTimer writes it from the timer thread.
     */
    private long scale;


    /**
     * 开始连接WiFi配网
     */
    private ITuyaActivator mTuyaActivator;
    int devType = 0;
    private Timer hintTimer;
    private void startConfigure() {
        Log.i("开始配网","");
        // Clearing it matters on retry: after a timeout it holds 98, and without the reset the
        // first tick of the new timer would see 98 > 97 and report failure at once.
        scale = 0;
        // SSID and password are read now and captured by the token callback, so pairing uses the
        // values from the click even though the token arrives later.
        String wifiName = getWifiSSid();
        String password = pd;
        ITuyaSmartActivatorListener mDevActivatorListener = new ITuyaSmartActivatorListener() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                Log.i("涂鸦配网出错",errorCode+errorMsg);
                // All SDK errors end in the same failure dialog; the code and message are only
                // logged.
                handler.obtainMessage(99).sendToTarget();
            }

            @Override
            public void onActiveSuccess(DeviceBean devResp) {
                Log.i("配网成功","---------------");
                Log.i("设备名称",devResp.getName());
                Log.i("产品ID",devResp.getProductId());
                Log.i("设备ID",devResp.getDevId());
                MethodChannels.notifyRefreshHomeDevice();
                // The device time sync is fired before the success message and does not hold up
                // the success dialog.
                updateTime(devResp.devId);
                handler.obtainMessage(88).sendToTarget();
            }
            @Override
            public void onStep(String step, Object data) {
                Log.i("  配网步骤",step);
                Log.i("---",data.toString());
            }
        };
        // The activator can be built only after a token for the home in ValueUtils.homeId arrives;
        // no progress is shown until then.
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(ValueUtils.homeId, new ITuyaActivatorGetToken() {
            @Override
            public void onSuccess(String token) {
                Log.i("获取Token","success");
                //启动定时器
                startTimer();
                mTuyaActivator = TuyaHomeSdk.getActivatorInstance().newMultiActivator(new ActivatorBuilder()
                        .setSsid(wifiName)
                        .setContext(mContext)
                        .setPassword(password)
                        .setActivatorModel(ActivatorModelEnum.TY_EZ)
                        .setTimeOut(100L)
                        .setToken(token)
                        .setListener(mDevActivatorListener));
                // A null activator is reported as a failure so the user still gets the retry
                // dialog.
                if (mTuyaActivator != null) {
                    mTuyaActivator.start();
                }else {
                    handler.obtainMessage(99).sendToTarget();
                }
            }
            @Override
            public void onFailure(String s, String s1) {
                Log.i("涂鸦配网出错","getActivatorToken failed "+s+" "+s1);
                // No new activator exists on this path; anything still left from an earlier
                // attempt is stopped and the timer cancelled before the failure dialog.
                if (mTuyaActivator != null) {
                    mTuyaActivator.stop();
                }
                if (timer != null){
                    timer.cancel();
                    timer =null;
                }
                handler.obtainMessage(99).sendToTarget();
            }
        });
    }

    private void showView() {
        // The Wi-Fi form is shown only when Utils.wifiTo is true, and the SSID, saved password and
        // band check are refreshed first so the form opens up to date.
        if(Utils.wifiTo(this)){
            //切换wifi
            setSSIDTv();
            showBottomView(1);
        }
    }

    ImageView selectIv;
    ImageView line_ok_img;
    TextView nextTv;
    LinearLayout selectLl;
    View lin1,lin2,lin3;
    View select_wifi;
    EditText pw;
    TextView wifi_name;
    TextView connect;
    TextView linet;
    TextView   add_dev_tip;
    TextView   zhongke_tip2;
    TextView indicator_light_tip;
    TextView tv;
    /**
     * Shows the current SSID, refills a saved password, and lets Connect be used only on a 2.4 GHz
     * network. The band is that of the scanned access point the phone is joined to (its SSID and
     * BSSID), so one name on both bands is judged by the band in use. If that access point is not
     * in the scan results, or its band is neither 5 GHz nor 2.4 GHz, the button keeps its previous
     * state.
     */
    public void setSSIDTv(){
        if(Utils.wifiTo(this) ){
            wifi_name.setText("Wi-Fi:"+WiFiUtil.getCurrentSSID(this));
            if(!TextUtils.isEmpty(ShareUtils.getString(this,WiFiUtil.getCurrentSSID(this)))){
                pw .setText(ShareUtils.getString(this,WiFiUtil.getCurrentSSID(this)));
            }
            List<ScanResult> scanResults = WifiUtil.getInstance(this).getWifiScanResult();
            String bssid = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getBSSID();
            for (int i = 0; i < scanResults.size(); i++) {
                if (scanResults.get(i).SSID.equals(WiFiUtil.getCurrentSSID(this)) && scanResults.get(i).BSSID.equals(bssid)) {
                    boolean is5GHzWifi = WifiUtil.getInstance(this).is5GHzWifi(scanResults.get(i).frequency);
                    if (is5GHzWifi) {
                        wifi24 = false;
                        connect.setText(R.string.please_use_rs_gwifi);
                        connect.setBackgroundResource(R.drawable.jy_gray_radio);
                        connect.setEnabled(false);
                    } else {
                        boolean b = WifiUtil.getInstance(this).is24GHzWifi(scanResults.get(i).frequency);
                        if (b) {
                            wifi24 =true;
                            connect.setText(R.string.menu_ok);
                            connect.setBackgroundResource(R.drawable.blue_bg3);
                            connect.setEnabled(true);
                        }
                    }
                }
            }
        }
    }
    boolean wifi24;

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the screen, including back from system Wi-Fi settings, so a
        // network switch made there is picked up.
        setSSIDTv();
    }

    /**
     * 0 shows the instruction panel, 1 the Wi-Fi form and 2 the progress panel; any other value
     * leaves visibility unchanged.
     */
    private void showBottomView(int i){
        if(i==0){
            lin1.setVisibility(View.VISIBLE);
            lin2.setVisibility(View.GONE);
            lin3.setVisibility(View.GONE);
        }
        if(i==1){
            lin1.setVisibility(View.GONE);
            lin2.setVisibility(View.VISIBLE);
            lin3.setVisibility(View.GONE);
        }
        if(i==2){
            lin1.setVisibility(View.GONE);
            lin2.setVisibility(View.GONE);
            lin3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Request code matched in onRequestPermissionsResult to tell this screen's request apart from
     * others.
     */
    private static final int READ_PHONE_STATE = 100;
    private void requestPermission() {
        if(Utils.wifiTo(this)){
            showView();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == READ_PHONE_STATE) {
            try {
                // An empty grantResults array throws here and the catch swallows it, which also
                // skips the super call.
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    showToast(getString(R.string.please_open_location));
                } else {
                    showView();
                }
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives every message posted by the timers and the SDK callbacks and maps each code to a
     * view change, so all UI updates happen on the main thread.
     */
    class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ConnectDevActivity activity = (ConnectDevActivity) mActivityReference.get();
            // Messages that arrive after the screen is finishing or destroyed are dropped, so no
            // dialog is shown on a dead window.
            if (activity == null || !activity.isActivityAlive()) {
                return;
            }
            // Failure or timeout: reset stops the timer and activator, so the repeated 99 messages
            // from an expired timer stop, and a new fail dialog replaces the field's previous one.
            if (msg.what == 99){
                linet.setText(getString(R.string.connection_failed));
                line_ok_img.setVisibility(View.GONE);
                reset();
                connectFailView = new ConnectFailView(activity,true);
                connectFailView.showDialog();
                connectFailView.setClickable(false);
                //关闭
                connectFailView.closeIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (connectFailView!=null){
                            connectFailView.dismissDialog();
                        }
                    }
                });
                //重试
                connectFailView.againTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry runs only when Utils.wifiTo is true; reset already cleared the old
                        // timer and activator, so startConfigure builds both afresh.
                        if(Utils.wifiTo(activity)){
                            if (connectFailView!=null){
                                connectFailView.dismissDialog();
                            }
                            showBottomView(2);
                            startConfigure();
                        }
                    }
                });
            }else if (msg.what == 88){
                // Success: reset stops the timer so no late timeout message can follow, then the
                // success dialog offers the way back to the main screen.
                linet.setText(getString(R.string.line_ok));
                line_ok_img.setVisibility(View.VISIBLE);
                try {
                    reset();
                    ConnectSuccessView connectSuccessView = new ConnectSuccessView(activity,true);
                    connectSuccessView.showDialog();
                    connectSuccessView.setClickable(false);
                    //关闭
                    connectSuccessView.closeIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            connectSuccessView.dismissDialog();
                            // Close and done do the same thing: open ZhongKeMainActivity, then
                            // call removeAllOutLogin with that class.
                            activity.readyGo(ZhongKeMainActivity.class);
                            ActivityManagerUtils.getInstance().removeAllOutLogin(ZhongKeMainActivity.class);

                        }
                    });
                    //完成
                    connectSuccessView.okTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            connectSuccessView.dismissDialog();
                            activity.readyGo(ZhongKeMainActivity.class);
                            ActivityManagerUtils.getInstance().removeAllOutLogin(ZhongKeMainActivity.class);
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else if(msg.what == 666){
                // Each 200 ms tick hides the tick image and flips isFocus, so isFocus alternates
                // between true and false every tick.
                line_ok_img.setVisibility(View.GONE);
                if(isFocus){
                    isFocus = false;
                    if(isCImg){
                    }else {
                    }

                }else{
                    isFocus = true;

                    if(isCImg){
                    }else {
                    }

                }
            }else if (msg.what == 11){
                // The timer sends this only while scale is at most 98, so the check always passes;
                // after 45 s the label reads "45% add...", the percentage being seconds elapsed.
                if (scale<=100L){
                    //刷新进度
                    linet.setText(scale+"% add...");
                    line_ok_img.setVisibility(View.GONE);
                }
            }
        }
    }

    private boolean isActivityAlive() {
        // A finishing or destroyed activity counts as not alive, which is the test MyHandler uses
        // before touching views.
        if (isFinishing()) {
            return false;
        }
        return !isDestroyed();
    }

    /**
     * 定时器
     */
    private void startTimer(){
        // Progress is measured from this moment rather than counted ticks, so a late tick still
        // shows the true elapsed time.
        startTime = System.currentTimeMillis();
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                if (scale<=97){
                    time = System.currentTimeMillis()-startTime;
                    // Integer division truncates, for example 12,700 ms elapsed gives scale 12.
                    scale = time/1000;
                    handler.obtainMessage(11).sendToTarget();
                } else {
                    //超时
                    handler.obtainMessage(99).sendToTarget();
                }
            }
        };
        // The first run has no delay, so the label shows 0% as soon as the token arrives.
        timer.schedule(timerTask,0,1000);
    }

    /**
     * 同步设备时间
     */
    private void updateTime(String devId){
        // Runs only until one sync succeeds; after a 200 reply the stored flag makes every later
        // pairing skip the request.
        if(!ShareUtils.getBoolean(this,"device_time",false)){
            OkHttpUtils.post().url(Constants.getHttpLine(0) + getString(R.string.time_set))
                    .addHeader("token", ShareUtils.getString(this,"token"))
                    .addParams("devId",devId)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) { }
                        @Override
                        public void onResponse(String response, int id) {
                            TimeUpdateBean body=new Gson().fromJson(response,TimeUpdateBean.class);
                            // Gson returns null for an empty response, and that case is skipped
                            // without setting the flag.
                            if (body!=null) {
                                if (body.code==200){
                                    ShareUtils.put(ConnectDevActivity.this,"device_time",true);
                                }
                            }
                        }
                    });
        }
    }

    String title;
    @Override
    protected void getBundleExtras(Bundle extras) {
        title = extras.getString("device_type");
    }

    @Override
    protected void back() {
        // Resources are released before finish, so no timer message or SDK callback can act during
        // the finishing phase.
        releaseConfigureResources();
        finish();
    }

    @Override
    protected void onDestroy() {
        releaseConfigureResources();
        super.onDestroy();

    }

    /**
     * Unlike reset, this also removes pending messages and cancels the tick, so nothing runs after
     * leaving; the null checks and resets make a second call from back and then onDestroy
     * harmless.
     */
    private void releaseConfigureResources() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mTuyaActivator != null) {
            // Destroyed directly, without the stop call that reset makes first.
            mTuyaActivator.onDestroy();
            mTuyaActivator = null;
        }
        if (rxTimer != null) {
            rxTimer.cancel();
            rxTimer = null;
        }
        if (connectFailView != null) {
            connectFailView.dismissDialog();
            connectFailView = null;
        }
    }

    /**
     * 重置状态
     */
    private void reset(){
        // Keeps the handler and the tick running, because the dialog shown next and its retry
        // button still depend on them.
        if (timer != null){
            timer.cancel();
            timer = null;
        }
        if (mTuyaActivator != null) {
            mTuyaActivator.stop();
            mTuyaActivator.onDestroy();
            mTuyaActivator = null;
        }
    }

}
