// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk;

import android.os.Handler;
import android.os.Looper;

import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IOtaListener;
import com.tuya.smart.sdk.api.ITuyaOta;

import java.util.ArrayList;
import java.util.List;

/** Firmware of one device: the versions it runs and the upgrades that wait (see DeviceSide). */
class Ota implements ITuyaOta {
    /** Progress steps of an upgrade, this far apart. */
    static final long STEP_MS = 100;
    static final int[] TYPES = {DeviceSide.TYPE_WIFI, DeviceSide.TYPE_MCU};
    static final String[] TYPE_DESCS = {"WIFI", "MCU"};

    private final String devId;
    private IOtaListener listener;

    Ota(String devId) {
        this.devId = devId;
    }

    /** A Wi-Fi module entry (type 0) and an MCU entry (type 9); upgradeStatus 1 when one waits, 2 while it runs. */
    @Override
    public void getOtaInfo(IGetOtaInfoCallback callback) {
        Cloud.Dev d = Cloud.dev(devId, false, callback::onFailure);
        if (d == null) {
            return;
        }
        final List<UpgradeInfoBean> list = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            UpgradeInfoBean b = new UpgradeInfoBean();
            b.type = TYPES[i];
            b.typeDesc = TYPE_DESCS[i];
            b.currentVersion = d.versions[i];
            b.version = d.upgrades[i];
            b.desc = d.upgradeDescs[i];
            b.upgradeStatus = d.upgrades[i] == null ? 0 : d.upgrading ? 2 : 1;
            list.add(b);
        }
        Cloud.post(() -> callback.onSuccess(list));
    }

    @Override
    public void setOtaListener(IOtaListener listener) {
        this.listener = listener;
    }

    /** Each waiting upgrade reports progress, then success; the device then runs the new version. */
    @Override
    public void startOta() {
        Cloud.Dev d = Cloud.dev(devId, false, null);
        String error = d == null ? "DEVICE_NOT_FOUND" : !d.bean.isOnline ? "DEVICE_OFFLINE"
                : d.upgrading ? "UPGRADING" : d.upgrades[0] == null && d.upgrades[1] == null ? "NO_UPGRADE" : null;
        if (error != null) {
            if (listener != null) {
                final IOtaListener l = listener;
                Cloud.post(() -> l.onFailure(DeviceSide.TYPE_WIFI, error, "device " + devId + ": " + error));
            }
            return;
        }
        d.upgrading = true;
        Handler main = new Handler(Looper.getMainLooper());
        long at = 0;
        for (int i = 0; i < 2; i++) {
            if (d.upgrades[i] == null) {
                continue;
            }
            final int type = TYPES[i];
            final int index = i;
            for (int p = 25; p <= 100; p += 25) {
                final int progress = p;
                at += STEP_MS;
                main.postDelayed(() -> {
                    if (listener != null) {
                        listener.onProgress(type, progress);
                    }
                }, at);
            }
            at += STEP_MS;
            main.postDelayed(() -> {
                d.versions[index] = d.upgrades[index];
                d.upgrades[index] = null;
                d.upgradeDescs[index] = null;
                d.upgrading = d.upgrades[0] != null || d.upgrades[1] != null;
                if (index == 0) {
                    d.bean.verSw = d.versions[0];
                }
                if (listener != null) {
                    listener.onSuccess(type);
                }
                Cloud.infoChanged(d);
            }, at);
        }
    }

    /** Later progress and results go nowhere. */
    @Override
    public void onDestroy() {
        listener = null;
    }
}
