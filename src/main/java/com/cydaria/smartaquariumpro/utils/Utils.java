/*
 * Gate-checking helpers that decide whether Wi-Fi, location and Bluetooth are ready before the
 * caller goes on. They read system state through WifiManager, ConnectivityManager, LocationManager
 * and BluetoothAdapter, and where something is missing they show toasts, request runtime
 * permissions or open a system settings screen. The boolean methods answer at once from current
 * state. The EnterBean methods report through the callback, either immediately or later from an
 * RxPermissions subscription once the user answers the permission dialog. Every settings screen
 * launched for a result uses the same PRIVATE_CODE, so the calling activity's onActivityResult
 * sees one code whichever method opened it.
 */
package com.cydaria.smartaquariumpro.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.cydaria.smartaquariumpro.MainActivity;
import com.cydaria.smartaquariumpro.R;

public class Utils {
    /**
     * Request code passed to startActivityForResult for the location settings screen; the calling
     * activity's onActivityResult receives it when the user returns.
     */
    private static final int PRIVATE_CODE = 1315;


    /**
     * Returns true only when Wi-Fi is enabled and connected, the GPS provider is on, and coarse
     * location is granted. Otherwise it toasts, requests permissions or opens location settings,
     * and returns false without waiting, so the caller must check again later.
     */
    @SuppressLint("CheckResult")
    public static boolean wifiTo(Activity activity) {
        if (!Utils.isWifiEnabled(activity) || !Utils.isWifiConnected(activity)) {
            Toast.makeText(activity, R.string.Please_open_connect_WiFi, Toast.LENGTH_SHORT).show();
            return false;
        }
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean GPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // All three permissions are requested together, but the readiness test above checks coarse
        // location alone.
        String[] PERMISSION_LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE};
        if (GPS) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // The answer arrives asynchronously in the activity's onRequestPermissionsResult
                // with request code 99; this method has already returned false by then.
                ActivityCompat.requestPermissions(activity, PERMISSION_LOCATION, 99);
            }
        } else {
            // Posted to the UI thread so the toast can be shown even if this is called from a
            // worker thread.
            activity.runOnUiThread(() -> Toast.makeText(activity, R.string.open_gps, Toast.LENGTH_SHORT).show());
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            activity.startActivityForResult(intent, PRIVATE_CODE);
        }
        return false;
    }

    /**
     * Callback through which the asynchronous checks report whether the caller may proceed; it may
     * be invoked synchronously or later from a permission subscription.
     */
    public interface EnterBean {
        void retuns(boolean isEnter);
    }

    /**
     * Same checks as wifiTo, but the result goes to enterBean. With isTip false, nothing is shown
     * or opened and a failure is simply reported as false.
     */
    @SuppressLint("CheckResult")
    public static void wifiToNoEnter(Activity activity, boolean isTip, EnterBean enterBean) {
        if (!Utils.isWifiEnabled(activity) || !Utils.isWifiConnected(activity)) {
            if (isTip) {
                Toast.makeText(activity, R.string.Please_open_connect_WiFi, Toast.LENGTH_SHORT).show();
            }
            enterBean.retuns(false);
            return;
        }

        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean GPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (GPS) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                enterBean.retuns(true);
            } else {
                // requestEach emits one Permission per name; only the coarse answer (the one
                // checked above) reaches enterBean, so it is called once.
                new RxPermissions(activity).requestEach(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_WIFI_STATE)
                        .filter(permission -> Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission.name))
                        .subscribe(permission -> {
                            // Granted: the coarse permission is now held, matching the check that
                            // led here.
                            if (permission.granted) {
                                //处理授权成功逻辑
                                Log.i("2454545456456", "55555" + isTip);
                                enterBean.retuns(true);
                            } else {
                                // Oups permission denied
                                if (permission.shouldShowRequestPermissionRationale) {
                                    // Rationale true means the user denied this time but the
                                    // dialog can still be shown again on a later call.
                                    Log.i("2454545456456", "6666" + isTip);
                                    //程序内权限弹框当时禁止,用户可以再次尝试获取权限,此时才是真正拒绝弹窗
                                    if (isTip) {
                                        Toast.makeText(activity, "权限被拒绝", Toast.LENGTH_SHORT).show();
                                    }
                                    enterBean.retuns(false);
                                } else {
                                    // Rationale false after a denial means the system will no
                                    // longer show the dialog, so the permission can only be
                                    // granted from the app's settings page.
                                    Log.i("2454545456456", "77777" + isTip);
                                    if (isTip) {
                                        Toast.makeText(activity, "此权限请在应用设置打开", Toast.LENGTH_SHORT).show();
                                    }
                                    enterBean.retuns(false);
                                }
                            }

                        });

            }
        } else {
            // With GPS off and isTip false, the result is false and no settings screen is opened.
            if (isTip) {
                activity.runOnUiThread(() -> Toast.makeText(activity, R.string.open_gps, Toast.LENGTH_SHORT).show());
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivityForResult(intent, PRIVATE_CODE);
            }
            enterBean.retuns(false);
        }

    }


    /**
     * Location-only variant of wifiToNoEnter: no Wi-Fi check, and only coarse and fine location
     * are requested.
     */
    @SuppressLint("CheckResult")
    public static void location(Activity activity, boolean isTip, EnterBean enterBean) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean GPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (GPS) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Log.i("2454545456456", "11111111" + isTip);
                enterBean.retuns(true);
            } else {
                // The filter passes only the coarse result, so enterBean is called once even
                // though two permissions are requested.
                new RxPermissions(activity).requestEach(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                        .filter(permission -> Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission.name))
                        .subscribe(permission -> {
                            if (permission.granted) {
                                //处理授权成功逻辑
                                enterBean.retuns(true);
                            } else {
                                // Oups permission denied
                                if (permission.shouldShowRequestPermissionRationale) {
                                    //程序内权限弹框当时禁止,用户可以再次尝试获取权限,此时才是真正拒绝弹窗
                                    if (isTip) {
                                        Toast.makeText(activity, "定位权限被拒绝", Toast.LENGTH_SHORT).show();
                                    }
                                    enterBean.retuns(false);
                                } else {
                                    if (isTip) {
                                        Toast.makeText(activity, "定位权限请在应用设置打开", Toast.LENGTH_SHORT).show();
                                    }
                                    enterBean.retuns(false);
                                }
                            }

                        });

            }
        } else {
            Log.i("2454545456456", "8888888" + isTip);
            if (isTip) {
                activity.runOnUiThread(() -> Toast.makeText(activity, R.string.open_gps, Toast.LENGTH_SHORT).show());
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivityForResult(intent, PRIVATE_CODE);
            }
            enterBean.retuns(false);
        }

    }

    /**
     * Requires a present, enabled Bluetooth adapter and the BLUETOOTH permission. If BLUETOOTH is
     * missing and isTip is set, it asks for BLUETOOTH and then, only after that is granted,
     * BLUETOOTH_ADMIN; enterBean gets true only if both are granted.
     */
    @SuppressLint("CheckResult")
    public static void blueTootlEnter(Activity activity, boolean isTip, EnterBean enterBean) {
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mAdapter != null && mAdapter.isEnabled()) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                if (isTip) {
                    new RxPermissions(activity).requestEach(Manifest.permission.BLUETOOTH)
                            .subscribe(permission -> {
                                if (permission.granted) {
                                    //处理授权成功逻辑
                                    new RxPermissions(activity).requestEach(Manifest.permission.BLUETOOTH_ADMIN)
                                            .subscribe(permission1 -> {
                                                if (permission1.granted) {
                                                    //处理授权成功逻辑
                                                    enterBean.retuns(true);
                                                } else {
                                                    // Oups permission denied
                                                    if (permission1.shouldShowRequestPermissionRationale) {
                                                        //程序内权限弹框当时禁止,用户可以再次尝试获取权限,此时才是真正拒绝弹窗
                                                        if (isTip) {
                                                            Toast.makeText(activity, "蓝牙权限被拒绝", Toast.LENGTH_SHORT).show();
                                                        }
                                                        enterBean.retuns(false);
                                                    } else {
                                                        if (isTip) {
                                                            Toast.makeText(activity, "蓝牙权限请在应用设置打开", Toast.LENGTH_SHORT).show();
                                                        }
                                                        enterBean.retuns(false);
                                                    }
                                                }
                                            });
                                } else {
                                    // Oups permission denied
                                    if (permission.shouldShowRequestPermissionRationale) {
                                        //程序内权限弹框当时禁止,用户可以再次尝试获取权限,此时才是真正拒绝弹窗
                                        if (isTip) {
                                            Toast.makeText(activity, "蓝牙权限被拒绝", Toast.LENGTH_SHORT).show();
                                        }
                                        enterBean.retuns(false);
                                    } else {
                                        if (isTip) {
                                            Toast.makeText(activity, "蓝牙权限请在应用设置打开", Toast.LENGTH_SHORT).show();
                                        }
                                        enterBean.retuns(false);
                                    }
                                }
                            });
                } else {
                    // Without isTip the missing permission is not requested, so the result is
                    // false.
                    enterBean.retuns(false);
                }
            } else {
                // BLUETOOTH is already held; BLUETOOTH_ADMIN is not checked on this path.
                enterBean.retuns(true);
            }
        } else {
            // Reached when the device has no adapter (null) or Bluetooth is switched off.
            if (isTip) {
                Toast.makeText(activity, "请将手机蓝牙打开", Toast.LENGTH_SHORT).show();
                activity.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
            }
            enterBean.retuns(false);
        }

    }

    /**
     * 判断蓝牙权限
     */
    public static boolean blueTootlEnter2(Activity activity) {
        // Stays false unless the adapter is on and the permission check for this API level passes.
        boolean isOpen = false;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            return false;
        }
        // From API 31, Bluetooth access needs the three runtime permissions SCAN, ADVERTISE and
        // CONNECT, and all must be granted; older versions check only BLUETOOTH.
        if (Build.VERSION.SDK_INT >= 31) {//api 31
            boolean hasPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_ADVERTISE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
            isOpen = hasPermission;
        } else {
            boolean hasPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
            isOpen = hasPermission;
        }
        return isOpen;
    }

    /**
     * 手机蓝牙是否已打开
     */
    public static boolean openBlueTooth() {
        // A null adapter means the device has no Bluetooth, and the method returns false.
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        return mAdapter != null && mAdapter.isEnabled();
    }

    /**
     * 打开蓝牙设置也
     */
    public static void openBlueToothActivity(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    /**
     * Uses the same PRIVATE_CODE as the GPS prompts in the methods above, so onActivityResult
     * cannot tell which one opened the screen.
     */
    public static void openLocationActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, PRIVATE_CODE);
    }

    /**
     * gps是否已打开
     */
    public static boolean openLocation(Activity activity) {
        // Checks only the GPS provider; location2 also accepts the network provider.
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 请求定位权限
     */
    @SuppressLint("CheckResult")
    public static void getLocationNow(Activity activity, EnterBean enterBean) {
        // Asks for fine location only and always shows its toasts, because there is no isTip flag.
        new RxPermissions(activity).requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(permission -> {
                    if (permission.granted) {
                        //处理授权成功逻辑
                        enterBean.retuns(true);
                    } else {
                        // Oups permission denied
                        if (permission.shouldShowRequestPermissionRationale) {
                            //程序内权限弹框当时禁止,用户可以再次尝试获取权限,此时才是真正拒绝弹窗
                            Toast.makeText(activity, "定位权限被拒绝", Toast.LENGTH_SHORT).show();
                            enterBean.retuns(false);
                        } else {
                            Toast.makeText(activity, "定位权限请在应用设置打开", Toast.LENGTH_SHORT).show();
                            // On a permanent denial, stores false under the "openBlueTooth" key
                            // through ShareUtils, using MainActivity.mainActivity as the context
                            // rather than the activity argument.
                            ShareUtils.put(MainActivity.mainActivity, "openBlueTooth", false);
                            enterBean.retuns(false);
                        }
                    }
                });
    }

    /**
     * 是否有开启定位权限
     */
    public static boolean getLocation(Activity activity) {
        // Either permission is enough; holding only coarse still gives true.
        boolean coarsePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean finePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (coarsePermission || finePermission) {
            return true;
        } else {
            return false;
        }
    }

    //是否开启gps 以及定位
    public static boolean location2(Activity activity) {
        // A missing location service counts as location being off.
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        boolean isLocationEnabled;
        // API 28 and later have a single location switch; earlier versions count location as on if
        // either GPS or network positioning is enabled.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            // This is new method provided in API 28
            isLocationEnabled = locationManager.isLocationEnabled();
        } else {
            isLocationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        if (isLocationEnabled) {
            // Location being on is not enough; a coarse or fine permission must also be held.
            return Utils.getLocation(activity);
        } else {
            return false;
        }
    }


    /**
     * 获取当前wifi的信号rssi
     *
     * @return 默认返回  -1000
     */
    public static int getCurrentNetworkRssi(Context context) {
        // The connection info is read before the check, but its RSSI is used only when Wi-Fi is
        // connected; otherwise -1000 is returned, the value getWifiRssiTip reports as no signal.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (isWifiConnected(context)) {
            return wifiInfo.getRssi();
        } else {
            return -1000;
        }
    }

    /**
     * 获取当前wifi强度描述
     */
    public static String getWifiRssiTip(int wifiSignal_dbm) {
        // Bands run from strong to none: -50 gives strong, and -65 itself fails the first test and
        // falls into the poor band, as does -70. -90 gives very poor, -1000 gives none, and values
        // from -101 down to -999 or below -1000 give "异常".
        if (wifiSignal_dbm > -65) {
            return "当前wifi信号强度: 较强 ,可以点击下一步按钮！";
        } else if (wifiSignal_dbm > -80) {
            return "当前wifi信号强度: 较差 ,可能会配网失败,设备路由器和手机尽量靠近！";
        } else if (wifiSignal_dbm >= -100) {
            return "当前wifi信号强度: 极差 ,可能会配网失败,设备路由器和手机尽量靠近！";
        } else if (wifiSignal_dbm == -1000) {
            return "当前wifi信号强度: 无 ,请检测wifi网络状况！";
        }
        return "异常";
    }


    /**
     * 判断wifi是否开启
     */
    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // A null WifiManager counts as Wi-Fi off.
        return wifiManager != null && wifiManager.isWifiEnabled();
    }


    /**
     * 检查当前网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        // Any active network counts, Wi-Fi or mobile; a null context or no active network gives
        // false.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 检查wifi是否连接，连接情况下才能执行其他操作
     */
    public static boolean isWifiConnected(Context context) {
        // Only the CONNECTED state counts, so a Wi-Fi network still connecting returns false.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mNetworkInfo != null) {
                return mNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
            }
        }
        return false;
    }


}
