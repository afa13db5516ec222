package com.cydaria.smartaquariumpro.zhongke.temperature_control_socket;

import com.cydaria.smartaquariumpro.scene.Tanks;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;

import org.greenrobot.eventbus.EventBus;

/**
 * Test set-up: a fresh cloud with an account whose home holds the device (paired through an EZ
 * activator from DeviceSide's pairing mode), opened as the app opens a device page (ValueUtils),
 * with its dp updates handed to EventBus as MethodChannels.devData does for the open device.
 */
final class TcsDevice {

    static void pair(String devId, String productId, Object... dps) {
        Tanks.fresh("tester");
        Tanks.createHome("jyhome");
        Tanks.pairWifi(devId, productId, "Tank heater", Tanks.TCS_SCHEMA, Tanks.dps(dps));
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

    /** The device's current dp value, as the cloud keeps it. */
    static Object dp(String id) {
        Tanks.idle();
        return Tanks.dp(ValueUtils.devId, id);
    }
}
