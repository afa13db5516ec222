// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk;

import com.tuya.smart.sdk.api.IDevListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The devices' side of the in-memory cloud, for the host (start example, tests). A device answers
 * each publishDps by applying the dps and reporting them back; anything else it reports only when
 * called here. Listener callbacks are posted on the main looper.
 */
public final class DeviceSide {

    /** Pairing kinds: a Wi-Fi device (EZ/AP activators), a Bluetooth device (multi-mode
     *  activator, found by devId as the scan bean's uuid or mac), a gateway sub-device. */
    public static final int WIFI = 0;
    public static final int BLE = 1;
    public static final int SUB_DEVICE = 2;

    /** Firmware types, as getOtaInfo reports them. */
    public static final int TYPE_WIFI = 0;
    public static final int TYPE_MCU = 9;

    private DeviceSide() {
    }

    /**
     * Puts the device in pairing mode with these properties and dps (also what resetFactory goes
     * back to). A device that is in a home leaves it first. A running activator of the matching
     * kind takes it at once; otherwise the next one started does.
     */
    public static void startPairing(String devId, String productId, String name, String schema,
                                    Map<String, Object> dps, int kind) {
        Cloud.Dev d = Cloud.devs.get(devId);
        if (d == null) {
            d = new Cloud.Dev();
            d.bean.verSw = d.versions[0];
            Cloud.devs.put(devId, d);
        }
        d.kind = kind;
        d.bean.devId = devId;
        d.bean.productId = productId;
        d.bean.name = name;
        d.bean.schema = schema;
        d.initialDps = dps == null ? new HashMap<>() : new HashMap<>(dps);
        d.bean.dps = new HashMap<>(d.initialDps);
        d.pairing = true;
        d.sync();
        if (d.homeId != 0) {
            Cloud.unbind(d);
        } else {
            Cloud.offer(d);
        }
    }

    /** The device reports these dps now. */
    public static void reportDps(String devId, Map<String, Object> dps) {
        reportDps(devId, dps, System.currentTimeMillis());
    }

    /** The device reports these dps, kept in the history with this time (ms since the epoch). */
    public static void reportDps(String devId, Map<String, Object> dps, long timeMillis) {
        Cloud.report(device(devId), new HashMap<>(dps), timeMillis);
    }

    /** The device answers each publish of this dp (a query) by reporting value, not the echo. */
    public static void answer(String devId, String dp, Object value) {
        device(devId).answers.put(dp, value);
    }

    /** Before echoing each publish of this dp, the device reports these dps (an alarm it ends, say). */
    public static void reportBefore(String devId, String dp, Map<String, Object> dps) {
        device(devId).before.put(dp, new HashMap<>(dps));
    }

    /** The device's link hangs (true): publishes to it get neither an answer nor an error. */
    public static void setSilent(String devId, boolean silent) {
        device(devId).silent = silent;
    }

    /** The device goes online or offline; its listeners get onStatusChanged. */
    public static void setOnline(String devId, boolean online) {
        final Cloud.Dev d = device(devId);
        d.bean.isOnline = online;
        d.bean.isLocalOnline = online;
        d.sync();
        for (final IDevListener l : new ArrayList<>(d.listeners)) {
            Cloud.post(() -> l.onStatusChanged(devId, online));
        }
    }

    /** The Wi-Fi module and MCU firmware versions the device runs (verSw is the Wi-Fi one). */
    public static void setFirmware(String devId, String wifiVersion, String mcuVersion) {
        Cloud.Dev d = device(devId);
        d.versions[0] = wifiVersion;
        d.versions[1] = mcuVersion;
        d.bean.verSw = wifiVersion;
        Cloud.infoChanged(d);
    }

    /** An upgrade to version waits for this firmware type (TYPE_WIFI or TYPE_MCU); null: none. */
    public static void setUpgrade(String devId, int type, String version, String desc) {
        Cloud.Dev d = device(devId);
        int i = type == TYPE_MCU ? 1 : 0;
        d.upgrades[i] = version;
        d.upgradeDescs[i] = desc;
    }

    /** The Wi-Fi signal (RSSI, dBm) requestWifiSignal answers with. */
    public static void setSignal(String devId, int rssi) {
        device(devId).rssi = rssi;
    }

    /** The Wi-Fi network (ssid, password) the activator that took the device handed it; null: none. */
    public static String[] network(String devId) {
        return device(devId).network;
    }

    /** Forgets every account, home, device, report and timer (a fresh cloud). */
    public static void reset() {
        for (Activators.Waiter w : new ArrayList<>(Cloud.waiters)) {
            w.end();
        }
        Cloud.accounts.clear();
        Cloud.current = null;
        Cloud.homes.clear();
        Cloud.devs.clear();
        Cloud.reports.clear();
        Cloud.tokens.clear();
        Cloud.timers.clear();
        Cloud.homeChangeListeners.clear();
    }

    private static Cloud.Dev device(String devId) {
        Cloud.Dev d = Cloud.devs.get(devId);
        if (d == null) {
            throw new IllegalArgumentException("no device " + devId + ": startPairing it first");
        }
        return d;
    }
}
