package com.cydaria.smartaquariumpro.zhongke.temperature_control_socket;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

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

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test set-up: a fresh cloud with an account whose home holds the device (paired through an EZ
 * activator from DeviceSide's pairing mode), opened as the app opens a device page (ValueUtils),
 * with its dp updates handed to EventBus as MethodChannels.devData does for the open device.
 */
final class TcsDevice {

    static void pair(String devId, String productId, Object... dps) {
        DeviceSide.reset();
        TuyaHomeSdk.getUserInstance().loginWithUid("86", "tester", "pw", new ILoginCallback() {
            public void onSuccess(User user) {
                TuyaHomeSdk.getHomeManagerInstance().createHome("jyhome", 0, 0, "", null, new ITuyaHomeResultCallback() {
                    public void onSuccess(HomeBean home) {
                        TuyaHomeSdk.getActivatorInstance().getActivatorToken(home.homeId, new ITuyaActivatorGetToken() {
                            public void onSuccess(String token) {
                                TuyaHomeSdk.getActivatorInstance().newActivator(new ActivatorBuilder().setToken(token)
                                        .setTimeOut(100).setListener(new ITuyaSmartActivatorListener() {
                                            public void onError(String c, String m) {
                                            }

                                            public void onActiveSuccess(DeviceBean d) {
                                            }

                                            public void onStep(String s, Object o) {
                                            }
                                        })).start();
                            }

                            public void onFailure(String c, String m) {
                            }
                        });
                    }

                    public void onError(String c, String m) {
                    }
                });
            }

            public void onError(String c, String m) {
            }
        });
        shadowOf(getMainLooper()).idle();
        DeviceSide.startPairing(devId, productId, "Tank heater", "[]", map(dps), DeviceSide.WIFI);
        shadowOf(getMainLooper()).idle();
        ValueUtils.devId = devId;
        ValueUtils.devName = "Tank heater";
        ValueUtils.isShare = false;
        TuyaHomeSdk.newDeviceInstance(devId).registerDevListener(new IDevListener() {
            public void onDpUpdate(String id, String dpStr) {
                if (id.equals(ValueUtils.devId)) EventBus.getDefault().post(dpStr);
            }

            public void onRemoved(String id) {
            }

            public void onStatusChanged(String id, boolean online) {
            }

            public void onNetworkStatusChanged(String id, boolean status) {
            }

            public void onDevInfoUpdate(String id) {
            }
        });
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The device's current dp value, as the cloud keeps it. */
    static Object dp(String id) {
        shadowOf(getMainLooper()).idle();
        return TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get(id);
    }

    /** Runs the main looper until the condition holds (answers of the backend server come from its thread). */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Sets the shown date picker's wheels (year, month, day as far as shown) to the date and presses OK. */
    static void pick(Calendar date) {
        Dialog d = ShadowDialog.getLatestDialog();
        List<View> all = new ArrayList<>();
        collect(d.getWindow().getDecorView(), all);
        int[] values = {date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH)};
        int i = 0;
        for (View v : all) {
            if (v instanceof NumberPicker) ((NumberPicker) v).setValue(values[i++]);
        }
        for (View v : all) {
            if (v instanceof TextView && d.getContext().getString(android.R.string.ok).equals(((TextView) v).getText().toString())) {
                v.performClick();
            }
        }
    }

    private static void collect(View v, List<View> all) {
        all.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), all);
        }
    }
}
