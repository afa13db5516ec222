package com.cydaria.smartaquariumpro.zhongke.smart_socket;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.cydaria.smartaquariumpro.MainP;
import com.cydaria.smartaquariumpro.R;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Test support: an account with a home, and a smart socket paired into it by the cloud stand-in's
 * device side; the device's reports reach the open screen on EventBus, as MethodChannels' device
 * listener posts them.
 */
public final class SocketDevice {
    public static final String DEV = "socket-1";
    public static final String PID = "dc74h3q0jogqs8lu";
    static final String SCHEMA = "[{\"id\":1,\"code\":\"switch_1\"},{\"id\":14,\"code\":\"countdown_1\"},"
            + "{\"id\":17,\"code\":\"add_ele\"},{\"id\":19,\"code\":\"cur_power\"}]";
    public static long homeId;
    /** The device paired last. */
    static String dev = DEV;

    private SocketDevice() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The cloud knows this account (created at first login). */
    public static void login(String uid) {
        TuyaHomeSdk.getUserInstance().loginWithUid("86", uid, "pw", new ILoginCallback() {
            public void onSuccess(User user) { }
            public void onError(String code, String error) { throw new AssertionError(error); }
        });
        idle();
    }

    /** A fresh cloud, account aq13800000001 logged in, the socket paired with these dps and opened. */
    public static void pair(Map<String, Object> dps) {
        pair(DEV, dps);
    }

    public static void pair(String id, Map<String, Object> dps) {
        dev = id;
        DeviceSide.reset();
        login("aq13800000001");
        TuyaHomeSdk.getHomeManagerInstance().createHome("jyhome", 0, 0, "", null, new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
                homeId = bean.homeId;
                TuyaHomeSdk.getActivatorInstance().getActivatorToken(homeId, new ITuyaActivatorGetToken() {
                    @Override
                    public void onSuccess(String token) {
                        ActivatorBuilder b = new ActivatorBuilder().setSsid("wifi").setPassword("pw");
                        b.token = token;
                        b.timeOut = 100;
                        b.listener = new ITuyaSmartActivatorListener() {
                            public void onError(String code, String msg) { throw new AssertionError(msg); }
                            public void onActiveSuccess(DeviceBean d) { }
                            public void onStep(String step, Object data) { }
                        };
                        TuyaHomeSdk.getActivatorInstance().newActivator(b).start();
                    }

                    @Override
                    public void onFailure(String code, String error) { throw new AssertionError(error); }
                });
            }

            @Override
            public void onError(String code, String msg) { throw new AssertionError(msg); }
        });
        idle();
        DeviceSide.startPairing(id, PID, "Socket", SCHEMA, dps, DeviceSide.WIFI);
        idle();
        DeviceSide.setFirmware(id, "1.0.0", "1.0.0");
        // What MethodChannels.openNativeDeviceDetail sets before a device screen opens.
        ValueUtils.devId = id;
        ValueUtils.productId = PID;
        ValueUtils.devName = "Socket";
        ValueUtils.isShare = false;
        ValueUtils.homeId = homeId;
        ValueUtils.timerBean = null;
        ValueUtils.list = null;
        Constants.fillSchemas(SCHEMA);
        new MainP(RuntimeEnvironment.getApplication());
        TuyaHomeSdk.newDeviceInstance(id).registerDevListener(Bridge.INSTANCE);
    }

    /** Turns the wheels of the picker just shown to these values, in order, and presses OK. */
    public static void pick(int... values) {
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup wheels = (ViewGroup) root.getChildAt(1);
        for (int i = 0, n = 0; i < wheels.getChildCount(); i++) {
            if (wheels.getChildAt(i) instanceof NumberPicker) ((NumberPicker) wheels.getChildAt(i)).setValue(values[n++]);
        }
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        idle();
    }

    public static void report(String dp, Object value) {
        Map<String, Object> m = new HashMap<>();
        m.put(dp, value);
        DeviceSide.reportDps(dev, m);
        idle();
    }

    /** The dp's current value on the device (after the echo of what the app published). */
    public static Object dp(String dp) {
        return TuyaHomeSdk.getDataInstance().getDeviceBean(dev).getDps().get(dp);
    }

    /** MethodChannels.devData's listener: dp reports and the name-change signal onto EventBus. */
    static final class Bridge implements IDevListener {
        static final Bridge INSTANCE = new Bridge();

        public void onDpUpdate(String devId, String dpStr) {
            if (devId.equals(ValueUtils.devId)) EventBus.getDefault().post(dpStr);
        }

        public void onDevInfoUpdate(String devId) {
            if (devId.equals(ValueUtils.devId)) {
                EventBus.getDefault().post(RuntimeEnvironment.getApplication().getString(R.string.ez_device_name_hint));
            }
        }

        public void onRemoved(String devId) { }

        public void onStatusChanged(String devId, boolean online) { }

        public void onNetworkStatusChanged(String devId, boolean status) { }
    }
}
