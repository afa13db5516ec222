package com.cydaria.smartaquariumpro.zhongke;

import com.cydaria.smartaquariumpro.MainP;
import com.cydaria.smartaquariumpro.scene.Tanks;
import com.cydaria.smartaquariumpro.utils.Constants;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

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

    public static void pair(String productId, Map<String, Object> dps) {
        Tanks.fresh("aq13800000001");
        Tanks.createHome("jyhome");
        Tanks.pairWifi(DEV, productId, "Strip", SCHEMA, dps);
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
}
