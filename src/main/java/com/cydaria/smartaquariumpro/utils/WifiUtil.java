/*
 * One lazily created, process-wide instance keeps the application context, and each method
 * forwards to a static MyWifiUtil call: scan results, or a 2.4 GHz or 5 GHz check on a frequency.
 */
package com.cydaria.smartaquariumpro.utils;

import android.content.Context;
import android.net.wifi.ScanResult;

import com.cydaria.smartaquariumpro.MyWifiUtil;

import java.util.List;

/** The pairing screens' Wi-Fi checks, handed on to MyWifiUtil. */
public class WifiUtil {
    private static WifiUtil instance;
    private final Context context;

    private WifiUtil(Context context) {
        // The application context is stored so the static instance never holds an activity; later
        // getInstance calls ignore their context argument.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads cannot both see null and create two instances.
     */
    public static synchronized WifiUtil getInstance(Context context) {
        if (instance == null) {
            instance = new WifiUtil(context);
        }
        return instance;
    }

    public List<ScanResult> getWifiScanResult() {
        return MyWifiUtil.getWifiScanResult(context);
    }

    public boolean is24GHzWifi(int frequency) {
        return MyWifiUtil.is24GHzWifi(frequency);
    }

    public boolean is5GHzWifi(int frequency) {
        return MyWifiUtil.is5GHzWifi(frequency);
    }
}
