// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk;

import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

/** A gateway device: the sub-devices paired under it. */
public class Gateway {
    private final String devId;

    Gateway(String devId) {
        this.devId = devId;
    }

    public void getSubDevList(ITuyaDataCallback<List<DeviceBean>> callback) {
        if (Cloud.dev(devId, false, null) == null) {
            Cloud.post(() -> callback.onError("DEVICE_NOT_FOUND", "no gateway " + devId + " for this account"));
            return;
        }
        final List<DeviceBean> list = new ArrayList<>();
        for (Cloud.Dev d : Cloud.devs.values()) {
            if (devId.equals(d.gwId)) {
                list.add(Cloud.view(d));
            }
        }
        Cloud.post(() -> callback.onSuccess(list));
    }
}
