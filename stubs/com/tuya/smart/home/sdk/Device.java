// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.WifiSignalListener;

import java.util.HashMap;
import java.util.Map;

/** Commands to one device the logged-in account owns or has been shared. */
class Device implements ITuyaDevice {
    private final String devId;
    private IDevListener listener;

    Device(String devId) {
        this.devId = devId;
    }

    /** As Cloud.dev, and the device must be the account's own (not shared to it). */
    private Cloud.Dev own(boolean online, IResultCallback callback) {
        Cloud.Dev d = Cloud.dev(devId, online, callback::onError);
        if (d != null && !Cloud.current.uid.equals(Cloud.ownerOf(d))) {
            Cloud.post(() -> callback.onError("NOT_OWNER", "device " + devId + " is shared to this account"));
            return null;
        }
        return d;
    }

    @Override
    public void registerDevListener(IDevListener listener) {
        unRegisterDevListener();
        Cloud.Dev d = Cloud.devs.get(devId);
        if (d != null && listener != null) {
            this.listener = listener;
            d.listeners.add(listener);
        }
    }

    @Override
    public void unRegisterDevListener() {
        Cloud.Dev d = Cloud.devs.get(devId);
        if (d != null && listener != null) {
            d.listeners.remove(listener);
        }
        listener = null;
    }

    /** The device applies the dps and reports them back (onDpUpdate) after the success. */
    @Override
    public void publishDps(String dps, IResultCallback callback) {
        if (callback == null) { // the app may publish without waiting for the answer
            publishDps(dps, new IResultCallback() {
                @Override public void onError(String code, String error) { }
                @Override public void onSuccess() { }
            });
            return;
        }
        Map<String, Object> map;
        try {
            map = new HashMap<>(JSON.parseObject(dps));
        } catch (RuntimeException e) {
            Cloud.post(() -> callback.onError("ILLEGAL_DPS", "dps are not a JSON object: " + dps));
            return;
        }
        Cloud.Dev d = Cloud.dev(devId, true, callback::onError);
        if (d != null && !d.silent) {
            Cloud.post(callback::onSuccess);
            for (String dp : map.keySet()) {
                if (d.before.containsKey(dp)) {
                    Cloud.report(d, d.before.get(dp), System.currentTimeMillis());
                }
                if (d.answers.containsKey(dp)) {
                    map.put(dp, d.answers.get(dp));
                }
            }
            Cloud.report(d, map, System.currentTimeMillis());
        }
    }

    @Override
    public void removeDevice(IResultCallback callback) {
        Cloud.Dev d = own(false, callback);
        if (d != null) {
            Cloud.post(callback::onSuccess);
            Cloud.unbind(d);
        }
    }

    @Override
    public void renameDevice(String name, IResultCallback callback) {
        Cloud.Dev d = Cloud.dev(devId, false, callback::onError);
        if (d != null) {
            d.bean.name = name;
            Cloud.post(callback::onSuccess);
            Cloud.infoChanged(d);
        }
    }

    /** As removeDevice, and the device goes back to the dps it was paired with. */
    @Override
    public void resetFactory(IResultCallback callback) {
        Cloud.Dev d = own(true, callback);
        if (d == null) {
            return;
        }
        d.bean.dps.clear();
        d.bean.dps.putAll(d.initialDps);
        Cloud.post(callback::onSuccess);
        Cloud.unbind(d);
    }

    @Override
    public void requestWifiSignal(WifiSignalListener listener) {
        Cloud.Dev d = Cloud.dev(devId, true, listener::onError);
        if (d == null) {
            return;
        }
        final Integer rssi = d.rssi;
        if (rssi == null) {
            Cloud.post(() -> listener.onError("NO_SIGNAL", "device " + devId + " reported no signal"));
        } else {
            Cloud.post(() -> listener.onSignalValueFind(String.valueOf(rssi)));
        }
    }

    @Override
    public void onDestroy() {
        unRegisterDevListener();
    }
}
