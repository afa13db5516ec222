/*
 * Finds Bluetooth devices waiting to be paired and offers them to the user. getBlue checks the
 * "openBlueTooth" preference, the adapter and the permissions. Only then does blueStart stop any
 * earlier scan, clear its results and start a 60 s LE scan. Each new uuid gets one product-info
 * request, and on success found adds the device to ValueUtils.bluetoothBoxBeans and shows or
 * updates a single FindDevDialog. The dialog, the activity that started the scan and the requested
 * uuids are static state, shared by every caller.
 */
package com.cydaria.smartaquariumpro.utils;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.tuya.smart.android.ble.api.LeScanSetting;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.ConfigProductInfoBean;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.config.BlueToothDevListActivity;
import com.cydaria.smartaquariumpro.currency.BluetoothBoxBean;
import com.cydaria.smartaquariumpro.wdight.FindDevDialog;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * 蓝牙搜索设备：扫描配网状态的蓝牙设备，放入 ValueUtils.bluetoothBoxBeans，
 * 并弹出发现设备的提示框，确认后打开蓝牙设备列表（BlueToothDevListActivity）批量配网
 */
public class OpenBlueToothSearchUtil {

    // 一次扫描的时长
    private static final long SCAN_TIMEOUT = 60 * 1000L;

    private static FindDevDialog findDevDialog;
    /**
     * The reference is weak so that a running scan does not keep the screen alive; found skips the
     * dialog once the screen is gone or finishing.
     */
    private static WeakReference<Activity> hostActivity;
    // 已发起设备信息请求的设备 uuid
    private static final Set<String> requestedUuids = new HashSet<>();

    /**
     * start runs only after every check in getBlue has passed and the scan has begun.
     */
    public interface SearchStart {
        void start();
    }

    /**
     * 检查设置中的"openBlueTooth"开关、蓝牙和权限，都满足时开始搜索。
     * isTip 为 true 时，蓝牙未打开会提示用户打开。
     */
    public static void getBlue(Activity activity, boolean isTip, SearchStart searchStart) {
        // The default is true, so the search runs unless the user has turned the setting off.
        if (!ShareUtils.getBoolean(activity, "openBlueTooth", true)) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            if (isTip) {
                ToastUtils.showToast(activity, activity.getString(R.string.ble_enable_tip));
            }
            return;
        }
        // When a permission is missing, this returns quietly without asking for it.
        if (!hasPermission(activity)) {
            return;
        }
        blueStart(activity);
        searchStart.start();
    }

    /**
     * 开始搜索，之前发现的设备清空
     */
    public static void blueStart(Activity activity) {
        stopSearch();
        dismissTipDialog();
        ValueUtils.bluetoothBoxBeans.clear();
        requestedUuids.clear();
        hostActivity = new WeakReference<>(activity);
        LeScanSetting setting = new LeScanSetting.Builder().setTimeout(SCAN_TIMEOUT).build();
        TuyaHomeSdk.getBleOperator().startLeScan(setting, bean -> {
            // A uuid that is already in the found list is ignored.
            for (BluetoothBoxBean boxBean : ValueUtils.bluetoothBoxBeans) {
                if (boxBean.scanDeviceBean.getUuid().equals(bean.getUuid())) {
                    return;
                }
            }
            // add returns false when this uuid has already been requested, so each device gets one
            // info request per scan.
            if (!requestedUuids.add(bean.getUuid())) {
                return;
            }
            TuyaHomeSdk.getActivatorInstance().getActivatorDeviceInfo(bean.getProductId(), bean.getUuid(), bean.getMac(),
                    new ITuyaDataCallback<ConfigProductInfoBean>() {
                        @Override
                        public void onSuccess(ConfigProductInfoBean result) {
                            found(bean, result);
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage) {
                            // Removing the uuid lets a later advertisement of the same device
                            // retry the request.
                            requestedUuids.remove(bean.getUuid());
                            Log.i("OpenBlueToothSearchUtil", errorCode + " " + errorMessage);
                        }
                    });
        });
    }

    private static void found(ScanDeviceBean bean, ConfigProductInfoBean info) {
        ValueUtils.bluetoothBoxBeans.add(new BluetoothBoxBean(bean, info));
        // The device is already in the list, even when there is no screen left to show the dialog.
        Activity activity = hostActivity == null ? null : hostActivity.get();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // The first device opens the dialog, and later ones update its title with the count; for
        // example, the third device shows 3.
        if (findDevDialog == null) {
            findDevDialog = new FindDevDialog(activity, info);
            findDevDialog.setClickRturn(new FindDevDialog.ClickRturn() {
                @Override
                public void ok() {
                    stopSearch();
                    // Clearing the static dialog lets the next found device build a new one.
                    findDevDialog = null;
                    activity.startActivity(new Intent(activity, BlueToothDevListActivity.class));
                }

                @Override
                public void err() {
                    stopSearch();
                    findDevDialog = null;
                }
            });
            findDevDialog.showDialog();
        } else {
            findDevDialog.title.setText(activity.getString(R.string.device_found_count, ValueUtils.bluetoothBoxBeans.size()));
        }
    }

    private static boolean hasPermission(Activity activity) {
        // Fine location is needed on every version; from API 31, scan and connect permissions are
        // needed as well.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 31) {
            return ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    public static void stopSearch() {
        TuyaHomeSdk.getBleOperator().stopLeScan();
    }

    public static void dismissTipDialog() {
        if (findDevDialog != null) {
            // Clearing the reference means the next found device builds a new dialog instead of
            // updating the one that was closed.
            findDevDialog.dismissDialog();
            findDevDialog = null;
        }
    }
}
