package com.cydaria.smartaquariumpro.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

public class WifiUtil {
    private static WifiUtil instance;
    private final WifiManager wifiManager;

    private WifiUtil(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static synchronized WifiUtil getInstance(Context context) {
        if (instance == null) {
            instance = new WifiUtil(context);
        }
        return instance;
    }

    /**
     * The networks of the last scan. Never null; empty without Wi-Fi or without the location
     * permission.
     */
    @SuppressLint("MissingPermission")
    public List<ScanResult> getWifiScanResult() {
        List<ScanResult> list = null;
        try {
            if (wifiManager != null) {
                list = wifiManager.getScanResults();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return list == null ? new ArrayList<>() : list;
    }

    /** 2.4 GHz band: 2401-2499 MHz. */
    public boolean is24GHzWifi(int frequency) {
        return frequency > 2400 && frequency < 2500;
    }

    /** 5 GHz band: 4901-5899 MHz. */
    public boolean is5GHzWifi(int frequency) {
        return frequency > 4900 && frequency < 5900;
    }
}
