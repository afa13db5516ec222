/*
 * Bridges a Flutter method channel to the Tuya home SDK and to a set of native Android screens.
 * onMethodCall switches on the method name and either answers inline or hands the call to a
 * private helper, which calls the SDK asynchronously and replies from its callback with a
 * status-coded map. Several flows share state: getJyHomeId sets ValueUtils.homeId, which home,
 * scene, room, timer, share and activation calls then read. getHomeDetail caches the home and
 * registers per-device and per-home listeners. Those listeners and the static notify methods push
 * events back to Dart through one static channel, which the constructor sets.
 */
package com.cydaria.smartaquariumpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.android.device.builder.TuyaTimerBuilder;
import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum;
import com.tuya.smart.android.device.utils.WiFiUtil;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHomeStatusListener;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.home.sdk.bean.ShareReceivedUserDetailBean;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.BoolRule;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.EnumRule;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.Rule;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.ValueRule;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaGwSubDevActivatorBuilder;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.home.sdk.callback.ITuyaRoomResultCallback;
import com.tuya.smart.home.sdk.constant.TimerUpdateEnum;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IOtaListener;
import com.tuya.smart.sdk.api.IRequestCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.api.WifiSignalListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.OTAErrorMessageBean;
import com.tuya.smart.sdk.bean.Timer;
import com.tuya.smart.sdk.bean.TimerTask;
import com.tuya.smart.sdk.enums.ActivatorModelEnum;
import com.cydaria.smartaquariumpro.agentweb.AgentWebH5Activity;
import com.cydaria.smartaquariumpro.bean.DevStatusBean;
import com.cydaria.smartaquariumpro.bean.EventBusBean;
import com.cydaria.smartaquariumpro.config.BlueToothDevListActivity;
import com.cydaria.smartaquariumpro.interfaces.EnableScene;
import com.cydaria.smartaquariumpro.interfaces.GetDevBean;
import com.cydaria.smartaquariumpro.interfaces.GetJyHomeId;
import com.cydaria.smartaquariumpro.interfaces.GetSceneConditionBean;
import com.cydaria.smartaquariumpro.user.OpenBlueToothSearchActivity;
import com.cydaria.smartaquariumpro.user.PersonCenterActivity;
import com.cydaria.smartaquariumpro.user.SafeActivity;
import com.cydaria.smartaquariumpro.utils.NotificationsUtils;
import com.cydaria.smartaquariumpro.utils.OpenBlueToothSearchUtil;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.ToastUtils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.zhongke.ArrangementDetailActivity;
import com.cydaria.smartaquariumpro.zhongke.ArrangementSetActivity;
import com.cydaria.smartaquariumpro.zhongke.DevSelectActivity;
import com.cydaria.smartaquariumpro.zhongke.NotificationSettingActivity;
import com.cydaria.smartaquariumpro.zhongke.ZhoneKeSceneListActivity;
import com.cydaria.smartaquariumpro.zhongke.ZhongKeInfoActivity;
import com.cydaria.smartaquariumpro.zhongke.smart_socket.SmartSocketActivity;
import com.cydaria.smartaquariumpro.zhongke.smart_socket.SmartSocketSettingActivity;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.SmartWaveHomeActivity;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.SmartWaveSettingsActivity;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.service.LocalUserCustomWaveStore;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.service.LocalUserWaveActionStore;
import com.cydaria.smartaquariumpro.zhongke.temperature_control_socket.TemperatureControlSocketActivity;
import com.cydaria.smartaquariumpro.zhongke.temperature_control_socket.TemperatureControlSocketSettingActivity;
import com.cydaria.smartaquariumpro.zhongke.util.AppLogTool;
import com.cydaria.smartaquariumpro.zhongke.util.ProductDeviceTool;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Native end of the "com.cydaria.smartaquariumpro" method channel. It routes Dart calls to the
 * Tuya SDK and pushes device, home and session events back. Failures are returned through
 * result.success with a non-200 status rather than result.error, so Dart must check the status.
 */
public class MethodChannels implements MethodChannel.MethodCallHandler {
    /**
     * Delay used by notifyRefreshHomeDevice. Calls that come within 500 ms of each other collapse
     * into one refreshHomeDevice message, sent 500 ms after the last call.
     */
    private static final long REFRESH_HOME_DEBOUNCE_MS = 500L;

    /**
     * Callback for getHomeDetail. ok receives the freshly loaded home after device and home
     * listeners are registered. err receives the SDK error code and message joined by a single
     * space.
     */
    private interface GetHomeBean {
        void ok(HomeBean homeBean);
        void err(String msg);
    }

    /**
     * Callback for getSceneDetail. index is the scene's position in the list, so getSceneList can
     * put the detail in the right slot. sceneMap is null when the detail request failed.
     */
    private interface GetSceneDetail {
        void ok(int index,Map<String,Object> sceneMap);
    }
    /**
     * Device ids already announced to Dart through TYDEVICEADD for the registered home. A false
     * return from add lets onDeviceAdded drop repeats. onDeviceRemoved takes an id out so a
     * re-added device is announced again, and homeData clears the set when the listener moves to
     * another home. The synchronized wrapper keeps concurrent add, remove and clear calls from
     * corrupting the set.
     */
    private static final Set<String> notifiedAddedDevIds = Collections.synchronizedSet(new HashSet<>());
    /**
     * One home status listener shared across instances. homeData registers it on the home in
     * homeStatusListenerHomeId and moves it when ValueUtils.homeId changes. An id of 0 means it
     * has not been registered yet.
     */
    private static ITuyaHomeStatusListener homeStatusListener = null;
    private static long homeStatusListenerHomeId = 0L;
    /**
     * Main-looper handler that owns the pending refresh post. removeCallbacks in
     * notifyRefreshHomeDevice can then cancel an earlier post whichever thread calls it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single shared instance, so that removeCallbacks can cancel it by identity. It checks
     * channel again because it runs later than it was posted.
     */
    private static final Runnable refreshHomeRunnable = new Runnable() {
        @Override
        public void run() {
            if(channel != null) {
                channel.invokeMethod("refreshHomeDevice",null);
            }
        }
    };

    /**
     * OTA session for the deviceUpdate call. A new deviceUpdate destroys the previous session
     * before replacing it, so only one listener sends TYDATAUPDATE at a time.
     */
    private ITuyaOta iTuyaOta;
    /**
     * Static so that the static notify methods and the listener built in static context can reach
     * Dart. Each new MethodChannels replaces it, so the instance built most recently handles all
     * calls.
     */
    private static MethodChannel channel;
    /**
     * Home from the last successful getHomeDetail. findDeviceInCachedHome reads it to open a
     * device without a network round trip. It is null until the first load succeeds.
     */
    private HomeBean homeBean;
    /**
     * Gateway sub-device activator that configTuyaDevice type 5 starts and type 6 stops and
     * destroys.
     */
    private ITuyaActivator mTuyaGWSubActivator;

    /**
     * Each call cancels any pending refresh and posts it again. For example, calls at 0, 200 and
     * 400 ms produce a single refreshHomeDevice at 900 ms. Before the constructor has run there is
     * no channel, and the call does nothing.
     */
    public static void notifyRefreshHomeDevice(){
        if(channel == null) return;
        mainHandler.removeCallbacks(refreshHomeRunnable);
        mainHandler.postDelayed(refreshHomeRunnable, REFRESH_HOME_DEBOUNCE_MS);
    }

