// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.api.ITuyaHomeChangeListener;
import com.tuya.smart.home.sdk.api.ITuyaHomeStatusListener;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.INeedLoginListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.Timer;
import com.tuya.smart.sdk.bean.feedback.FeedbackMsgBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** The cloud's state for this process: accounts, homes, devices, dp reports, timers. */
final class Cloud {

    static class Account {
        String uid;
        String password;
        long memberId;
        User user = new User();
        Map<String, List<FeedbackMsgBean>> feedback = new HashMap<>();
    }

    static class Home {
        String owner;
        HomeBean bean = new HomeBean();
        List<SceneBean> scenes = new ArrayList<>();
        List<ITuyaHomeStatusListener> listeners = new ArrayList<>();
    }

    /** One device, both its own side (dps, versions, online) and how the cloud binds it. */
    static class Dev {
        DeviceBean bean = new DeviceBean();
        DeviceBean sharedBean = new DeviceBean();
        int kind;
        boolean pairing;
        /** The Wi-Fi network an activator handed the device: ssid, password. */
        String[] network;
        Map<String, Object> initialDps = new HashMap<>();
        long homeId;
        long roomId;
        String gwId;
        List<String> sharedTo = new ArrayList<>();
        List<IDevListener> listeners = new ArrayList<>();
        Integer rssi;
        /** The device's link hangs: a publish to it gets no answer at all. */
        boolean silent;
        /** Query dps: a publish of one is answered with the value here instead of its echo. */
        Map<String, Object> answers = new HashMap<>();
        Map<String, Map<String, Object>> before = new HashMap<>();
        /** Wi-Fi module and MCU firmware; a device that is given none runs 1.0.0. */
        String[] versions = {"1.0.0", "1.0.0"};
        String[] upgrades = new String[2];
        String[] upgradeDescs = new String[2];
        boolean upgrading;

        /** The bean a share receiver sees: the same device, with isShare set. */
        void sync() {
            sharedBean.devId = bean.devId;
            sharedBean.productId = bean.productId;
            sharedBean.name = bean.name;
            sharedBean.schema = bean.schema;
            sharedBean.iconUrl = bean.iconUrl;
            sharedBean.verSw = bean.verSw;
            sharedBean.isOnline = bean.isOnline;
            sharedBean.isLocalOnline = bean.isLocalOnline;
            sharedBean.dps = bean.dps;
            sharedBean.time = bean.time;
            sharedBean.isShare = true;
        }
    }

    static class Report {
        String devId;
        String dpId;
        Object value;
        long time;
    }

    static Context context;
    static INeedLoginListener needLoginListener;
    static final Map<String, Account> accounts = new LinkedHashMap<>();
    static Account current;
    static final Map<Long, Home> homes = new LinkedHashMap<>();
    static final Map<String, Dev> devs = new LinkedHashMap<>();
    static final List<Report> reports = new ArrayList<>();
    static final Map<String, Long> tokens = new HashMap<>();
    static final Map<String, Map<String, ArrayList<Timer>>> timers = new HashMap<>();
    static final List<ITuyaHomeChangeListener> homeChangeListeners = new ArrayList<>();
    static final List<Activators.Waiter> waiters = new ArrayList<>();
    static long nextId = 1;

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The logged-in account, or null after asking the app to log in. */
    static Account me() {
        if (current == null && needLoginListener != null && context != null) {
            final INeedLoginListener l = needLoginListener;
            post(() -> l.onNeedLogin(context));
        }
        return current;
    }

    /** A home the logged-in account owns, or null. */
    static Home myHome(long homeId) {
        Home h = homes.get(homeId);
        return h != null && current != null && current.uid.equals(h.owner) ? h : null;
    }

    static String ownerOf(Dev d) {
        Home h = homes.get(d.homeId);
        return h == null ? null : h.owner;
    }

    /** The device as the logged-in account sees it: its own, shared to it, or null. */
    static DeviceBean view(Dev d) {
        if (d == null || current == null || d.homeId == 0) {
            return null;
        }
        if (current.uid.equals(ownerOf(d))) {
            return d.bean;
        }
        return d.sharedTo.contains(current.uid) ? d.sharedBean : null;
    }

    /** Where a failed look-up reports why: a callback's error method. */
    interface ErrorSink {
        void onError(String code, String msg);
    }

