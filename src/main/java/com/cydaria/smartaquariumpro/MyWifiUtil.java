/*
 * Checks Wi-Fi and location preconditions and inspects Wi-Fi scan results. wifiTo combines
 * isWifiEnabled and isWifiConnected with the gps provider state and the coarse location
 * permission. When isGo is true, it also prompts the user by toast, permission request or the
 * location settings screen. getWifiScanResult feeds wifiSupport, which uses the current network's
 * frequency to tell whether it is on the 2.4 GHz band.
 */
package com.cydaria.smartaquariumpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tuya.smart.android.device.utils.WiFiUtil;

import java.util.ArrayList;
import java.util.List;

public class MyWifiUtil {
    private static WifiManager mWifiManager;
    private static final int PRIVATE_CODE = 1315;

    /**
     * Returns true only when Wi-Fi is on and connected, the gps provider is enabled and coarse
     * location is granted. With isGo false, it never shows UI. With isGo true, a failing step
     * shows a toast, requests permissions with code 99 or opens location settings with code 1315.
     * It still returns false, since the result arrives later in the activity's callbacks.
     */
    public static boolean wifiTo(final Activity context, boolean isGo) {
        Log.i("lkasjdfkjalsdf", "1111111");
        if (!isWifiEnabled(context) || !isWifiConnected(context)) {
            if (isGo) {
                Toast.makeText(context, "请将手机连接至wifi", Toast.LENGTH_SHORT).show();
            }
            Log.i("lkasjdfkjalsdf", "2222222");
            return false;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean locationOpen = locationManager.isProviderEnabled("gps");
        String[] permission = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_WIFI_STATE"};
        if (locationOpen) {
            Log.i("lkasjdfkjalsdf", "666666");
            // Only the coarse location permission is checked here, while all three permissions are
            // requested together.
            if (ContextCompat.checkSelfPermission(context, permission[0]) != PackageManager.PERMISSION_GRANTED) {
                Log.i("lkasjdfkjalsdf", "777777");
                if (!isGo) {
                    return false;
                }
                ActivityCompat.requestPermissions(context, permission, 99);
                return false;
            }
            Log.i("lkasjdfkjalsdf", "888888");
            return true;
        }
        if (isGo) {
            // Sent through runOnUiThread, so the toast is shown on the UI thread whichever thread
            // calls wifiTo.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "请去设置界面打开gps定位权限", Toast.LENGTH_SHORT).show();
                }
            });
            Log.i("lkasjdfkjalsdf", "5555555");
            Intent intent = new Intent();
            intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
            context.startActivityForResult(intent, PRIVATE_CODE);
        }
        return false;
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        Log.i("lkasjdfkjalsdf", "333333");
        return wm != null && wm.isWifiEnabled();
    }

    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // True when the active network of any type is available. A null context or no active
            // network gives false.
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
            return false;
        }
        return false;
    }

    public static boolean isWifiConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Type 1 is ConnectivityManager.TYPE_WIFI, so only the Wi-Fi network is tested for the
            // CONNECTED state.
            NetworkInfo wifiNetworkInfo = connectivity.getNetworkInfo(1);
            if (wifiNetworkInfo != null) {
                return wifiNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
            }
        }
        Log.i("lkasjdfkjalsdf", "4444444");
        return false;
    }

    public static List<ScanResult> getWifiScanResult(Context context) {
        // The WifiManager is cached in a static field from the first context passed in, then
        // reused.
        if (mWifiManager == null) {
            mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }
        List<ScanResult> currScanResultList = new ArrayList<>();
        // Null entries and entries with an empty SSID, as hidden networks report, are dropped. A
        // null or empty scan list yields an empty list.
        List<ScanResult> tempList = mWifiManager.getScanResults();
        if (tempList != null && tempList.size() > 0) {
            for (int i = 0; i < tempList.size(); i++) {
                ScanResult scanResult = tempList.get(i);
                if (scanResult != null && !TextUtils.isEmpty(scanResult.SSID)) {
                    currScanResultList.add(scanResult);
                }
            }
        }
        return currScanResultList;
    }

    public static boolean wifiSupport(Context context) {
        // Looks for scan entries whose SSID equals the current SSID. The first match in either
        // band decides: 5180 MHz gives false and 2437 MHz gives true. Matches outside both ranges
        // are passed over, and no match gives false.
        List<ScanResult> curr_scanResults = getWifiScanResult(context);
        for (int i = 0; i < curr_scanResults.size(); i++) {
            if (curr_scanResults.get(i).SSID.equals(WiFiUtil.getCurrentSSID(context))) {
                if (is5GHzWifi(curr_scanResults.get(i).frequency)) {
                    return false;
                }
                if (is24GHzWifi(curr_scanResults.get(i).frequency)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Bounds are exclusive: 2412 counts, while 2400 and 2500 do not.
     */
    public static boolean is24GHzWifi(int frequency) {
        return frequency > 2400 && frequency < 2500;
    }

    /**
     * Bounds are exclusive, so 5180 and 5825 count while 4900 and 5900 do not.
     */
    public static boolean is5GHzWifi(int frequency) {
        return frequency > 4900 && frequency < 5900;
    }
}
