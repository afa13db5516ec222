// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk;

import android.os.Handler;
import android.os.Looper;

import com.tuya.smart.home.sdk.bean.ConfigProductInfoBean;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaGwSubDevActivatorBuilder;
import com.tuya.smart.sdk.api.IMultiModeActivatorListener;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.MultiModeActivatorBean;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * Pairing. A token names a home of the logged-in account; an activator takes a device of its kind
 * that is in pairing mode (DeviceSide.startPairing) into that home, or fails after its timeout.
 */
public class Activators {

    /** A running activator: takes devices offered to it until it ends or times out. */
    abstract static class Waiter implements Runnable {
        final Handler main = new Handler(Looper.getMainLooper());

        /** Takes the device if it is of the kind waited for. */
        abstract boolean take(Cloud.Dev d);

        abstract void timedOut();

        void begin(long timeoutMs) {
            end();
            Cloud.waiters.add(this);
            main.postDelayed(this, timeoutMs);
            for (Cloud.Dev d : new ArrayList<>(Cloud.devs.values())) {
                if (!Cloud.waiters.contains(this)) {
                    break;
                }
                if (d.pairing) {
                    take(d);
                }
            }
        }

        void end() {
            Cloud.waiters.remove(this);
            main.removeCallbacks(this);
        }

        /** Ends the waiting; the device joins the network it was handed and is bound into the home. */
        void pair(Cloud.Dev d, long homeId, String ssid, String password, Consumer<DeviceBean> success) {
            end();
            d.network = new String[]{ssid, password};
            Cloud.bind(d, homeId, null);
            final DeviceBean b = d.bean;
            Cloud.post(() -> success.accept(b));
        }

        @Override
        public void run() {
            end();
            timedOut();
        }
    }

    /** A waiter the app starts and stops. */
    abstract static class Activator extends Waiter implements ITuyaActivator {
        @Override
        public void stop() {
            end();
        }

        @Override
        public void onDestroy() {
            end();
        }
    }

    /** The token's home if it is still one of the logged-in account's homes, else null. */
    private static Long home(String token) {
        Long homeId = token == null ? null : Cloud.tokens.get(token);
        return homeId == null || Cloud.home(homeId, null) == null ? null : homeId;
    }

    public void getActivatorToken(long homeId, ITuyaActivatorGetToken callback) {
        if (Cloud.home(homeId, callback::onFailure) == null) {
            return;
        }
        final String token = "token" + Cloud.nextId++;
        Cloud.tokens.put(token, homeId);
        Cloud.post(() -> callback.onSuccess(token));
    }

    /** The product name and icon of a scanned Bluetooth device (its uuid or mac is the devId). */
    public void getActivatorDeviceInfo(String productId, String uuid, String mac,
                                       final ITuyaDataCallback<ConfigProductInfoBean> callback) {
        Cloud.Dev d = Cloud.devs.get(uuid);
        if (d == null) {
            d = Cloud.devs.get(mac);
        }
        if (d == null || !d.pairing) {
            Cloud.post(() -> callback.onError("DEVICE_NOT_FOUND", "no device " + uuid + " in pairing mode"));
            return;
        }
        final ConfigProductInfoBean info = new ConfigProductInfoBean();
        info.name = d.bean.name;
        info.icon = d.bean.iconUrl;
        Cloud.post(() -> callback.onSuccess(info));
    }

    /** EZ or AP: takes the first Wi-Fi device in pairing mode within builder.timeOut seconds. */
    public ITuyaActivator newActivator(final ActivatorBuilder builder) {
        return new WifiActivator(builder);
    }

    public ITuyaActivator newMultiActivator(ActivatorBuilder builder) {
        return new WifiActivator(builder);
    }

    /** Takes every sub-device in pairing mode under the gateway until stopped or timed out. */
    public ITuyaActivator newGwSubDevActivator(final TuyaGwSubDevActivatorBuilder builder) {
        return new GwActivator(builder);
    }

    public Activators newMultiModeActivator() {
        return this;
    }

    /** Takes the Bluetooth device whose devId is bean.uuid (or bean.mac) within bean.timeout ms. */
    public void startActivator(final MultiModeActivatorBean bean, final IMultiModeActivatorListener listener) {
        final Long homeId = home(bean.token);
        if (homeId == null) {
            Cloud.post(() -> listener.onFailure(1, "TOKEN_INVALID", null));
            return;
        }
        new Waiter() {
            @Override
            boolean take(Cloud.Dev d) {
                if (d.kind != DeviceSide.BLE || !(d.bean.devId.equals(bean.uuid) || d.bean.devId.equals(bean.mac))) {
                    return false;
                }
                pair(d, homeId, bean.ssid, bean.pwd, listener::onSuccess);
                return true;
            }

            @Override
            void timedOut() {
                listener.onFailure(2, "TIMEOUT", "device " + bean.uuid + " not in pairing mode");
            }
        }.begin(bean.timeout);
    }

    static class WifiActivator extends Activator {
        private final ActivatorBuilder builder;
        private Long homeId;

        WifiActivator(ActivatorBuilder builder) {
            this.builder = builder;
        }

        @Override
        public void start() {
            final ITuyaSmartActivatorListener l = builder.listener;
            homeId = home(builder.token);
            if (homeId == null) {
                Cloud.post(() -> l.onError("TOKEN_INVALID", "no valid activator token"));
                return;
            }
            begin(builder.timeOut * 1000);
        }

        @Override
        boolean take(Cloud.Dev d) {
            if (d.kind != DeviceSide.WIFI) {
                return false;
            }
            pair(d, homeId, builder.ssid, builder.password, b -> builder.listener.onActiveSuccess(b));
            return true;
        }

        @Override
        void timedOut() {
            builder.listener.onError("TIMEOUT", "no device in pairing mode");
        }
    }

    static class GwActivator extends Activator {
        private final TuyaGwSubDevActivatorBuilder builder;
        private Cloud.Dev gateway;
        private int taken;

        GwActivator(TuyaGwSubDevActivatorBuilder builder) {
            this.builder = builder;
        }

        @Override
        public void start() {
            final ITuyaSmartActivatorListener l = builder.listener;
            gateway = Cloud.dev(builder.devId, false, null);
            if (gateway == null || !gateway.bean.isOnline) {
                Cloud.post(() -> l.onError("GATEWAY_NOT_FOUND", "gateway " + builder.devId + " not reachable"));
                return;
            }
            taken = 0;
            begin(builder.timeOut * 1000);
        }

        @Override
        boolean take(Cloud.Dev d) {
            if (d.kind != DeviceSide.SUB_DEVICE) {
                return false;
            }
            taken++;
            Cloud.bind(d, gateway.homeId, gateway.bean.devId);
            final DeviceBean b = d.bean;
            Cloud.post(() -> builder.listener.onActiveSuccess(b));
            return true;
        }

        @Override
        void timedOut() {
            if (taken == 0) {
                builder.listener.onError("TIMEOUT", "no sub-device in pairing mode");
            }
        }
    }
}