    /**
     * The device if the logged-in account sees it (and, when online is asked, it is online); else
     * null, after posting why to the sink if there is one.
     */
    static Dev dev(String devId, boolean online, ErrorSink sink) {
        Dev d = me() == null ? null : devs.get(devId);
        if (view(d) == null) {
            if (sink != null) {
                post(() -> sink.onError("DEVICE_NOT_FOUND", "no device " + devId + " for this account"));
            }
            return null;
        }
        if (online && !d.bean.isOnline) {
            if (sink != null) {
                post(() -> sink.onError("DEVICE_OFFLINE", "device " + devId + " is offline"));
            }
            return null;
        }
        return d;
    }

    /** A home the logged-in account owns; else null, after posting HOME_NOT_FOUND to the sink if there is one. */
    static Home home(long homeId, ErrorSink sink) {
        Home h = me() == null ? null : myHome(homeId);
        if (h == null && sink != null) {
            post(() -> sink.onError("HOME_NOT_FOUND", "no home " + homeId + " for this account"));
        }
        return h;
    }

    /** The beans of the bound devices that pass the test: their own, or as a share receiver sees them. */
    private static List<DeviceBean> beans(Predicate<Dev> test, boolean shared) {
        List<DeviceBean> list = new ArrayList<>();
        for (Dev d : devs.values()) {
            if (d.homeId != 0 && test.test(d)) {
                list.add(shared ? d.sharedBean : d.bean);
            }
        }
        return list;
    }

    static List<DeviceBean> homeDevices(long homeId) {
        return beans(d -> d.homeId == homeId, false);
    }

    static List<DeviceBean> sharedTo(String uid) {
        return beans(d -> d.sharedTo.contains(uid), true);
    }

    /** Fills the home bean's device lists and each room's list from the current state. */
    static HomeBean refresh(Home h) {
        h.bean.deviceList = homeDevices(h.bean.homeId);
        h.bean.sharedDeviceList = sharedTo(h.owner);
        for (RoomBean r : h.bean.rooms) {
            r.deviceList = roomDevices(r.roomId);
        }
        return h.bean;
    }

    static List<DeviceBean> roomDevices(long roomId) {
        return beans(d -> d.roomId == roomId, false);
    }

    static Home homeOfRoom(long roomId) {
        for (Home h : homes.values()) {
            for (RoomBean r : h.bean.rooms) {
                if (r.roomId == roomId) {
                    return h;
                }
            }
        }
        return null;
    }

    /** The device applies the dps, keeps them in the report history and tells the listeners. */
    static void report(Dev d, Map<String, Object> dps, long time) {
        d.bean.dps.putAll(dps);
        for (Map.Entry<String, Object> e : dps.entrySet()) {
            Report r = new Report();
            r.devId = d.bean.devId;
            r.dpId = e.getKey();
            r.value = e.getValue();
            r.time = time;
            reports.add(r);
        }
        final String json = JSON.toJSONString(dps);
        for (final IDevListener l : new ArrayList<>(d.listeners)) {
            post(() -> l.onDpUpdate(d.bean.devId, json));
        }
    }

    static void infoChanged(Dev d) {
        d.sync();
        for (final IDevListener l : new ArrayList<>(d.listeners)) {
            post(() -> l.onDevInfoUpdate(d.bean.devId));
        }
    }

    /** Takes the device into the home (and the gateway, for a sub-device). */
    static void bind(Dev d, long homeId, String gwId) {
        d.pairing = false;
        d.homeId = homeId;
        d.roomId = 0;
        d.gwId = gwId;
        d.sharedTo.clear();
        d.bean.isOnline = true;
        d.bean.isLocalOnline = true;
        d.bean.time = System.currentTimeMillis() / 1000;
        d.sync();
        Home h = homes.get(homeId);
        for (final ITuyaHomeStatusListener l : new ArrayList<>(h.listeners)) {
            post(() -> l.onDeviceAdded(d.bean.devId));
        }
    }

    /** Out of its home; the device, reset, waits in pairing mode again. */
    static void unbind(Dev d) {
        Home h = homes.get(d.homeId);
        d.homeId = 0;
        d.roomId = 0;
        d.gwId = null;
        d.sharedTo.clear();
        d.pairing = true;
        for (final IDevListener l : new ArrayList<>(d.listeners)) {
            post(() -> l.onRemoved(d.bean.devId));
        }
        if (h != null) {
            for (final ITuyaHomeStatusListener l : new ArrayList<>(h.listeners)) {
                post(() -> l.onDeviceRemoved(d.bean.devId));
            }
        }
        offer(d);
    }

    /** Lets a running activator take a device that is in pairing mode. */
    static void offer(Dev d) {
        for (Activators.Waiter w : new ArrayList<>(waiters)) {
            if (d.pairing && w.take(d)) {
                return;
            }
        }
    }
}