    /**
     * Stops the app's own Bluetooth search and the SDK LE scan before asking Dart to open the mesh
     * lamp search. The work runs inline on the main thread and is posted there from any other
     * thread, because Flutter channel messages must be sent from the main thread.
     */
    public static void notifyOpenMeshLampSearch(){
        if(channel == null) return;
        Runnable runnable = () -> {
            OpenBlueToothSearchUtil.stopSearch();
            TuyaHomeSdk.getBleOperator().stopLeScan();
            channel.invokeMethod("openMeshLampSearch",null);
        };
        if(Looper.myLooper() == Looper.getMainLooper()){
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Asks Dart to reload its scene list. It uses channel without a null check, so it may only run
     * after the constructor.
     */
    public static void reGetSceneList(){
        channel.invokeMethod("REGETSCENELIST",null);
    }
    /**
     * Sends the Tuya user's nickname and avatar URL to Dart under name and avatar. A null becomes
     * an empty string, so both values are strings.
     */
    public static void toTYUserInfo(String nickName, String headPic){
        Map<String,Object> map = new HashMap<>();
        map.put("name",nickName != null ? nickName : "");
        map.put("avatar",headPic != null ? headPic : "");
        channel.invokeMethod("toTYUserInfo",map);
    }
    /**
     * Token fetched by saveTuyaActivatorToken and read by configTuyaDevice type 3 (AP mode).
     * saveTuyaActivatorToken has to succeed first, otherwise the field is still null when the
     * builder reads it.
     */
    private String tuyaActivatorToken;
    private String wifiCurrentVersion = "";
    private String wifiVersion = "";
    private String wifiDesc = "";

    private String mcuCurrentVersion = "";
    private String mcuVersion = "";
    private String mcuDesc = "";

    private int wifiStatus = 0;
    private int mcuStatus = 0;

    /**
     * Forwards a map of found Bluetooth devices to Dart under BLUETOOTLDEVS. It needs the channel
     * to exist.
     */
    public static void blueTootlDevs(Map<String,Object> map) {
        channel.invokeMethod("BLUETOOTLDEVS",map);
    }

    /**
     * Only sends TYSessionInvalid to Dart. No SDK call happens here, and the call does nothing
     * while there is no channel.
     */
    public static void tylogin(){
        if (channel != null){
            channel.invokeMethod("TYSessionInvalid",null);
        }
    }

    /**
     * Reports a login only after MyApplication.ensureTuyaSdkInit returns true. Any Throwable from
     * the SDK becomes false, so callers get a plain boolean instead of a crash when the SDK is not
     * ready.
     */
    private static boolean isTuyaLoginSafe(){
        if (!MyApplication.ensureTuyaSdkInit()) return false;
        try {
            return TuyaHomeSdk.getUserInstance() != null
                    && TuyaHomeSdk.getUserInstance().isLogin();
        } catch (Throwable throwable) {
            Log.e("MethodChannels", "TuyaHomeSdk.getUserInstance failed", throwable);
            return false;
        }
    }

    /**
     * Tells Dart the session has ended. Nothing is sent while no channel exists.
     */
    public static void loginOut() {
        if(channel != null) channel.invokeMethod("loginOut",null);
    }

    /**
     * Forwards a log map to Dart under applog. It is dropped when no channel exists.
     */
    public static void appLog(Map<String,String> appLog) {
        if(channel != null) channel.invokeMethod("applog",appLog);
    }

    /**
     * Tells Dart to enter the home screen. It uses channel without a null check.
     */
    public static void enterHome(){
        channel.invokeMethod("ENTERHOME",null);
    }

    /**
     * Device instances keyed by devId whose listener devData has registered in this instance.
     * devData registers a listener only for an id that has no entry yet.
     */
    private Map<String, ITuyaDevice> iTuyaDevices = new HashMap<>();
    /**
     * Creates the channel on the given messenger and makes this instance its handler. The static
     * field is overwritten, so later instances take over every call.
     */
    MethodChannels(BinaryMessenger messenger){
        channel = new MethodChannel(messenger,"com.cydaria.smartaquariumpro");
        channel.setMethodCallHandler(this);
    }

    /**
     * Dispatches by method name. Simple queries answer inline, and asynchronous SDK work goes to
     * helpers that answer from their callbacks. A name with no case falls through default without
     * a reply.
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch(call.method){
            case "login":
                login(call,result);
                break;
            case "getTaskDevList":
                getTaskDevList(call,result);
                break;
            case "wifiSSID":
                // Reads the SSID the phone is connected to, using MainActivity.mainActivity as the
                // context.
                result.success(Rturns.getMap(200,WiFiUtil.getCurrentSSID(MainActivity.mainActivity)));
                break;
            // Replaces any previous OTA session, then reports to Dart as TYDATAUPDATE maps: type 1
            // with progress, 2 on success, 0 on failure. The call itself answers 200 as soon as
            // startOta is issued, not when the upgrade finishes.
            case "deviceUpdate":
                if(iTuyaOta != null){
                    iTuyaOta.onDestroy();
                }
                iTuyaOta = TuyaHomeSdk.newOTAInstance((String) call.argument("devId"));
                iTuyaOta.setOtaListener(new IOtaListener() {
                    @Override
                    public void onSuccess(final int type) {
                        // OTA callbacks are moved onto the UI thread because channel messages have
                        // to be sent from the main thread.
                        MainActivity.mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Map<String,Object> map = new HashMap<>();
                                map.put("type",2);
                                channel.invokeMethod("TYDATAUPDATE",map);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int type, String code, String error) {
                        MainActivity.mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Map<String,Object> map = new HashMap<>();
                                map.put("type",0);
                                channel.invokeMethod("TYDATAUPDATE",map);
                            }
                        });
                    }

                    @Override
                    public void onFailureWithText(int i, String s, OTAErrorMessageBean otaErrorMessageBean) {

                    }

                    @Override
                    public void onTimeout(int i) {

                    }

                    @Override
                    public void onStatusChanged(int i, int i1) {

                    }

                    @Override
                    public void onProgress(int type, final int progress) {
                        MainActivity.mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Map<String,Object> map = new HashMap<>();
                                map.put("type",1);
                                map.put("progress",progress);
                                channel.invokeMethod("TYDATAUPDATE",map);
                            }
                        });
                    }
                });
                iTuyaOta.startOta();
                result.success(Rturns.getMap(200,null));
                break;
            case "modifyDeviceName":
                modifyDeviceName(call,result);
                break;
            case "deviceRestFactory":
                deviceRestFactory(call,result);
                break;
            case "removeBind":
                removeBind(call,result);
                break;
            case "disableScene":
                disableScene(call,result);
                break;
            case "deleteScene":
                deleteScene(call,result);
                break;
            case "uploadAppLog":
                uploadAppLog(call, result);
                break;
            case "getelectricity":
                // type is unboxed from an Integer into an int parameter, so Dart must send it.
                getelectricity((String) call.argument("devId"), (Integer) call.argument("type"), (String) call.argument("date"), result);
                break;
            case "devChangeOwnership":
                Bundle b = new Bundle();
                // scene_id may arrive as any numeric type from Dart, so it goes through its string
                // form to a long before it is put in the bundle for DeviceListActivity.
                b.putLong("scene_id", Long.valueOf(call.argument("scene_id").toString()));
                b.putString("scene_name", (String) call.argument("scene_name"));
                Intent i = new Intent(MainActivity.mainActivity, DeviceListActivity.class);

                i.putExtras(b);

                MainActivity.mainActivity.startActivity(i);
                result.success(Rturns.getMap(200,null));
                break;
            // Resolves the home in three stages: find the home named jyhome, load its detail, push
            // the user profile to Dart, then reply. Replies are 200 with the home, 201 when not
            // logged in, 202 when the detail load fails and 203 when the home list fails. When no
            // jyhome exists, creatHome sends the reply instead.
            case "getHomeDetail" :
                if(isTuyaLoginSafe()){
                    getJyHomeId(new GetJyHomeId() {
                        @Override
                        public void ok() {
                            getHomeDetail(new GetHomeBean() {
                                @Override
                                public void ok(HomeBean homeBean) {
                                    // The profile push is wrapped so that a getUser failure is
                                    // only logged and the home is still returned.
                                    try {
                                        User tuyaUser = TuyaHomeSdk.getUserInstance().getUser();
                                        if (tuyaUser != null) {
                                            toTYUserInfo(tuyaUser.getNickName(), tuyaUser.getHeadPic());
                                        }
                                    } catch (Throwable throwable) {
                                        Log.e("MethodChannels", "getUser after getHomeDetail failed", throwable);
                                    }
                                    // fastjson turns the bean into a map of plain values, which
                                    // the standard method codec can carry to Dart.
                                    Map<String,Object> map = (Map<String, Object>) JSON.toJSON(homeBean);
                                    result.success(Rturns.getMap(200,map));
                                }

                                @Override
                                public void err(String msg) {
                                    Log.i("涂鸦","获取家庭详细信息失败："+msg);
                                    result.success(Rturns.getMap(202,msg));
                                }
                            });
                        }

                        @Override
                        public void no() {
                            Log.i("涂鸦","获取家庭详情 去创建");
                            creatHome(result);
                        }

                        @Override
                        public void error(String code, String msg) {
                            Log.i("涂鸦","获取homeId异常："+msg);
                            result.success(Rturns.getMap(203,code+msg));
                        }
                    });
                } else {
                    Log.i("涂鸦","获取home  没有登录");
                    result.success(Rturns.getMap(201,null));
                }
                break;
            case "getSceneList":
                getSceneList(call, result);
                break;
            case "enableScene" :
                enableScene(call, result);
                break;
            case "localLink":
                localLink(call, result);
                break;
            case "I5SwitchScene":
                I5SwitchScene(call, result);
                break;
            case "destroyScene":
                // Unlike deleteScene, this only calls onDestroy on the SDK scene instance for
                // sceneId. No delete request is made.
                TuyaHomeSdk.newSceneInstance((String) call.argument("sceneId")).onDestroy();
                result.success(Rturns.getMap(200,null));
                break;
            case "destroyAllScene":
                // Releases the scene manager instance as a whole.
                TuyaHomeSdk.getSceneManagerInstance().onDestroy();
                result.success(Rturns.getMap(200,null));
                break;
            case "sendTuYaData":
                sendTuYaData(call, result);
                break;
            case "batchSendDPS":
                batchSendDPS(call, result);
                break;
            case "jump":
                // Picks a native screen by name. Intents are built with the top activity as
                // context but started from MainActivity. toDevice goes through clickDevice, which
                // may need a network lookup before anything opens.
                String pageName = (String) call.argument("name");
                if("addDevice".equals(pageName)){
                    Activity activity = MyApplication.getTopActivity();
                    Intent intent1 = new Intent(activity, DevSelectActivity.class);
                    MainActivity.mainActivity.startActivity(intent1);
                } else if("toDevice".equals(pageName)){
                    String id = (String) call.argument("devId");
                    clickDevice(id);
                } else if("toRoomMenu".equals(pageName)){
                    Activity activity = MyApplication.getTopActivity();
                    Intent intent1 = new Intent(activity,ZhoneKeSceneListActivity.class);
                    MainActivity.mainActivity.startActivity(intent1);
                } else if("toBlueToothSearch".equals(pageName)){
                    Activity activity = MyApplication.getTopActivity();
                    Intent intent1 = new Intent(activity,OpenBlueToothSearchActivity.class);
                    MainActivity.mainActivity.startActivity(intent1);
                }
                else if("toNotificationSet".equals(pageName)){
                    Activity activity = MyApplication.getTopActivity();
                    Intent intent1 = new Intent(activity, NotificationSettingActivity.class);
                    MainActivity.mainActivity.startActivity(intent1);
                }
                 else if("toUserCenter".equals(pageName)){
                    Activity activity = MyApplication.getTopActivity();
                    Intent intent1 = new Intent(activity,PersonCenterActivity.class);
                    MainActivity.mainActivity.startActivity(intent1);
                } else if("toAbout".equals(pageName)){
                    Activity activity = MyApplication.getTopActivity();
                    Intent intent1 = new Intent(activity, ZhongKeInfoActivity.class);
                    MainActivity.mainActivity.startActivity(intent1);
                } else if("toAccountCenter".equals(pageName)){
                    Activity activity = MyApplication.getTopActivity();
                    Intent intent1 = new Intent(activity, SafeActivity.class);
                    MainActivity.mainActivity.startActivity(intent1);
                }
                break;
            case "operationRoom":
                operationRoom(call, result);
                break;
            case "save":
                // Stores one of three values in shared preferences, chosen by name. The userId
                // value is stored under the key user_id.
                String key = (String) call.argument("name");
                if("token".equals(key)){
                    String token = (String) call.argument("token");
                    ShareUtils.put(MainActivity.mainActivity,"token",token);
                } else if("userId".equals(key)){
                    String userId = (String) call.argument("userId");
                    ShareUtils.put(MainActivity.mainActivity,"user_id",userId);
                } else if("account".equals(key)){
                    String account = (String) call.argument("account");
                    ShareUtils.put(MainActivity.mainActivity,"account",account);
                }
                break;
            case "i5addTimer":
                i5addTimer(call, result);
                break;
            case "deviceShare":
                deviceShare(call, result);
                break;
            case "webViewActivity":
                Bundle bundle = new Bundle();
                bundle.putString("url", (String) call.argument("url"));
                bundle.putString("title", (String) call.argument("title"));
                Intent intent = new Intent(MainActivity.mainActivity, AgentWebH5Activity.class);
                intent.putExtras(bundle);
                MainActivity.mainActivity.startActivity(intent);
                result.success(Rturns.getMap(200,null));
                break;
            case "configTuyaDevice":
                configTuyaDevice(MainActivity.mainActivity,call,result);
                break;
            case "tuyaLogout":
                tuyaLogout(result);
                break;
            // Answers 200 with 1 only when an active network exists, is connected or connecting,
            // and is Wi-Fi. Mobile data, no network and a missing ConnectivityManager all give 0.
            case "phoneNetWork":
                ConnectivityManager connectivityManager = (ConnectivityManager) MainActivity.mainActivity .getSystemService(Context.CONNECTIVITY_SERVICE);
                if(connectivityManager != null){
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    if(activeNetwork != null && activeNetwork.isConnectedOrConnecting() && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI){
                        result.success(Rturns.getMap(200,1));
                    } else {
                        result.success(Rturns.getMap(200,0));
                    }
                } else {
                    result.success(Rturns.getMap(200,0));
                }
                break;
            case "wifiSupport":
                result.success(Rturns.getMap(200,MyWifiUtil.wifiSupport(MainActivity.mainActivity)));
                break;
            case "enterPhoneWifiSetting":
                enterPhoneWifiSetting(call, result);
                break;
            case "blueTootlSearchDev":
                // A missing home flag counts as false. Only home calls consult the openBlueTooth
                // preference, which defaults to true.
                Boolean home = (Boolean)call.argument("home");
                boolean isHome = home != null && home;
                Activity activity = MainActivity.mainActivity;
                if (activity == null) {
                    result.success(Rturns.getMap(201,"no activity"));
                    break;
                }
                if (isHome && !ShareUtils.getBoolean(activity,"openBlueTooth",true)) {
                    result.success(Rturns.getMap(200,"skipped"));
                    break;
                }
                // The reply is sent before the scan starts, so Dart receives started while getBlue
                // is still queued on the UI thread.
                result.success(Rturns.getMap(200,"started"));
                activity.runOnUiThread(()->{
                    OpenBlueToothSearchUtil.getBlue(activity, false,()->{});
                });
                break;
            case "wifiEnable":
                // directGet is unboxed, so Dart must send it.
                boolean directGet = (Boolean) call.argument("directGet");
                result.success(Rturns.getMap(200,MyWifiUtil.wifiTo(MainActivity.mainActivity, directGet)));
                break;
            case "setAuthSearchBlueTootlDev":
                // Saves the preference that blueTootlSearchDev and ifAuthSearchBlueTootlDev read.
                // Both readers treat a missing value as true.
                boolean openBlueTooth = (Boolean) call.argument("openBlueTooth");
                ShareUtils.put(MainActivity.mainActivity,"openBlueTooth",openBlueTooth);
                result.success(Rturns.getMap(200,null));
                break;
            case "ifAuthSearchBlueTootlDev":
                result.success(Rturns.getMap(200,ShareUtils.getBoolean(MainActivity.mainActivity,"openBlueTooth",true)));
                break;
            case "openBlueToothDevListActivity":
                MainActivity.mainActivity.startActivity(new Intent(MainActivity.mainActivity, BlueToothDevListActivity.class));
                break;
            case "setSharedPreferencesData":
                // The value is stored as whatever type Dart sent. getSharedPreferencesData reads
                // it back as a string and getBool as a boolean.
                ShareUtils.put(MainActivity.mainActivity,(String)call.argument("key"),call.argument("value"));
                result.success(Rturns.getMap(200,null));
                break;
            case "getSharedPreferencesData":
                result.success(Rturns.getMap(200,ShareUtils.getString(MainActivity.mainActivity,(String)call.argument("key"))));
                break;
            case "toYsDevActivity":
                toYsDevActivity(call, result);
                break;
            case "wifiSignalStrength":
                wifiSignalStrength(call, result);
                break;
            case "getBool":
                // Defaults to false for a missing key, unlike the openBlueTooth reads, which
                // default to true.
                result.success(Rturns.getMap(200,ShareUtils.getBoolean(MainActivity.mainActivity,(String)call.argument("key"),false)));
                break;
            case "saveTuyaActivatorToken":
                saveTuyaActivatorToken(call, result);
                break;
            case "jpushId":
                // Returns MyApplication.deviceToken as it is at the time of the call, which may
                // still be unset.
                result.success(Rturns.getMap(200,MyApplication.deviceToken));
                break;
            case "ysAccessToken":
                ysAccessToken(call, result);
                break;
            case "jumpApp":
                jumpApp(call);
                result.success(Rturns.getMap(200,null));
                break;
            case "newGatewayInstance":
                newGatewayInstance(call, result);
                break;
            case "checkNotifySetting":
                result.success(Rturns.getMap(200, NotificationsUtils.checkNotifySetting(MainActivity.mainActivity)));
                break;
            case "gotoNotificationSetting":
                NotificationsUtils.gotoNotificationSetting(MainActivity.mainActivity);
                result.success(Rturns.getMap(200, null));
                break;
            case "isTuYaLogin":
                // Goes through isTuyaLoginSafe, so an SDK that is not ready answers 200 with false
                // instead of throwing.
                result.success(Rturns.getMap(200,isTuyaLoginSafe()));
                break;
            case "cheakMcuVersion":
                cheakMcuVersion(call, result);
                break;
            case "alllog":
                alllog(call,result);
                break;
            case "getRoomDevices":
                // roomId must arrive as an Integer. It is widened to long only after the cast.
                Map<String, Object> map = getRoomDevices(((Integer)call.argument("roomId")).intValue()) ;
                result.success(map);
                break;
            case "stopLeScan":
                // Stops the app's own Bluetooth search and the SDK LE scan, the same pair that
                // notifyOpenMeshLampSearch stops.
                OpenBlueToothSearchUtil.stopSearch();
                TuyaHomeSdk.getBleOperator().stopLeScan();
                result.success(Rturns.getMap(200,null));
                break;
            case "initSdk":
                Log.i("oiasdfoiasdfasdf", "vvvv");
                Log.i("线程", (Looper.getMainLooper() == Looper.myLooper()) + "");
                MyApplication.initSdk();
                result.success(Rturns.getMap(200,"success"));
                break;
            case "temperatureAndHumidity":
                // dpId and type are unboxed into int parameters, so Dart must send both.
                temperatureAndHumidity((Integer) call.argument("type"), (String) call.argument("devId"), (Integer) call.argument("dpId"), (String) call.argument("startMinute"), (String) call.argument("endMinute"), result);
                break;
            default:
                break;
        }
    }

    /**
     * A non-empty loginAccount is stored under both loginAccount and account. The message then
     * goes to AppLogTool. Levels error, warning and fatal go through error with the level in
     * brackets, so level warning and message x give "[warning] x". Any other level goes through
     * info. A missing tag falls back to the level, or to flutter when the level is also empty. An
     * empty message logs nothing but still gets 200 with true.
     */
    private void uploadAppLog(MethodCall call, MethodChannel.Result result) {
        String message = call.argument("log");
        String level = call.argument("type");
        String tag = call.argument("tag");
        String loginAccount = call.argument("loginAccount");
        if (!TextUtils.isEmpty(loginAccount)) {
            ShareUtils.put(MyApplication.context,"loginAccount",loginAccount);
            ShareUtils.put(MyApplication.context,"account",loginAccount);
        }
        if (!TextUtils.isEmpty(message)) {
            boolean isErrorLog = "error".equals(level) || "warning".equals(level) || "fatal".equals(level);
            if (TextUtils.isEmpty(tag)) {
                tag = TextUtils.isEmpty(level) ? "flutter" : level;
            }
            if (isErrorLog) {
                AppLogTool.getInstance().error(loginAccount, tag, "[" + level + "] " + message, null);
            } else {
                AppLogTool.getInstance().info(tag, message);
            }
        }
        result.success(Rturns.getMap(200,true));
    }

    /**
     * Looks in the home cached by the last getHomeDetail, owned devices first and then shared
     * ones. It returns null when no home is cached, the id is empty or nothing matches. The cache
     * can lag behind changes made since that load.
     */
    private DeviceBean findDeviceInCachedHome(String devId){
        if(homeBean == null || TextUtils.isEmpty(devId)) return null;
        if(homeBean.getDeviceList() != null){
            for(DeviceBean device : homeBean.getDeviceList()){
                if(devId.equals(device.devId)) return device;
            }
        }
        if(homeBean.getSharedDeviceList() != null){
            for(DeviceBean device : homeBean.getSharedDeviceList()){
                if(devId.equals(device.devId)) return device;
            }
        }
        return null;
    }
    /**
     * Opens a device from the cached home at once when it is there. Otherwise devIdToDevBean
     * fetches the home again. The open, or the network_anomaly toast on failure, then runs on the
     * UI thread of the top activity, falling back to MainActivity.
     */
    private void clickDevice(String id){
        DeviceBean cachedDevice = findDeviceInCachedHome(id);
        if(cachedDevice != null){
            openNativeDeviceDetail(cachedDevice);
            return;
        }
        devIdToDevBean(id, new GetDevBean() {
            @Override
            public void ok(DeviceBean bean) {
                Activity activity = MyApplication.getTopActivity();
                if(activity == null){
                    activity = MainActivity.mainActivity;
                }
                if(activity != null){
                    activity.runOnUiThread(() -> openNativeDeviceDetail(bean));
                } else {
                    // With no activity at all, the open runs on the current thread.
                    // openNativeDeviceScreen then returns early, because MainActivity.mainActivity
                    // is also null here.
                    openNativeDeviceDetail(bean);
                }
            }

            @Override
            public void error(String msg) {
                Activity activity = MyApplication.getTopActivity();
                if(activity == null){
                    activity = MainActivity.mainActivity;
                }
                if(activity != null){
                    Activity finalActivity = activity;
                    activity.runOnUiThread(() -> Toast.makeText(finalActivity, R.string.network_anomaly,Toast.LENGTH_SHORT).show());
                }
            }
        });
    }

    /**
     * Registers the device listener through the instance MainActivity holds, so that instance's
     * iTuyaDevices is the registry checked. A device with no listener yet would otherwise send no
     * DP strings on EventBus to the detail screen.
     */
    private void ensureDeviceDpListenerBeforeNativeDetail(DeviceBean bean){
        if(bean == null || TextUtils.isEmpty(bean.devId)) return;
        if(MainActivity.mainActivity == null || MainActivity.mainActivity.methodChannels == null) return;
        MainActivity.mainActivity.methodChannels.ensureDeviceDpListener(bean.devId);
    }

    /**
     * The ValueUtils fields and the schema are set before the listener and the screen. The
     * listener's EventBus filter compares against ValueUtils.devId, and the screen is started
     * last.
     */
    private void openNativeDeviceDetail(DeviceBean bean){
        ValueUtils.devId = bean.devId;
        ValueUtils.productId = bean.productId;
        ValueUtils.devName = bean.getName();
        ValueUtils.isShare = bean.isShare;
        com.cydaria.smartaquariumpro.utils.Constants.fillSchemas(bean.getSchema());
        ensureDeviceDpListenerBeforeNativeDetail(bean);
        openNativeDeviceScreen(MainActivity.mainActivity, bean);
    }

    /**
     * Starts bean's screen from activity; the caller has set the ValueUtils fields. DevListPageFragment
     * opens its devices here too.
     */
    public static void openNativeDeviceScreen(Activity activity, DeviceBean bean){
        // Picks a screen by productId group. An online device opens the group's main screen. An
        // offline one shows device_not_online and opens that group's settings screen instead. A
        // product in none of the groups, or a null activity, does nothing.
        if(activity == null) return;
        String productId = bean.productId;
        if(productId.equals("maanm7oydkewyydj") || "0riyagyxzeltpbyo".equals(productId)){
            if(bean.getIsOnline()){
                activity.startActivity(new Intent(activity, TemperatureControlSocketActivity.class));
            } else {
                Toast.makeText(MyApplication.getTopActivity(), R.string.device_not_online,Toast.LENGTH_SHORT).show();
                activity.startActivity(new Intent(activity, TemperatureControlSocketSettingActivity.class));
            }
        } else if(productId.equals("ti402wr85x7suc2x") || productId.equals("dc74h3q0jogqs8lu")){
            // The type extra is 0 for the first product id in this group and 1 for the second.
            int isSingle = productId.equals("ti402wr85x7suc2x") ? 0 : 1;
            if(bean.getIsOnline()){
                Intent intent = new Intent(activity, SmartSocketActivity.class);
                intent.putExtra("type",isSingle);
                activity.startActivity(intent);
            } else {
                Toast.makeText(activity, R.string.device_not_online,Toast.LENGTH_SHORT).show();
                activity.startActivity(new Intent(activity, SmartSocketSettingActivity.class));
            }
        } else if("vbrefpqrssjjh2ds".equals(productId) || "wgs7oxw3x92c7qzs".equals(productId) ||
                "eyxbfdsknjsqyfpf".equals(productId) || "aqsnmz1a870wdwwq".equals(productId) ||
                "7twdriffeaawqiye".equals(productId) || "t4oplaakqcvjlqjx".equals(productId)){
            if(bean.getIsOnline()){
                Bundle bundle = new Bundle();
                // DP 124 is read as a hex string. The exception flag is true when characters 4 and
                // 5 are not "00". For example, "0a0b01ff" gives "01", so the flag is true. A
                // missing or empty DP gives false.
                String hex = (String)bean.getDps().get("124");
                if(!TextUtils.isEmpty(hex) && hex != null){
                    bundle.putBoolean("exception",!hex.substring(4,6).equals("00"));
                } else {
                    bundle.putBoolean("exception",false);
                }
                Intent intent = new Intent(activity, ArrangementDetailActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            } else {
                Toast.makeText(activity, R.string.device_not_online,Toast.LENGTH_SHORT).show();
                activity.startActivity(new Intent(activity, ArrangementSetActivity.class));
            }
        } else if(ProductDeviceTool.isWavePump(productId)){
            if(bean.getIsOnline()){
                SmartWaveHomeActivity.start(activity);
            } else {
                Toast.makeText(activity, R.string.device_not_online,Toast.LENGTH_SHORT).show();
                activity.startActivity(new Intent(activity, SmartWaveSettingsActivity.class));
            }
        }
    }

    /**
     * Deletes the locally stored custom waves and wave actions for devId. removeBind calls it for
     * every unbound device, not only wave pumps. Exceptions are swallowed so the unbind still
     * reports success.
     */
    private void removeWavePumpLocalData(String devId){
        if(MainActivity.mainActivity == null || TextUtils.isEmpty(devId)) return;
        try {
            new LocalUserCustomWaveStore().remove(MainActivity.mainActivity, devId);
            new LocalUserWaveActionStore().remove(MainActivity.mainActivity, devId);
        } catch (Exception ignored) {
        }
    }

    /**
     * Passes Dart's whole argument map unchanged to the named cloud API and returns the response
     * converted to a map. An API failure gives 201 with the code and message.
     */
    private void alllog(MethodCall call, MethodChannel.Result result){
        TuyaHomeSdk.getRequestInstance().requestWithApiName("tuya.m.smart.operate.all.log", "1.0", (Map<String, Object>) call.arguments, new IRequestCallback() {
            @Override
            public void onSuccess(Object result1) {
                Map<String,Object> map = (Map<String, Object>) JSON.toJSON(result1);
                result.success(Rturns.getMap(200,map));
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                result.success(Rturns.getMap(201,errorCode + " " + errorMsg));
            }
        });
    }
    /**
     * Opens url with ACTION_VIEW when either listed package's data directory exists. Otherwise a
     * url starting with http or HTTP in either case opens the same way. Any other url shows a
     * toast instead.
     */
    private void jumpApp(MethodCall call) {
        String str = (String) call.argument("url");
        if (checkPackage("com.tmall.wireless")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(str));
            MainActivity.mainActivity.startActivity(intent);
        } else if (checkPackage("com.taobao.taobao")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(str));
            MainActivity.mainActivity.startActivity(intent);
        } else if (str.startsWith("http") || str.startsWith("HTTP")
                || str.startsWith("HTTPS") || str.startsWith("https")){
            Uri uri = Uri.parse(str);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            MainActivity.mainActivity.startActivity(intent);
        }
        else {
            ToastUtils.showToast(MainActivity.mainActivity, "请下载淘宝或天猫！");
        }
    }

    /**
     * Reports whether a directory named after the package exists under /data/data.
     */
    private boolean checkPackage(String str) {
        return new File("/data/data/" + str).exists();
    }

    /**
     * Replies 201 when the SDK is not ready, when logout reports an error, or when an exception is
     * thrown. Only the SDK's success callback gives 200.
     */
    private void tuyaLogout(MethodChannel.Result result){
        if (!MyApplication.ensureTuyaSdkInit()) {
            result.success(Rturns.getMap(201,"tuya sdk not init"));
            return;
        }
        try {
            TuyaHomeSdk.getUserInstance().logout(new ILogoutCallback() {
                @Override
                public void onError(String errorCode, String errorMsg) {
                    result.success(Rturns.getMap(201,null));
                }

                @Override
                public void onSuccess() {
                    result.success(Rturns.getMap(200,null));
                }
            });
        } catch (Throwable throwable) {
            Log.e("MethodChannels", "tuyaLogout failed", throwable);
            result.success(Rturns.getMap(201,throwable.getMessage()));
        }
    }

    /**
     * Deletes the scene on the SDK side. An error gives 201 with the code and message.
     */
    private void deleteScene(MethodCall call, MethodChannel.Result result) {
        TuyaHomeSdk.newSceneInstance((String) call.argument("sceneId")).deleteScene(new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                result.success(Rturns.getMap(201,code + " " + error));
            }

            @Override
            public void onSuccess() {
                result.success(Rturns.getMap(200,null));
            }
        });
    }

    /**
     * sceneId is used both as the instance key and as the argument to disableScene.
     */
    private void disableScene(MethodCall call, MethodChannel.Result result) {
        String sceneId = (String) call.argument("sceneId");
        TuyaHomeSdk.newSceneInstance(sceneId).disableScene(sceneId, new IResultCallback() {
            @Override
            public void onSuccess() {
                result.success(Rturns.getMap(200,null));
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                result.success(Rturns.getMap(201,errorCode + " " + errorMessage));
            }
        });
    }

    /**
     * Enables a scene and calls ok only when enabling succeeds; a failure answers 201 on result.
     */
    private void enableScene0(String sceneId, MethodChannel.Result result, EnableScene enableScene) {
        TuyaHomeSdk.newSceneInstance(sceneId).enableScene(sceneId, new IResultCallback() {
            @Override
            public void onSuccess() {
                enableScene.ok();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                result.success(Rturns.getMap(201,errorCode + " " + errorMessage));
            }
        });
    }

    /**
     * The same SDK call as enableScene0, but it replies 200 itself. Dart uses it for a plain
     * enable with no save step.
     */
    private void enableScene(MethodCall call, MethodChannel.Result result) {
        String sceneId = (String) call.argument("sceneId");
        TuyaHomeSdk.newSceneInstance(sceneId).enableScene(sceneId, new IResultCallback() {
            @Override
            public void onSuccess() {
                result.success(Rturns.getMap(200,null));
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                result.success(Rturns.getMap(201,errorCode + " " + errorMessage));
            }
        });
    }

    /**
     * Reads ValueUtils.homeId, so the home must be resolved first. Errors are passed to ok with a
     * null map, so the caller's counter still moves forward.
     */
    private void getSceneDetail(int index,String sceneId, GetSceneDetail getSceneDetail) {
        TuyaHomeSdk.getSceneManagerInstance().getSceneDetail(ValueUtils.homeId,sceneId, new ITuyaResultCallback<SceneBean>() {
            @Override
            public void onSuccess(SceneBean result) {

                Log.i("qrqwewrtwertwer",result.toString());

                Map<String,Object> map = (Map<String, Object>) JSON.toJSON(result);

                Log.i("oaisduofaisudfa",new Gson().toJson(map));

                getSceneDetail.ok(index,map);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                Log.i("d23654654ddd",errorCode + " " + errorMsg);

                getSceneDetail.ok(index, null);
            }
        });
    }

    /**
     * Sends one detail request per scene and stores each answer by index, so the order matches the
     * list even when callbacks arrive out of order. A counter in a one-element array, which the
     * anonymous class can change, shows when the last callback has come. Failed details leave null
     * slots that are removed before the 200 reply. For example, three scenes whose second detail
     * fails give a two-item list. An empty or null list answers 200 with null.
     */
    private void getSceneList(MethodCall call, MethodChannel.Result result) {
        TuyaHomeSdk.getSceneManagerInstance().getSceneList(ValueUtils.homeId, new ITuyaResultCallback<List<SceneBean>>() {
            @Override
            public void onSuccess(List<SceneBean> result3) {
                if(result3 != null && result3.size() > 0){
                    final int[] so = {0};

                    Map<String,Object>[] maps = new Map[result3.size()];

                    for (int i = 0; i < result3.size(); i++) {
                        Map<String,Object> map = (Map<String, Object>) JSON.toJSON(result3.get(i));

                        Log.i("rtyrtuyr24554g",new Gson().toJson(map));

                        getSceneDetail(i,result3.get(i).getId(), new GetSceneDetail() {
                            @Override
                            public void ok(int index,Map<String, Object> map) {
                                so[0]++;

                                if(map != null) {
                                    maps[index] = map;
                                }

                                if(so[0] == result3.size()){
                                    // 可变列表，才能去掉获取详情失败的空项
                                    List<Map<String,Object>> list = new ArrayList<>(Arrays.asList(maps));

                                    list.removeAll(Collections.singleton(null));

                                    result.success(Rturns.getMap(200,list));
                                }
                            }
                        });
                    }
                } else {
                    result.success(Rturns.getMap(200,null));
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                Log.i("oiasdfoaisudfoasdfasdf",errorCode + " " + errorMsg);
                result.success(Rturns.getMap(201,errorCode + " " + errorMsg));
            }
        });
    }

    /**
     * Parses the conditions JSON with Gson and turns each entry into an SDK condition, which needs
     * a device lookup. Only then does localLinkTo build the tasks and save the scene. A failed
     * condition answers 201 once.
     */
    private void localLink(MethodCall call,MethodChannel.Result result){
        getSceneConditions((List<ConditionBean>) new Gson().fromJson(call.argument("conditions").toString(), new TypeToken<ArrayList<ConditionBean>>(){}.getType()), new GetSceneConditionBean() {
            @Override
            public void ok(List<SceneCondition> conditions) {
                localLinkTo(call,result,conditions);
            }

            @Override
            public void error(String msg) {
                result.success(Rturns.getMap(201,msg));
            }
        });
    }

    /**
     * Each task becomes a one-entry DP map from dpId to value for its device. Type 0 creates a new
     * scene in ValueUtils.homeId with an empty background. Any other type modifies the scene
     * sceneId. Both paths use match type 2 and reply only after enableScene0 succeeds, returning
     * the saved bean as a map.
     */
    private void localLinkTo(MethodCall call, MethodChannel.Result result,List<SceneCondition> conditions){
        // type is unboxed to int, so Dart must send it.
        int sceneType = (int) call.argument("type");
        String sceneId = (String) call.argument("sceneId");
        String sceneName = (String) call.argument("sceneName");
        List<TaskBean> beans = new Gson().fromJson(call.argument("tasks").toString(), new TypeToken<ArrayList<TaskBean>>(){}.getType());
        List<SceneTask> ts = new ArrayList<SceneTask>();
        for (TaskBean bean : beans) {
            Map<String, Object> taskMap = new HashMap<>();
            taskMap.put(bean.getTask_dpId(),bean.getTask_value());
            SceneTask task = TuyaHomeSdk.getSceneManagerInstance().createDpTask(bean.getTask_devId(),taskMap);
            Log.i("astqwerasdfasdf", bean.getTask_dpId());
            Log.i("astqwerasdfasdf", bean.getTask_value().toString());
            Log.i("astqwerasdfasdf", bean.getTask_devId());
            ts.add(task);
        }
        Log.i("qrqwerqwerqwer",conditions.size()+"");
        Log.i("qrqwerqwerqwer",ts.size()+"");
        if(sceneType == 0){
            Log.i("aoisdufaisdfas", "sssssss");
            TuyaHomeSdk.getSceneManagerInstance().createScene(ValueUtils.homeId,sceneName,"",conditions,ts, 2, new ITuyaResultCallback<SceneBean>() {
                @Override
                public void onSuccess(SceneBean bean) {
                    Log.i("aoisdufaisdfas", "czxczxczxc");
                    enableScene0(bean.getId(), result, new EnableScene() {
                        @Override
                        public void ok() {
                            Map<String,Object> map = (Map<String, Object>) JSON.toJSON(bean);
                            result.success(Rturns.getMap(200,map));
                        }
                    });
                }

                @Override
                public void onError(String code, String error) {
                    Log.i("aoisdufaisdfas", "rtyrtyrtyrty");
                    result.success(Rturns.getMap(201,code + " " + error));
                }
            });
        } else {
            Log.i("aoisdufaisdfas", "11111");
            SceneBean sceneBean = new SceneBean();
            sceneBean.setId(sceneId);
            sceneBean.setName(sceneName);
            sceneBean.setConditions(conditions);
            sceneBean.setActions(ts);
            sceneBean.setMatchType(2);
            TuyaHomeSdk.newSceneInstance(sceneBean.getId()).modifyScene(sceneBean, new ITuyaResultCallback<SceneBean>() {
                @Override
                public void onSuccess(SceneBean bean) {
                    Log.i("aoisdufaisdfas", "qwerqwerqwer");
                    enableScene0(bean.getId(), result, new EnableScene() {
                        @Override
                        public void ok() {
                            Map<String,Object> map = (Map<String, Object>) JSON.toJSON(bean);
                            result.success(Rturns.getMap(200,map));
                        }
                    });
                }

                @Override
                public void onError(String code, String error) {
                    Log.i("aoisdufaisdfas", code + " " + error);
                    result.success(Rturns.getMap(201,code + " " + error));
                }
            });
        }
    }

    /**
     * Resolves each condition's device asynchronously and builds its rule by value type. Type 0
     * builds a ValueRule with the number cut to int, so a Gson double of 25.7 gives 25. Type 1
     * builds an EnumRule from a string and type 2 a BoolRule. ok fires when the collected count
     * reaches the input count, and the list follows callback order, not input order. After the
     * first error, failed stops further error reports, and the count can no longer reach the
     * total, so ok is never called.
     */
    private void getSceneConditions(List<ConditionBean> conditions ,GetSceneConditionBean getSceneConditionBean){

        List<SceneCondition> sceneConditions = new ArrayList<SceneCondition>();
        final boolean[] failed = {false};
        if(conditions.isEmpty()){
            getSceneConditionBean.ok(sceneConditions);
            return;
        }

        for (ConditionBean c : conditions) {
            devIdToDevBean(c.getCondition_devId(), new GetDevBean() {
                @Override
                public void ok(DeviceBean bean) {
                    Rule rule = null;
                    // 0 数值型  1 枚举型  2 布尔型
                    if(c.getCondition_value_type() == 0){
                        rule = ValueRule.newInstance("dp" + c.getCondition_dpId(),c.getCondition_operator(), new Double((double)c.getCondition_value()).intValue());
                    } else if(c.getCondition_value_type() == 1){
                        rule = EnumRule.newInstance("dp" + c.getCondition_dpId(),(String)c.getCondition_value());
                    } else if(c.getCondition_value_type() == 2){
                        rule = BoolRule.newInstance("dp" + c.getCondition_dpId(),(boolean) c.getCondition_value());
                    }
                    sceneConditions.add(SceneCondition.createDevCondition(bean,c.getCondition_dpId(),rule));
                    if(sceneConditions.size() == conditions.size()){
                        getSceneConditionBean.ok(sceneConditions);
                    }
                }

                @Override
                public void error(String msg) {
                    Log.i("oaisdufoidfasdfas",msg);
                    if(!failed[0]){
                        failed[0] = true;
                        getSceneConditionBean.error(msg);
                    }
                }
            });
        }
    }

    /**
     * Builds a scene with a single condition and a single task. It reloads the home to find the
     * condition device among owned devices and then shared ones. task_type 0 builds a ValueRule
     * with an integer condition_value, and task_type 1 builds an EnumRule. It replies 201 when the
     * device is missing and 202 when the home load fails.
     */
    private void I5SwitchScene(MethodCall call, MethodChannel.Result result) {
        int sceneType = (int) call.argument("type");
        int task_type = (int) call.argument("task_type");
        String sceneId = (String) call.argument("sceneId");
        String sceneBg = (String) call.argument("bg");
        String condition_devId = (String) call.argument("condition_devId");
        String task_devId = (String) call.argument("task_devId");
        String sceneName = (String) call.argument("sceneName");
        String condition_dpId = (String) call.argument("condition_dpId");
        String task_dpId = (String) call.argument("task_dpId");
        Object task_value = call.argument("task_value");
        String condition_operator = (String) call.argument("condition_operator");
        getHomeDetail(new GetHomeBean() {
            @Override
            public void ok(HomeBean bean) {
                DeviceBean localDevice = null;

                List<DeviceBean> devices = bean.getDeviceList();

                if(devices != null && devices.size() > 0){
                    for (DeviceBean b : devices) {
                        if(b.devId.equals(condition_devId)){
                            localDevice = b;
                            break;
                        }
                    }
                }

                if(localDevice == null){
                    List<DeviceBean> sharedDevices = bean.getSharedDeviceList();
                    if(sharedDevices != null && sharedDevices.size() > 0){
                        for (DeviceBean b : sharedDevices) {
                            if(b.devId.equals(condition_devId)){
                                localDevice = b;
                                break;
                            }
                        }
                    }
                }

                Rule rule = null;
                if(task_type == 0){
                    rule = ValueRule.newInstance("dp" + condition_dpId,condition_operator, (Integer) call.argument("condition_value"));
                } else if(task_type == 1){
                    rule = EnumRule.newInstance("dp" + condition_dpId,(String)call.argument("condition_value"));
                }

                if(localDevice != null){
                    Map<String,Object> map = new HashMap<>();
                    map.put(task_dpId,task_value);
                    // The task holds one DP, task_dpId set to task_value, sent to task_devId. That
                    // device may differ from the condition device.
                    SceneTask sceneTask = TuyaHomeSdk.getSceneManagerInstance().createDpTask(task_devId,map);

                    Log.i("aoisdufaisdfas", "qweqeqweqwe");

                    // Type 0 creates the scene. Any other type modifies sceneId. Each path replies
                    // once enableScene0 succeeds or fails.
                    if(sceneType == 0){
                        Log.i("aoisdufaisdfas", "sssssss");
                        TuyaHomeSdk.getSceneManagerInstance().createScene(ValueUtils.homeId,sceneName,sceneBg,
                                Collections.singletonList(SceneCondition.createDevCondition(localDevice,condition_dpId,rule)),
                                Collections.singletonList(sceneTask), 2, new ITuyaResultCallback<SceneBean>() {
                                    @Override
                                    public void onSuccess(SceneBean bean) {
                                        Log.i("aoisdufaisdfas", "czxczxczxc");
                                        enableScene0(bean.getId(), result, new EnableScene() {
                                            @Override
                                            public void ok() {
                                                Map<String,Object> map = (Map<String, Object>) JSON.toJSON(bean);
                                                result.success(Rturns.getMap(200,map));
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(String code, String error) {
                                        Log.i("aoisdufaisdfas", "rtyrtyrtyrty");
                                        result.success(Rturns.getMap(201,code + " " + error));
                                    }
                                });
                    } else {
                        Log.i("aoisdufaisdfas", "11111");
                        SceneBean sceneBean = new SceneBean();
                        sceneBean.setId(sceneId);
                        sceneBean.setName(sceneName);
                        sceneBean.setConditions(Collections.singletonList(SceneCondition.createDevCondition(localDevice,condition_dpId,rule)));
                        sceneBean.setActions(Collections.singletonList(sceneTask));
                        sceneBean.setMatchType(2);
                        TuyaHomeSdk.newSceneInstance(sceneBean.getId()).modifyScene(sceneBean, new ITuyaResultCallback<SceneBean>() {
                            @Override
                            public void onSuccess(SceneBean bean) {
                                Log.i("aoisdufaisdfas", "qwerqwerqwer");
                                enableScene0(bean.getId(), result, new EnableScene() {
                                    @Override
                                    public void ok() {
                                        Map<String,Object> map = (Map<String, Object>) JSON.toJSON(bean);
                                        result.success(Rturns.getMap(200,map));
                                    }
                                });
                            }

                            @Override
                            public void onError(String code, String error) {
                                Log.i("aoisdufaisdfas", code + " " + error);
                                result.success(Rturns.getMap(201,code + " " + error));
                            }
                        });
                    }
                } else {
                    result.success(Rturns.getMap(201,"device not found: " + condition_devId));
                }
            }

            @Override
            public void err(String msg) {
                result.success(Rturns.getMap(202,msg));
            }
        });
    }

    /**
     * Lists the devices in ValueUtils.homeId that can be used as scene actions, each converted to
     * a map.
     */
    private void getTaskDevList(MethodCall call, MethodChannel.Result result) {
        TuyaHomeSdk.getSceneManagerInstance().getTaskDevList(ValueUtils.homeId, new ITuyaResultCallback<List<DeviceBean>>() {


            @Override
            public void onSuccess(List<DeviceBean> result3) {
                List<Map<String,Object>> maps = new ArrayList<>();
                for (int i=0; i<result3.size();i++) {
                    Map<String,Object> map = (Map<String, Object>) JSON.toJSON(result3.get(i));
                    maps.add(map);
                }
                result.success(Rturns.getMap(200, maps));
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                result.success(Rturns.getMap(201,errorCode + " " + errorMsg));
            }
        });
    }

    /**
     * Fetches the sub-devices of the gateway devId and returns them as a list of maps.
     */
    private void newGatewayInstance(MethodCall call, MethodChannel.Result result) {
        TuyaHomeSdk.newGatewayInstance((String) call.argument("devId")).getSubDevList(new ITuyaDataCallback<List<DeviceBean>>() {
            @Override
            public void onSuccess(List<DeviceBean> result3) {
                List<Map<String,Object>> maps = new ArrayList<>();
                for (int i=0; i<result3.size();i++) {
                    Map<String,Object> map = (Map<String, Object>) JSON.toJSON(result3.get(i));
                    maps.add(map);
                }
                result.success(Rturns.getMap(200, maps));
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                result.success(Rturns.getMap(201,errorCode + " " + errorMessage));
            }
        });
    }

    /**
     * Stores the given access token in preferences under ys_token and replies 200.
     */
    private void ysAccessToken(MethodCall call, MethodChannel.Result result) {
        String s = (String) call.argument("accessToken");
        ShareUtils.put(MainActivity.mainActivity,"ys_token",s);
        result.success(Rturns.getMap(200,null));
    }

    /**
     * Fetches an activation token for the current home and keeps it in tuyaActivatorToken for a
     * later configTuyaDevice type 3 call. The token itself is not sent to Dart.
     */
    private void saveTuyaActivatorToken(MethodCall call, MethodChannel.Result result) {
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(ValueUtils.homeId,new ITuyaActivatorGetToken(){
            @Override
            public void onSuccess(String s) {
                tuyaActivatorToken = s;
                result.success(Rturns.getMap(200,null));
            }
            @Override
            public void onFailure(String s, String s1) {
                result.success(Rturns.getMap(201,s + " " + s1));
            }
        });
    }

    private void toYsDevActivity(MethodCall call, MethodChannel.Result result) {
        String deviceSerial = (String) call.argument("device_serial");
        Bundle bundle = new Bundle();
        bundle.putString("device_serial",deviceSerial);
        result.success(Rturns.getMap(200,null));
    }

    private void enterPhoneWifiSetting(MethodCall call, MethodChannel.Result result) {
        // Opens the system Wi-Fi settings screen and replies 200 at once, without waiting for the
        // user.
        MainActivity.mainActivity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        result.success(Rturns.getMap(200,null));
    }

    /**
     * Picks a provisioning mode by type. Type 2 is EZ mode with a freshly fetched token. Type 3 is
     * AP mode with the token saved earlier. Type 5 starts a gateway sub-device search, and type 6
     * stops it. Types 2 and 3 reply once: 200 with the device map, after a debounced
     * refreshHomeDevice; 201 on an activator error; 203 when the token request for type 2 fails.
     * Both activators use a timeout of 100.
     */
    private void configTuyaDevice(Context mContext, MethodCall call,MethodChannel.Result result) {
        int type = (int) call.argument("type");
        String ssid = (String) call.argument("ssid");
        String password = (String) call.argument("password");
        
        // 添加标志位，防止重复调用result.success()
        final boolean[] hasSentResult = {true};
        
        if(type == 2){
            ITuyaSmartActivatorListener mTuyaSmartActivatorListener = new ITuyaSmartActivatorListener() {
                //设备配网失败回调
                @Override
                public void onError(String errorCode,String errorMsg){
                    Log.i("adfasdfasd","333");
                    if(hasSentResult[0]) { // 只在第一次调用时发送结果
                        hasSentResult[0] = false;
                        result.success(Rturns.getMap(201, errorCode + " " + errorMsg));
                    }
                }
                //设备配网成功回调
                @Override
                public void onActiveSuccess(DeviceBean devResp){
                    Log.i("adfasdfasd","444");
                    Map<String,Object> map = (Map<String, Object>) JSON.toJSON(devResp);
                    if(hasSentResult[0]) { // 只在第一次调用时发送结果
                        hasSentResult[0] = false;
                        notifyRefreshHomeDevice();
                        result.success(Rturns.getMap(200,map));
                    }
                }
                @Override
                public void onStep(String step, Object data) {
                    Log.i("adfasdfasd","555");
                }
            };
            // The token is fetched for ValueUtils.homeId just before the EZ activator starts, so
            // the home must already be resolved.
            TuyaHomeSdk.getActivatorInstance().getActivatorToken(ValueUtils.homeId,new ITuyaActivatorGetToken() {
                public void onSuccess(String token) {
                    TuyaHomeSdk.getActivatorInstance().newMultiActivator(new ActivatorBuilder().setSsid(ssid).
                            setContext(mContext).setPassword(password).setActivatorModel(ActivatorModelEnum.TY_EZ).
                            setTimeOut(100).setToken(token).setListener(mTuyaSmartActivatorListener)).start();
                }
                public void onFailure(String s, String s1) {
                    if(hasSentResult[0]) { // 只在第一次调用时发送结果
                        hasSentResult[0] = false;
                        result.success(Rturns.getMap(203,s + " " + s1));
                    }
                }
            });
        } else if(type == 3){
            // AP mode uses the token stored by saveTuyaActivatorToken instead of fetching one
            // here.
            ActivatorBuilder builder = new ActivatorBuilder().setContext(mContext)
                    .setSsid(ssid)
                    .setPassword(password)
                    .setActivatorModel(ActivatorModelEnum.TY_AP)
                    .setTimeOut(100)
                    .setToken(tuyaActivatorToken)
                    .setListener(new ITuyaSmartActivatorListener() {
                        @Override
                        public void onError(String errorCode,String errorMsg){
                            if(hasSentResult[0]) { // 只在第一次调用时发送结果
                                hasSentResult[0] = false;
                                result.success(Rturns.getMap(201,errorCode + " " + errorMsg));
                            }
                        }
                        @Override
                        public void onActiveSuccess(DeviceBean devResp){
                            if(hasSentResult[0]) { // 只在第一次调用时发送结果
                                hasSentResult[0] = false;
                                notifyRefreshHomeDevice();
                                Map<String,Object> map = (Map<String, Object>) JSON.toJSON(devResp);
                                result.success(Rturns.getMap(200,map));
                            }
                        }
                        @Override
                        public void onStep(String step, Object data){

                        }
                    });
            TuyaHomeSdk.getActivatorInstance().newActivator(builder).start();
        } else if(type == 5){
            // 网关子设备激活
            String devId = (String) call.argument("gw_id");
            // gw_id names the gateway whose sub-devices are searched. Each sub-device that
            // activates is pushed to Dart as TYGWDEVICEADD.
            TuyaGwSubDevActivatorBuilder gwBuilder = new TuyaGwSubDevActivatorBuilder()
                    .setDevId(devId)
                    .setTimeOut(100)
                    .setListener(new ITuyaSmartActivatorListener() {
                        //配网成功，子设备信息
                        @Override
                        public void onActiveSuccess(DeviceBean devResp){
                            Map<String,Object> map = (Map<String, Object>) JSON.toJSON(devResp);
                            channel.invokeMethod("TYGWDEVICEADD",map);
                        }
                        //配网失败的原因
                        @Override
                        public void onError(String errorCode,String errorMsg){

                        }
                        @Override
                        public void onStep(String step,Object data){

                        }
                    });
            // Kept in a field so that a later type 6 call can stop and destroy this activator.
            mTuyaGWSubActivator = TuyaHomeSdk.getActivatorInstance().newGwSubDevActivator(gwBuilder);
            mTuyaGWSubActivator.start();
        } else if(type == 6){
            if(mTuyaGWSubActivator != null){
                mTuyaGWSubActivator.stop();
                mTuyaGWSubActivator.onDestroy();
            }
        }
    }

    /**
     * Fetches a fresh home detail for ValueUtils.homeId and searches owned devices, then shared
     * ones. error receives either the SDK code and message or "device not found: " followed by the
     * id. Unlike getHomeDetail, it neither caches the home nor registers listeners.
     */
    private void devIdToDevBean(String devId, GetDevBean getDevBean) {
        TuyaHomeSdk.newHomeInstance(ValueUtils.homeId).getHomeDetail(new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
                DeviceBean deviceBean = null;

                if(bean.getDeviceList() != null && bean.getDeviceList().size() > 0){
                    for (int i = 0; i < bean.getDeviceList().size(); i++) {
                        if(bean.getDeviceList().get(i).devId.equals(devId)){
                            deviceBean = bean.getDeviceList().get(i);
                            break;
                        }
                    }
                }

                if(deviceBean == null){
                    if(bean.getSharedDeviceList() != null && bean.getSharedDeviceList().size() > 0){
                        for (int i = 0; i < bean.getSharedDeviceList().size(); i++) {
                            if(bean.getSharedDeviceList().get(i).devId.equals(devId)){
                                deviceBean = bean.getSharedDeviceList().get(i);
                                break;
                            }
                        }
                    }
                }

                if(deviceBean != null){
                    getDevBean.ok(deviceBean);
                } else {
                    getDevBean.error("device not found: " + devId);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                getDevBean.error(errorCode + " " + errorMsg);
            }
        });
    }

    /**
     * Besides returning the home, it caches it in homeBean and gives every owned and shared device
     * a listener through devData. It also moves the home status listener through homeData. All of
     * this happens before ok runs, so events for this home reach Dart by the time the caller
     * replies.
     */
    private void getHomeDetail(GetHomeBean getHomeBean) {
        TuyaHomeSdk.newHomeInstance(ValueUtils.homeId).getHomeDetail(new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
                homeBean = bean;
                if(bean.getDeviceList() != null && bean.getDeviceList().size() > 0){
                    for (int i = 0; i < bean.getDeviceList().size(); i++) {
                        ITuyaDevice iTuyaDevice = TuyaHomeSdk.newDeviceInstance(bean.getDeviceList().get(i).getDevId());
                        String devId = bean.getDeviceList().get(i).getDevId();
                        devData(devId,iTuyaDevice);
                    }
                }
                if(bean.getSharedDeviceList() != null && bean.getSharedDeviceList().size() > 0){
                    for (int i = 0; i < bean.getSharedDeviceList().size(); i++) {
                        ITuyaDevice iTuyaDevice = TuyaHomeSdk.newDeviceInstance(bean.getSharedDeviceList().get(i).getDevId());
                        String devId = bean.getSharedDeviceList().get(i).getDevId();
                        devData(devId,iTuyaDevice);
                    }
                }
                homeData();
                getHomeBean.ok(bean);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                getHomeBean.err(errorCode + " " + errorMsg);
            }
        });
    }

    /**
     * Type 6 reorders rooms by roomIds, type 1 adds a room called name and returns it, and type 2
     * removes roomId. roomId and roomIds are read for every type, so Dart must send both. roomId
     * goes through its string form so that any numeric type parses.
     */
    private void operationRoom(MethodCall call, MethodChannel.Result result) {
        int type = (int) call.argument("type");
        String name = (String) call.argument("name");
        long roomId = Long.valueOf(call.argument("roomId").toString());
        List<Long> roomIds = (List<Long>) call.argument("roomIds");
        Log.i("lasdjflaksjdfla",roomIds.toString());
        if(type == 6){
            TuyaHomeSdk.newHomeInstance(ValueUtils.homeId).sortRoom(roomIds, new IResultCallback() {
                @Override
                public void onSuccess() {
                    result.success(Rturns.getMap(200,null));
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    result.success(Rturns.getMap(201,errorCode+" "+errorMsg));
                }
            });
        } else if(type == 1){
            TuyaHomeSdk.newHomeInstance(ValueUtils.homeId).addRoom(name, new ITuyaRoomResultCallback() {
                @Override
                public void onSuccess(RoomBean bean) {
                    Map<String,Object> map = (Map<String, Object>) JSON.toJSON(bean);
                    result.success(Rturns.getMap(200,map));
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    result.success(Rturns.getMap(201,errorCode+" "+errorMsg));
                }
            });
        } else if(type == 2){
            TuyaHomeSdk.newHomeInstance(ValueUtils.homeId).removeRoom(roomId, new IResultCallback() {
                @Override
                public void onSuccess() {
                    result.success(Rturns.getMap(200,null));
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    result.success(Rturns.getMap(201,errorCode+" "+errorMsg));
                }
            });
        }
    }

    /**
     * Manages device timers under the task name by type. Type 0 lists them, 1 adds one, 2 updates
     * the first id in timerIds, 3 deletes timerIds and 4 opens or closes them according to status.
     * status is unboxed before the branch, so Dart must send it for every type.
     */
    private void i5addTimer(MethodCall call, MethodChannel.Result result) {
        int type = (int) call.argument("type");
        String devId = (String) call.argument("devId");
        String task = (String) call.argument("task");
        List<String> timerIds = (List<String>) call.argument("timerIds");

        Map<String,Object> dps = (Map<String, Object>) call.argument("dps");

        String loops = (String) call.argument("loops");
        String date = (String) call.argument("date");
        boolean status = (boolean) call.argument("status");

        // true becomes 1 and false becomes 0, the SDK's numeric timer state.
        int tStatus = 0;
        if(status){
            tStatus = 1;
        }

        if(type == 0){
            // Each timer is flattened into a map for Dart. Its stored value string is parsed back
            // into a map under dps, and status 1 becomes true.
            TuyaHomeSdk.getTimerInstance().getTimerList(task, devId, TimerDeviceTypeEnum.DEVICE, new ITuyaDataCallback<TimerTask>() {
                @Override
                public void onSuccess(TimerTask o) {
                    List<Map<String,Object>> list = new ArrayList<>();

                    ArrayList<Timer> timers = o.getTimerList();
                    if(timers != null && timers.size() > 0){
                        for (Timer t : timers) {
                            Map<String,Object> map = new HashMap<>();
                            map.put("timerId",t.getTimerId());
                            map.put("date",t.getDate());
                            map.put("time",t.getTime());

                            boolean status = false;
                            if(t.getStatus() == 1){
                                status = true;
                            }

                            map.put("status",status);
                            map.put("loops",t.getLoops());

                            Map<String,Object> timerM = (Map<String, Object>) JSON.parse(t.getValue());

                            map.put("dps",timerM);
                            map.put("isAppPush",t.isAppPush());
                            list.add(map);
                        }
                    }

                    result.success(Rturns.getMap(200,list));
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    result.success(Rturns.getMap(201,errorCode +" " +errorMessage));
                }
            });
        } else if(type == 3 || type == 4){
            // Type 3 deletes the timers. Type 4 opens them when status is true and closes them
            // when it is false.
            TuyaHomeSdk.getTimerInstance().updateTimerStatus(devId, TimerDeviceTypeEnum.DEVICE, timerIds, type == 3 ? TimerUpdateEnum.DELETE : (tStatus == 0 ? TimerUpdateEnum.CLOSE : TimerUpdateEnum.OPEN), new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    result.success(Rturns.getMap(201,code +" " +error));
                }
                @Override
                public void onSuccess() {
                    result.success(Rturns.getMap(200,null));
                }
            });
        } else if(type == 1){
            // The actions are saved as a JSON string holding dps and time, for example dps {"1":
            // true} with time "08:30". A new timer always starts enabled with status 1, whatever
            // status argument was sent.
            Map<String,Object> timerDps = new HashMap<>();
            timerDps.put("dps",dps);
            timerDps.put("time",date);
            TuyaTimerBuilder builder = new TuyaTimerBuilder.Builder()
                    .taskName(task)
                    .devId(devId)
                    .deviceType(TimerDeviceTypeEnum.DEVICE)
                    .actions(JSON.toJSONString(timerDps))
                    .loops(loops)
                    .aliasName("")
                    .status(1)
                    .appPush(false)
                    .build();
            TuyaHomeSdk.getTimerInstance().addTimer(builder, new IResultCallback() {

                @Override
                public void onError(String code, String error) {
                    result.success(Rturns.getMap(201, code + " " + error));
                }

                @Override
                public void onSuccess() {
                    result.success(Rturns.getMap(200, null));
                }
            });
        } else if(type == 2){
            // Same action payload as add. The target is the first entry of timerIds parsed as a
            // long, and the enabled state follows the status argument.
            Map<String,Object> timerDps = new HashMap<>();
            timerDps.put("dps",dps);
            timerDps.put("time",date);
            TuyaTimerBuilder builder = new TuyaTimerBuilder
                    .Builder()
                    .timerId(Long.parseLong(timerIds.get(0)))
                    .devId(devId)
                    .deviceType(TimerDeviceTypeEnum.DEVICE)
                    .actions(JSON.toJSONString(timerDps))
                    .loops(loops)
                    .aliasName("")
                    .status(tStatus)
                    .appPush(false)
                    .build();
            TuyaHomeSdk.getTimerInstance().updateTimer(builder, new IResultCallback() {
                @Override
                public void onSuccess() {
                    result.success(Rturns.getMap(200,null));
                }
                @Override
                public void onError(String code, String error) {
                    result.success(Rturns.getMap(201,code + " " + error));
                }
            });
        }
    }

    /**
     * Type 0 revokes every share of devId: it lists the share members and disables each one. Any
     * other type shares devId from ValueUtils.homeId with account under the given country code,
     * then fetches the receiver's share info. A failure of that follow-up answers 202, although
     * the share itself was added.
     */
    private void deviceShare(MethodCall call, MethodChannel.Result result) {
        String devId = (String)call.argument("devId");
        String countryCode = (String) call.argument("code");
        String userAccounts = (String)call.argument("account");
        int type = (int)call.argument("type");
        if(type == 0){
            TuyaHomeSdk.getDeviceShareInstance().queryDevShareUserList(devId, new ITuyaResultCallback<List<SharedUserInfoBean>>() {
                @Override
                public void onError(String errorCode, String errorMsg) {
                    result.success(Rturns.getMap(201,errorCode + " " + errorMsg));
                }
                @Override
                public void onSuccess(List<SharedUserInfoBean> result1) {
                    if(result1 == null || result1.size() == 0){
                        result.success(Rturns.getMap(200,null));
                    } else {
                        // Dart is answered once, when the last member's callback has come: 202 if any failed.
                        int[] left = {result1.size()};
                        String[] error = {null};
                        for (int i = 0; i < result1.size(); i++) {
                            TuyaHomeSdk.getDeviceShareInstance().disableDevShare(devId, result1.get(i).getMemeberId(), new IResultCallback() {
                                @Override
                                public void onError(String errorCode, String errorMsg) {
                                    error[0] = errorCode + " " + errorMsg;
                                    answer();
                                }

                                @Override
                                public void onSuccess() {
                                    answer();
                                }

                                private void answer() {
                                    // Decrement first, then test, so with three members the reply
                                    // goes out on the third callback whatever the finishing order.
                                    // error keeps the text of the last failure seen.
                                    if(--left[0] == 0){
                                        result.success(error[0] == null ? Rturns.getMap(200,null) : Rturns.getMap(202,error[0]));
                                    }
                                }
                            });
                        }
                    }
                }
            });
        } else {
            List<String> devIds = new ArrayList<>();
            devIds.add(devId);
            TuyaHomeSdk.getDeviceShareInstance().addShareWithHomeId(ValueUtils.homeId, countryCode, userAccounts, devIds, new ITuyaResultCallback<SharedUserInfoBean>() {
                @Override
                public void onError(String errorCode, String errorMsg) {
                    result.success(Rturns.getMap(201,errorCode + " " + errorMsg));
                }
                @Override
                public void onSuccess(SharedUserInfoBean result1) {
                    TuyaHomeSdk.getDeviceShareInstance().getReceivedShareInfo(result1.getMemeberId(), new ITuyaResultCallback<ShareReceivedUserDetailBean>() {
                        @Override
                        public void onSuccess(ShareReceivedUserDetailBean result2) {
                            result.success(Rturns.getMap(200,null));
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg) {
                            result.success(Rturns.getMap(202,errorCode + " " + errorMsg));
                        }
                    });
                }
            });
        }
    }

    /**
     * Chooses the MCU and Wi-Fi entries from the OTA info list. First it matches typeDesc
     * containing MCU or WIFI, where the last match wins, then type 9 or 0, and finally it falls
     * back to the last and first list entries. needUpdate is 0 when both upgrade statuses are 0.
     * Otherwise it is the non-zero status, and the Wi-Fi status wins when both are set: MCU 0 and
     * Wi-Fi 1 give 1. content shows target versions, or current versions where no target exists.
     */
    private void cheakMcuVersion(MethodCall call, MethodChannel.Result result) {
        ITuyaOta instance = TuyaHomeSdk.newOTAInstance((String) call.argument("devId"));
        instance.getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> result3) {
                UpgradeInfoBean mcuUpgradeInfoBean = null;
                UpgradeInfoBean wifiUpgradeInfoBean = null;
                //TYPE_FIRMWARE_MCU = 9;TYPE_FIRMWARE_WIFI = 0;
                UpgradeInfoBean mcuUpgradeInfoBean2 = null;
                UpgradeInfoBean wifiUpgradeInfoBean2 = null;
                for (int i = 0; i < result3.size(); i++) {
                    UpgradeInfoBean upgradeInfoBean = result3.get(i);
                    try {
                        if(upgradeInfoBean.getTypeDesc().contains("MCU")){
                            mcuUpgradeInfoBean = upgradeInfoBean;
                        }
                        if(upgradeInfoBean.getTypeDesc().contains("WIFI")){
                            wifiUpgradeInfoBean = upgradeInfoBean;
                        }
                    } catch (Exception e){}
                    if(upgradeInfoBean.getType() == 0){
                        wifiUpgradeInfoBean2 = upgradeInfoBean;
                    }
                    if(upgradeInfoBean.getType() == 9){
                        mcuUpgradeInfoBean2 = upgradeInfoBean;
                    }
                }
                if(mcuUpgradeInfoBean == null && mcuUpgradeInfoBean2 != null){
                    mcuUpgradeInfoBean = mcuUpgradeInfoBean2;
                }
                if(wifiUpgradeInfoBean == null && wifiUpgradeInfoBean2 != null){
                    wifiUpgradeInfoBean = wifiUpgradeInfoBean2;
                }
                if(mcuUpgradeInfoBean == null){
                    mcuUpgradeInfoBean = result3.get(result3.size() - 1);
                }
                if(wifiUpgradeInfoBean == null){
                    wifiUpgradeInfoBean = result3.get(0);
                }
                Map<String,Object> map = new HashMap<>();
                if(mcuUpgradeInfoBean != null){
                    String wifiVersionText = wifiUpgradeInfoBean.getVersion() == null ? wifiUpgradeInfoBean.getCurrentVersion() : wifiUpgradeInfoBean.getVersion();
                    String mcuVersionText = mcuUpgradeInfoBean.getVersion() == null ? mcuUpgradeInfoBean.getCurrentVersion() : mcuUpgradeInfoBean.getVersion();
                    if(mcuUpgradeInfoBean.getUpgradeStatus() == 0 && wifiUpgradeInfoBean.getUpgradeStatus() == 0){
                        map.put("needUpdate",0);
                    } else {
                        if(mcuUpgradeInfoBean.getUpgradeStatus() != 0){
                            map.put("needUpdate",mcuUpgradeInfoBean.getUpgradeStatus());
                        }
                        if(wifiUpgradeInfoBean.getUpgradeStatus() != 0){
                            map.put("needUpdate",wifiUpgradeInfoBean.getUpgradeStatus());
                        }
                    }
                    map.put("content", "WIFI Verson:" + wifiVersionText + " MCU Verson:" + mcuVersionText);
                    map.put("version", mcuUpgradeInfoBean.getCurrentVersion());
                    result.success(Rturns.getMap(200, map));
                } else{
                    result.success(Rturns.getMap(500,map));
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                result.success(Rturns.getMap(201,errorCode + " " + errorMsg));
            }
        });
    }

    /**
     * loginAccount is stored for AppLogTool and in preferences first, so logs from a failed login
     * still carry it. It then logs in to Tuya by uid with a fixed country code, finds or creates
     * the jyhome home, loads its detail and replies with it. Replies are 201 for an SDK not ready,
     * a login error or an exception, 202 for a home list error and 204 for a detail error.
     * creatHome replies when no home exists.
     */
    private void login(MethodCall call,MethodChannel.Result result) {
        String countryCode = (String) call.argument("countryCode");
        String iot_username = (String) call.argument("account");
        String iot_password = (String) call.argument("password");
        String loginAccount = (String) call.argument("loginAccount");
        AppLogTool.getInstance().loginAccount = loginAccount;
        if (loginAccount != null && loginAccount.length() > 0) {
            ShareUtils.put(MyApplication.context, "loginAccount", loginAccount);
        }
        if (!MyApplication.ensureTuyaSdkInit()) {
            result.success(Rturns.getMap(201, "tuya sdk not init"));
            return;
        }
        try {
            TuyaHomeSdk.getUserInstance().loginWithUid("86", iot_username, iot_password, new ILoginCallback() {
                @Override
                public void onSuccess(User user) {
                    getJyHomeId(new GetJyHomeId() {
                        @Override
                        public void ok() {
                            Log.i("涂鸦", "获取家庭成功");
                            AppLogTool.getInstance().uploadLog("ty gethomeDetail：", "获取家庭成功");
                            getHomeDetail(new GetHomeBean() {
                                @Override
                                public void ok(HomeBean bean) {
                                    Log.i("涂鸦", "获取家庭详情成功");
                                    AppLogTool.getInstance().uploadLog("ty gethomeDetail：", "ok");
                                    Map<String,Object> map = (Map<String, Object>) JSON.toJSON(bean);
                                    result.success(Rturns.getMap(200,map));
                                }
                                @Override
                                public void err(String msg) {
                                    Log.i("涂鸦","获取家庭详情失败："+msg);
                                    AppLogTool.getInstance().uploadLog("ty login error：", msg);
                                    result.success(Rturns.getMap(204,msg));
                                }
                            });
                        }

                        @Override
                        public void no() {
                            Log.i("涂鸦","没有家庭 去创建");
                            AppLogTool.getInstance().uploadLog("ty gethomeDetail：", "没有家庭 去创建");
                            creatHome(result);
                        }

                        @Override
                        public void error(String code,String msg) {
                            Log.i("涂鸦","获取家庭信息异常："+msg);
                            result.success(Rturns.getMap(202,code+" "+msg));
                        }
                    });
                }

                @Override
                public void onError(String s, String s1) {
                    String errorText = String.format("ty login error: %s %s errorCode = %s msg = %s", iot_username, "86", s, s1);
                    AppLogTool.getInstance().uploadLog("ty login error：", errorText);
                    result.success(Rturns.getMap(201,s+" "+s1));
                }
            });
        } catch (Throwable throwable) {
            Log.e("MethodChannels", "tuya login failed", throwable);
            result.success(Rturns.getMap(201,throwable.getMessage()));
        }
    }

    /**
     * Scans the account's homes for one named exactly jyhome, stores its id in ValueUtils.homeId
     * and calls ok, taking the first match. An empty or null list, or no match, calls no and
     * leaves homeId unchanged. A query failure passes the code and message to error.
     */
    private void getJyHomeId(GetJyHomeId getJyHomeId) {
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homeBeans) {
                AppLogTool.getInstance().uploadLog("ty gethomeDetail：","success");
                if(homeBeans != null && homeBeans.size() > 0){
                    for (int i = 0; i < homeBeans.size(); i++) {
                        if (homeBeans.get(i).getName().equals("jyhome")) {
                            ValueUtils.homeId = homeBeans.get(i).getHomeId();
                            getJyHomeId.ok();
                            return;
                        }
                    }
                }
                getJyHomeId.no();
            }

            @Override
            public void onError(String errorCode, String error) {
                Log.i("涂鸦","queryHomeList 失败：code:"+errorCode+"  msg:"+error);
                AppLogTool.getInstance().uploadLog("ty gethomeDetail error：","queryHomeList 失败：code:"+errorCode+"  msg:"+error);
                getJyHomeId.error(errorCode,error);
            }
        });
    }

    /**
     * Reloads the home to find out whether devId is owned or shared. An owned device is removed
     * from the account, and a shared one has its received share dropped. Either success clears
     * local wave pump data before replying 200. An id in neither list gives 201 device not found,
     * and a failed home load gives 202.
     */
    public void removeBind(MethodCall call, MethodChannel.Result result) {
        String devId =(String)call.argument("devId");
        getHomeDetail(new GetHomeBean() {
            @Override
            public void ok(HomeBean homeBean) {
                if(homeBean.getDeviceList() != null){
                    for (int i = 0; i < homeBean.getDeviceList().size(); i++) {
                        if(homeBean.getDeviceList().get(i).devId.equals(devId)){
                            TuyaHomeSdk.newDeviceInstance(devId).removeDevice(new IResultCallback() {
                                @Override
                                public void onError(String code, String msg) {
                                    result.success(Rturns.getMap(201,code + " " + msg));
                                }
                                @Override
                                public void onSuccess() {
                                    removeWavePumpLocalData(devId);
                                    result.success(Rturns.getMap(200,null));
                                }
                            });
                            return;
                        }
                    }
                }
                if(homeBean.getSharedDeviceList() != null){
                    for (int i = 0; i < homeBean.getSharedDeviceList().size(); i++) {
                        if(homeBean.getSharedDeviceList().get(i).devId.equals(devId)){
                            TuyaHomeSdk.getDeviceShareInstance().removeReceivedDevShare(devId, new IResultCallback() {
                                @Override
                                public void onError(String code, String error) {
                                    result.success(Rturns.getMap(201,code+" "+error));
                                }

                                @Override
                                public void onSuccess() {
                                    removeWavePumpLocalData(devId);
                                    result.success(Rturns.getMap(200,null));
                                }
                            });
                            return;
                        }
                    }
                }
                result.success(Rturns.getMap(201,"device not found"));
            }
            @Override
            public void err(String msg) {
                result.success(Rturns.getMap(202,msg));
            }
        });
    }

    private void deviceRestFactory(MethodCall call, MethodChannel.Result result) {
        // Asks the SDK to reset devId to factory settings. An error gives 201 with the code and
        // message.
        TuyaHomeSdk.newDeviceInstance((String) call.argument("devId")).resetFactory(new IResultCallback() {
            @Override
            public void onError(String code, String msg) {
                result.success(Rturns.getMap(201,code+" "+msg));
            }

            @Override
            public void onSuccess() {
                result.success(Rturns.getMap(200,null));
            }
        });
    }

    /**
     * Replies with a map built here instead of through Rturns. It holds the signal value under
     * both signal and data, plus devId and code 200. The try catches an exception from
     * result.success, for example when the call has already been answered.
     */
    private void wifiSignalStrength(MethodCall call,MethodChannel.Result result) {
        String devId = (String) call.argument("devId");
        TuyaHomeSdk.newDeviceInstance(devId).requestWifiSignal(new WifiSignalListener() {
            @Override
            public void onSignalValueFind(String ssid) {
                Map<String,Object> map = new HashMap<>();
                map.put("signal",ssid);
                map.put("devId",devId);
                map.put("code",200);
                map.put("data",ssid);
                try {
                    result.success(map);
                } catch (Exception e){
                    Log.i("获取WiFi信号异常！","onSignalValueFind: "+e.getMessage());
                }
            }
            @Override
            public void onError(String s, String s1) {
                result.success(Rturns.getMap(201,s+" "+s1));
            }
        });
    }

    private void modifyDeviceName(MethodCall call, MethodChannel.Result result) {
        String devId =(String)call.argument("devId");
        String name = (String) call.argument("name");
        // Renames devId on the SDK side. An error gives 201 with the code and message.
        TuyaHomeSdk.newDeviceInstance(devId).renameDevice(name, new IResultCallback() {
            @Override
            public void onError(String code, String msg) {
                result.success(Rturns.getMap(201,code+" "+msg));
            }

            @Override
            public void onSuccess() {
                result.success(Rturns.getMap(200,null));
            }
        });
    }

    /**
     * Serializes Dart's dps map to a JSON string and publishes it as one command. The device
     * instance is created for this call and destroyed in both callbacks. The argument key here is
     * devid in lowercase, and errors reply 201 with no message.
     */
    private void batchSendDPS(MethodCall call, MethodChannel.Result result) {
        Object obj = call.argument("dps");
        final ITuyaDevice device = TuyaHomeSdk.newDeviceInstance((String) call.argument("devid"));
        device.publishDps(JSON.toJSONString(obj), new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                device.onDestroy();
                result.success(Rturns.getMap(201,null));
            }
            @Override
            public void onSuccess() {
                device.onDestroy();
                result.success(Rturns.getMap(200,null));
            }
        });
    }

    /**
     * Wraps a single DP in a one-entry map, so dpId "1" with value true publishes {"1":true}. It
     * otherwise behaves like batchSendDPS, but reads devId in camel case.
     */
    private void sendTuYaData(MethodCall call, MethodChannel.Result result) {
        String devId = (String) call.argument("devId");
        String dpId = (String) call.argument("dpId");
        Map<String,Object> obj = new HashMap<>();
        obj.put(dpId, call.argument("dpValue"));
        final ITuyaDevice device = TuyaHomeSdk.newDeviceInstance(devId);
        device.publishDps(JSON.toJSONString(obj), new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                device.onDestroy();
                result.success(Rturns.getMap(201,null));
            }
            @Override
            public void onSuccess() {
                device.onDestroy();
                result.success(Rturns.getMap(200,null));
            }
        });
    }

    /**
     * type 1：按15分钟查询 startMinute~endMinute；type 2：按天查询平均值 startDay~endDay
     */
    private void temperatureAndHumidity(int type, String devId, int dpId, String startMinute, String endMinute, MethodChannel.Result result) {
        Map<String,Object> map = new HashMap<>();
        // The default API is the 15-minute path list. Type 2 switches to the daily range
        // statistics API, sends type avg and passes startMinute and endMinute as startDay and
        // endDay. Any other type calls the 15-minute API with only devId and dpId.
        String name = "tuya.m.dp.path.15minute.list";
        if(type == 1){
            map.put("startMinute",startMinute);
            map.put("endMinute",endMinute);
        } else if(type == 2){
            map.put("type","avg");
            map.put("startDay",startMinute);
            map.put("endDay",endMinute);
            name = "tuya.m.dp.rang.stat.day.list";
        }
        map.put("devId",devId);
        map.put("dpId",dpId);
        TuyaHomeSdk.getRequestInstance().requestWithApiName(name, "1.0", map, new IRequestCallback() {
            @Override
            public void onSuccess(Object result3) {
                Map<String,Object> map = (Map<String, Object>) JSON.toJSON(result3);
                result.success(Rturns.getMap(200,map));
            }
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                result.success(Rturns.getMap(201,errorCode+" "+errorMsg));
            }
        });
    }

    private void getelectricity(String devId, int type, String startMonth, MethodChannel.Result result) {
        Map<String,Object> map = new HashMap<>();

        String name;

        // Both queries read DP 17 of devId. Type 1 asks for the all-time statistics. Any other
        // type asks for the month given in date, sent as month.
        if(type == 1){
            map.put("dpId","17");
            map.put("devId",devId);
            name = "m.smart.dp.his.stat.get.all";
        } else {
            map.put("dpId","17");
            map.put("devId",devId);
            map.put("month",startMonth);
            name = "m.smart.dp.his.stat.get.month";
        }

        TuyaHomeSdk.getRequestInstance().requestWithApiName(name, "1.0", map, new IRequestCallback() {
            @Override
            public void onSuccess(Object result3) {
                Map<String,Object> map = (Map<String, Object>) JSON.toJSON(result3);
                result.success(Rturns.getMap(200,map));
            }
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                result.success(Rturns.getMap(201,errorCode+" "+errorMsg));
            }
        });
    }

    /**
     * Creates a home named jyhome, the name getJyHomeId looks for, with coordinates 0,0, a fixed
     * city name and no rooms. It stores the new id and then loads the detail through
     * getHomeDetail, so the listeners get registered. Replies are 200 with the home, 202 if the
     * reload fails and 203 if creation fails.
     */
    private void creatHome(MethodChannel.Result result) {
        TuyaHomeSdk.getHomeManagerInstance().createHome("jyhome",0,0,"杭州",new ArrayList<>(), new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
                ValueUtils.homeId = bean.getHomeId();
                getHomeDetail(new GetHomeBean() {
                    @Override
                    public void ok(HomeBean homeBean) {
                        AppLogTool.getInstance().uploadLog("ty 创建完重新获取成功","ok");
                        Map<String,Object> map = (Map<String, Object>) JSON.toJSON(homeBean);
                        result.success(Rturns.getMap(200,map));
                    }

                    @Override
                    public void err(String msg) {
                        AppLogTool.getInstance().uploadLog("ty 创建完重新获取失败",msg);
                        result.success(Rturns.getMap(202,msg));
                    }
                });
            }
            @Override
            public void onError(String errorCode, String errorMsg) {
                AppLogTool.getInstance().uploadLog("ty gethomeDetail 创建失败：",errorCode + " " + errorMsg);
                result.success(Rturns.getMap(203,errorCode + " " + errorMsg));
            }
        });
    }

    /**
     * Registers at most one device listener per devId in this instance. When one is already held,
     * the passed iTuyaDevice is not kept. The listener forwards DP changes to Dart as TYDATACHANGE
     * maps with devId added. It also posts the raw DP string on EventBus when the device is the
     * one in ValueUtils.devId.
     */
    private void devData(String devId , ITuyaDevice iTuyaDevice){
        ITuyaDevice filterDevice = iTuyaDevices.get(devId);

        if(filterDevice == null){
            iTuyaDevices.put(devId,iTuyaDevice);

            iTuyaDevice.registerDevListener(new IDevListener() {
                @Override
                public void onDpUpdate(String devId, String dpStr) {
                    if(devId != null && devId.equals(ValueUtils.devId)){
                        // 发布EventBus消息，通知当前设备页面
                        EventBus.getDefault().post(dpStr);
                    }

                    try {
                        // A dpStr of {"1":true} from device abc is sent as a map with 1 set to
                        // true and devId set to abc. A null parse still sends a map holding only
                        // devId, and parse or send errors are logged so they do not reach the SDK.
                        Map<String,Object> o = JSON.parseObject(dpStr,new TypeReference<HashMap<String,Object>>(){});
                        if (o == null) {
                            o = new HashMap<String, Object>();
                        }
                        o.put("devId",devId);
                        channel.invokeMethod("TYDATACHANGE",o);
                    } catch (Exception e) {
                        Log.e("MethodChannels", "onDpUpdate parse/invoke", e);
                    }
                }
                @Override
                public void onRemoved(String s) {
                }

                @Override
                public void onStatusChanged(String devId, boolean online) {
                    // Keeps the offline set in Constants in step, notifies native screens through
                    // EventBus, then sends Dart the device's cached bean as TYDEVICEINFOUPDATE if
                    // the device is still in the home's list.
                    if(online){
                        com.cydaria.smartaquariumpro.utils.Constants.delOffLineDev(devId);
                    } else {
                        com.cydaria.smartaquariumpro.utils.Constants.addOffLineDev(devId);
                    }
                    EventBus.getDefault().post(new EventBusBean<DevStatusBean>("devStatusChanged",new DevStatusBean(devId,online)));

                    List<DeviceBean> data = TuyaHomeSdk.getDataInstance().getHomeDeviceList(ValueUtils.homeId);
                    for (int i = 0; i < data.size(); i++) {
                        if(data.get(i).devId.equals(devId)){
                            Map<String,Object> map = (Map<String, Object>) JSON.toJSON(data.get(i));
                            channel.invokeMethod("TYDEVICEINFOUPDATE",map);
                            break;
                        }
                    }
                }

                @Override
                public void onNetworkStatusChanged(String devId, boolean status) {

                }

                @Override
                public void onDevInfoUpdate(String devId) {
                    // For the device open in ValueUtils.devId, posts the ez_device_name_hint
                    // string on EventBus. It then sends Dart the refreshed bean in the same way as
                    // onStatusChanged.
                    if(devId != null && devId.equals(ValueUtils.devId) && MainActivity.mainActivity != null){
                        EventBus.getDefault().post(MainActivity.mainActivity.getString(R.string.ez_device_name_hint));
                    }

                    List<DeviceBean> data = TuyaHomeSdk.getDataInstance().getHomeDeviceList(ValueUtils.homeId);
                    for (int i = 0; i < data.size(); i++) {
                        if(data.get(i).devId.equals(devId)){
                            Map<String,Object> map = (Map<String, Object>) JSON.toJSON(data.get(i));
                            channel.invokeMethod("TYDEVICEINFOUPDATE",map);
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Public entry that gives devId a listener. A new SDK device instance is created on each call
     * but kept only when devData has none for that id.
     */
    public void ensureDeviceDpListener(String devId){
        if(TextUtils.isEmpty(devId)) return;
        ITuyaDevice device = TuyaHomeSdk.newDeviceInstance(devId);
        devData(devId,device);
    }

    private void unDevData(String devId){
        ITuyaDevice iTuyaDevice = iTuyaDevices.get(devId);
        iTuyaDevice.unRegisterDevListener();
    }

    private void unAllDevData(){
        for(Map.Entry<String, ITuyaDevice> entry : iTuyaDevices.entrySet()){
            ITuyaDevice iTuyaDevice = entry.getValue();
            iTuyaDevice.unRegisterDevListener();
        }
    }

    /**
     * Reads the SDK's cached room device list without a network call. A null list gives an empty
     * list, and the returned map is already the whole reply.
     */
    private Map<String, Object> getRoomDevices(long roomId) {
        List<DeviceBean> deviceList = TuyaHomeSdk.getDataInstance().getRoomDeviceList(roomId);
        List<Map<String,Object>> list = new ArrayList<>();

        for (int i = 0; deviceList != null && i < deviceList.size(); i++) {
            Map<String,Object> map = (Map<String, Object>) JSON.toJSON(deviceList.get(i));
            list.add(map);
        }
        return Rturns.getMap(200,list);
    }

    /**
     * Keeps one home status listener on the current home. It does nothing when homeId is 0 or the
     * listener is already on that home. Moving from home 5 to home 7 unregisters on 5, clears
     * notifiedAddedDevIds so home 7's devices can be announced, then registers on 7. The listener
     * object is created once and reused.
     */
    private void homeData() {
        long homeId = ValueUtils.homeId;
        if(homeId == 0L) return;
        if(homeStatusListener != null && homeStatusListenerHomeId == homeId) {
            return;
        }
        if(homeStatusListener != null && homeStatusListenerHomeId != 0L) {
            try {
                TuyaHomeSdk.newHomeInstance(homeStatusListenerHomeId).unRegisterHomeStatusListener(homeStatusListener);
            } catch (Throwable throwable) {
                Log.e("MethodChannels", "unRegisterHomeStatusListener failed", throwable);
            }
            notifiedAddedDevIds.clear();
        }
        homeStatusListenerHomeId = homeId;
        if(homeStatusListener == null){
            homeStatusListener = createHomeStatusListener();
        }
        TuyaHomeSdk.newHomeInstance(homeId).registerHomeStatusListener(homeStatusListener);
    }

    /**
     * Built in a static method, so the listener holds no MethodChannels instance and reaches Dart
     * only through the static channel.
     */
    private static ITuyaHomeStatusListener createHomeStatusListener() {
        return new ITuyaHomeStatusListener() {
            //设备添加
            @Override
            public void onDeviceAdded(String s) {
                if(TextUtils.isEmpty(s)) return;
                // add returns false for an id already announced, so a duplicate add event sends
                // nothing and asks for no refresh. A new id sends TYDEVICEADD only when the cached
                // bean exists, but the debounced refresh is requested either way.
                if(!notifiedAddedDevIds.add(s)) return;
                DeviceBean d = null;
                try {
                    d = TuyaHomeSdk.getDataInstance().getDeviceBean(s);
                } catch (Throwable throwable) {
                    Log.e("MethodChannels", "getDeviceBean failed", throwable);
                }
                if(d != null && channel != null){
                    Map<String,Object> map = (Map<String, Object>) JSON.toJSON(d);
                    channel.invokeMethod("TYDEVICEADD",map);
                }
                notifyRefreshHomeDevice();
            }
            //设备移除
            @Override
            public void onDeviceRemoved(String s) {
                // Forgetting the id lets a later re-add be announced again. Dart receives
                // TYDEVICEDEL even when the id is empty.
                if(!TextUtils.isEmpty(s)) notifiedAddedDevIds.remove(s);
                Map<String,Object> map = new HashMap<>();
                map.put("devId",s);
                if(channel != null) channel.invokeMethod("TYDEVICEDEL",map);
            }
            @Override
            public void onGroupAdded(long l) {

            }

            @Override
            public void onGroupRemoved(long l) {

            }

            @Override
            public void onMeshAdded(String s) {

            }
        };
    }
}
