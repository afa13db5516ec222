package com.cydaria.smartaquariumpro.zhongke.smart_wave;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.DeviceSide;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Test fixture: an account with one home of one room on the cloud stand-in, and pumps paired into it. */
final class WaveCloud {
    static final String WAVE = "icgtkgzy9gvaaixh";
    static final String WATER = "lwlbhsifgw7ec8nk";
    static long roomId;

    private WaveCloud() {
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void home() {
        DeviceSide.reset();
        TuyaHomeSdk.getUserInstance().loginWithUid("86", "wave-user", "pw", new ILoginCallback() {
            public void onSuccess(User user) {
            }

            public void onError(String code, String error) {
            }
        });
        TuyaHomeSdk.getHomeManagerInstance().createHome("home", 0, 0, "", Collections.singletonList("tank"),
                new ITuyaHomeResultCallback() {
                    public void onSuccess(HomeBean bean) {
                        ValueUtils.homeId = bean.getHomeId();
                        roomId = bean.getRooms().get(0).getRoomId();
                    }

                    public void onError(String errorCode, String errorMsg) {
                    }
                });
        idle(0);
    }

    /** Pairs a pump into the home's room over Wi-Fi; it is online. */
    static void pump(String devId, String productId) {
        DeviceSide.startPairing(devId, productId, devId, null, new HashMap<>(), DeviceSide.WIFI);
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(ValueUtils.homeId, new ITuyaActivatorGetToken() {
            public void onSuccess(String token) {
                TuyaHomeSdk.getActivatorInstance().newActivator(new ActivatorBuilder().setToken(token)
                        .setTimeOut(5).setListener(new ITuyaSmartActivatorListener() {
                            public void onError(String errorCode, String errorMsg) {
                            }

                            public void onActiveSuccess(DeviceBean devResp) {
                            }

                            public void onStep(String step, Object data) {
                            }
                        })).start();
            }

            public void onFailure(String code, String error) {
            }
        });
        idle(0);
        TuyaHomeSdk.newRoomInstance(roomId).addDevice(devId, new IResultCallback() {
            public void onError(String code, String error) {
            }

            public void onSuccess() {
            }
        });
        idle(0);
    }

    /** The device fields MethodChannels sets before it opens a pump's screen. */
    static void select(String devId, String productId) {
        ValueUtils.devId = devId;
        ValueUtils.productId = productId;
        ValueUtils.devName = devId;
        ValueUtils.isShare = false;
    }

    static Map<String, Object> dps(String devId) {
        return TuyaHomeSdk.getDataInstance().getDeviceBean(devId).getDps();
    }

    static void report(String devId, String dp, Object value) {
        Map<String, Object> dps = new HashMap<>();
        dps.put(dp, value);
        DeviceSide.reportDps(devId, dps);
        idle(0);
    }
}
