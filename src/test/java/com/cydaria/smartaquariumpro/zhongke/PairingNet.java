package com.cydaria.smartaquariumpro.zhongke;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.cydaria.smartaquariumpro.scene.Tanks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;

/** Test support for the pairing screens: the phone's Wi-Fi as the platform reports it, and a signed-in account with a home. */
public final class PairingNet {
    private PairingNet() {
    }

    /** Wi-Fi on and connected to ssid on this frequency (MHz), location granted; a fresh cloud with a home in ValueUtils.homeId. */
    public static void setUp(String ssid, int frequency) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setRssi(-50);
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(wm).setConnectionInfo(info);
        shadowOf(wm).setScanResults(Collections.singletonList(ShadowScanResult.newInstance(ssid, "00:11:22:33:44:55", "", -50, frequency)));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        try {
            // WifiUtil and MyWifiUtil keep the Context and WifiManager of the first Application; each test has a new one
            for (java.lang.reflect.Field f : new java.lang.reflect.Field[]{
                    com.cydaria.smartaquariumpro.utils.WifiUtil.class.getDeclaredField("instance"),
                    com.cydaria.smartaquariumpro.MyWifiUtil.class.getDeclaredField("mWifiManager")}) {
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Tanks.fresh("aq13800000001");
        Tanks.createHome("jyhome");
    }
}
