package com.cydaria.smartaquariumpro.zhongke;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cydaria.smartaquariumpro.MainP;
import com.cydaria.smartaquariumpro.utils.Constants;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.DeviceSide;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Test support: a fresh cloud with home "jyhome", one device paired into it by the cloud stand-in's
 * device side and selected as MethodChannels selects it; its dp reports reach EventBus as
 * MethodChannels' device listener posts them.
 */
public final class Strip {
    public static final String DEV = "strip-1";
    static final String SCHEMA = "[{\"id\":17,\"code\":\"add_ele\"},{\"id\":19,\"code\":\"cur_power\"}]";

    private Strip() {
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static void pair(String productId, Map<String, Object> dps) {
        DeviceSide.reset();
        TuyaHomeSdk.getUserInstance().loginWithUid("86", "aq13800000001", "pw", new ILoginCallback() {
            public void onSuccess(User user) { }
            public void onError(String code, String error) { throw new AssertionError(error); }
        });
        TuyaHomeSdk.getHomeManagerInstance().createHome("jyhome", 0, 0, "", null, new ITuyaHomeResultCallback() {
            public void onSuccess(HomeBean bean) {
                ValueUtils.homeId = bean.homeId;
            }

            public void onError(String code, String msg) { throw new AssertionError(msg); }
        });
        idle(0);
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(ValueUtils.homeId, new ITuyaActivatorGetToken() {
            public void onSuccess(String token) {
                ActivatorBuilder b = new ActivatorBuilder().setSsid("wifi").setPassword("pw").setToken(token).setTimeOut(100);
                b.setListener(new ITuyaSmartActivatorListener() {
                    public void onError(String code, String msg) { throw new AssertionError(msg); }
                    public void onActiveSuccess(DeviceBean d) { }
                    public void onStep(String step, Object data) { }
                });
                TuyaHomeSdk.getActivatorInstance().newActivator(b).start();
            }

            public void onFailure(String code, String error) { throw new AssertionError(error); }
        });
        idle(0);
        DeviceSide.startPairing(DEV, productId, "Strip", SCHEMA, dps, DeviceSide.WIFI);
        idle(0);
        ValueUtils.devId = DEV;
        ValueUtils.productId = productId;
        ValueUtils.devName = "Strip";
        ValueUtils.isShare = false;
        ValueUtils.timerBean = null;
        ValueUtils.list = null;
        Constants.fillSchemas(SCHEMA);
        new MainP(RuntimeEnvironment.getApplication());
        TuyaHomeSdk.newDeviceInstance(DEV).registerDevListener(new IDevListener() {
            public void onDpUpdate(String devId, String dpStr) { EventBus.getDefault().post(dpStr); }
            public void onDevInfoUpdate(String devId) { }
            public void onRemoved(String devId) { }
            public void onStatusChanged(String devId, boolean online) { }
            public void onNetworkStatusChanged(String devId, boolean status) { }
        });
    }

    public static void report(String dp, Object value) {
        Map<String, Object> m = new HashMap<>();
        m.put(dp, value);
        DeviceSide.reportDps(DEV, m);
        idle(0);
    }

    /** The dp's value on the device (after the echo of what the app published). */
    public static Object dp(String dp) {
        return TuyaHomeSdk.getDataInstance().getDeviceBean(DEV).getDps().get(dp);
    }
}
