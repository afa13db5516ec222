/*
 * Runs a chain of checks before starting a Bluetooth device search through
 * OpenBlueToothSearchUtil.blueStart. Every entry goes through the dispatcher's permission check:
 * startBlueScan, the delayed task posted in onStart, or a return from a settings screen. That
 * check calls back onPermissionGranted, onPermissionDenied or onNeverAskAgain, and all three end
 * in permissionDenied, which walks the checks and shows a prompt for the first one that fails.
 * Prompts open system settings with a request code, and onActivityResult re-enters the chain after
 * a delay chosen per code. Bluetooth permissions requested with code 1 return through
 * onRequestPermissionsResult instead.
 */
package com.cydaria.smartaquariumpro.zhongke;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.OpenBlueToothSearchUtil;

import permissions.dispatcher.PermissionRequest;

/**
 * Base for screens that scan for Bluetooth devices. Scanning starts only after location service,
 * location permission, Bluetooth runtime permissions and the Bluetooth adapter have all been checked, and a prompt is
 * shown for the first one missing.
 */
public abstract class PermissionActivity extends BaseActivity {
    /**
     * Request codes passed to startActivityForResult. onActivityResult matches the BLE, LOCATION
     * and APP_SETTINGS codes to choose how the chain resumes and after what delay.
     */
    private final static int REQUEST_CODE_BLE = 1000;
    private final static int REQUEST_CODE_LOCATION = 1001;
    private final static int REQUEST_CODE_WIFI = 1002;
    private final static int REQUEST_CODE_APP_SETTINGS = 1004;
    /**
     * One bottom sheet, built in onCreate and reused for every show. onPermissionGranted,
     * permissionDenied and showLocationOnNeverAsk dismiss it once the flow moves past it.
     */
    private RequestLocationDialog mLocationDialog;
    /**
     * Main-thread handler for the delayed checks. onDestroy clears its queue, so no posted check
     * runs on a destroyed activity.
     */
    private Handler mHandler;
    /**
     * Starts true, so the first showOpenLocationDialog task may offer the location sheet.
     * showOpenLocationDialog clears it. It is set back to true after the sheet is shown, when
     * location stays off, and on return from the app settings page. While it is true,
     * onPermissionGranted and permissionDenied dismiss the sheet.
     */
    private boolean isShowDialog = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(Looper.getMainLooper());
        mLocationDialog = new RequestLocationDialog(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending showOpenLocationDialog task and any delayed re-checks before the
        // handler reference is released.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        mLocationDialog = null;
    }

    /**
     * Entry point for subclasses. The dispatcher check leads into permissionDenied and, when every
     * check there passes, into startScanDevice.
     */
    public void startBlueScan() {
        PermissionActivityPermissionsDispatcher.onPermissionGrantedWithPermissionCheck(this);
    }

    /**
     * The same four permissions as the dispatcher's request array, in a different order.
     */
    private static String[] permissions = {
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    @Override
    protected void onStart() {
        super.onStart();
        // On return from a settings screen, onActivityResult runs before onResume and so has
        // already set isShowDialog by the time this delayed task runs.
        mHandler.postDelayed(this::showOpenLocationDialog, 200);
    }

    /**
     * The dispatcher calls this only when all four of its permissions are held. It then runs the
     * shared chain in permissionDenied, which still checks location service, fine location,
     * Bluetooth permissions and the adapter before scanning.
     */
    protected void onPermissionGranted() {
        // dismiss does nothing when the sheet is not showing, so this condition only limits when
        // the call is made.
        if (isShowDialog || mLocationDialog.isShowing()) {
            mLocationDialog.dismiss();
        }
        permissionDenied();
    }

    /**
     * Shows no explanation, so proceed simply requests the same permissions again with code 0.
     */
    protected void onShowRationale(PermissionRequest request) {
        Log.i("worksq", "onShowRationale: ");
        request.proceed();
    }

    /**
     * A denial and never-ask-again run the same chain. Its checks then pick the prompt; for
     * example, missing fine location leads to the app settings prompt.
     */
    protected void onPermissionDenied() {
        Log.i("worksq", "onPermissionDenied: ");
        permissionDenied();
    }

    protected void onNeverAskAgain() {
        Log.i("worksq", "onNeverAskAgain: ");
        permissionDenied();
    }

    /**
     * Checks run in a fixed order: location service, location permission, then Bluetooth
     * permissions, then the adapter. The first failure shows one prompt and stops. Scanning starts
     * only when all four pass.
     */
    private void permissionDenied() {
        if (!isLocationEnabled(this)) {
            showLocationTipDialog();
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // This prompt sends the user to the app details page. Its return path sets
            // isShowDialog and rechecks after 500 ms.
            showLocationOnNeverAsk();
            return;
        }
        // On API 31+ a false result has already fired a system permission request, so the chain
        // stops here and continues from onRequestPermissionsResult.
        if (!bluePermission(this)) {
            return;
        }
        if (!isBluetoothEnabled()) {
            showBluetoothTipDialog();
            return;
        }
        if (isShowDialog) {
            // Clears the location sheet, if it is still up, before scanning starts.
            mLocationDialog.dismiss();
        }
        // startScanDevice checks the adapter, location service and Bluetooth permissions once more
        // immediately before the search.
        startScanDevice();
    }

    /**
     * Offers the location sheet at most once per pass. The flag is cleared first, so a second call
     * returns early until something sets the flag back to true.
     */
    private void showOpenLocationDialog() {
        if (!isShowDialog) return;

        isShowDialog = false;
        // Only the coarse permission decides whether the sheet appears. When it is granted,
        // control goes straight to the dispatcher check and isShowDialog stays false.
        if (!hasLocationPermission(this)) {
            mLocationDialog.setOnCloseListener(v -> mLocationDialog.dismiss())
                    .setOnEnterListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirm leads to the permission request only when location service
                            // is on. Otherwise it opens location settings, whose result returns
                            // with REQUEST_CODE_LOCATION.
                            boolean isLocationEnabled = isLocationEnabled(PermissionActivity.this);
                            if (isLocationEnabled) {
                                PermissionActivityPermissionsDispatcher.onPermissionGrantedWithPermissionCheck(PermissionActivity.this);
                            } else {
                                openLocationActivity(PermissionActivity.this);
                            }
                        }
                    }).show();
            // Set after show, so that a later onPermissionGranted or permissionDenied dismisses
            // the sheet.
            isShowDialog = true;
        } else PermissionActivityPermissionsDispatcher.onPermissionGrantedWithPermissionCheck(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_LOCATION:
                // Cleared so that the showOpenLocationDialog task posted by onStart returns early
                // instead of offering the sheet again.
                isShowDialog = false;
                boolean isLocationEnabled = isLocationEnabled(this);
                if (isLocationEnabled) {
                    //开启了Location功能
                    delayCheckPermission(350);
                } else {
                    // Location is still off. The flag is restored so that showOpenLocationDialog
                    // runs now: it shows the sheet again, or goes to the dispatcher if coarse
                    // location is held.
                    isShowDialog = true;
                    showOpenLocationDialog();
                }
                break;
            case REQUEST_CODE_BLE:
                // Both the Bluetooth settings page and the app details page opened for Bluetooth
                // permissions return here. After 800 ms the whole chain runs again.
                isShowDialog = false;
                delayCheckPermission(800);
                break;
            case REQUEST_CODE_APP_SETTINGS:
                // Set to true, so the showOpenLocationDialog task posted by onStart runs again and
                // offers the sheet if coarse location is still missing. The check 500 ms later
                // then dismisses it if it is up.
                isShowDialog = true;
                delayCheckPermission(500);
                break;
        }
    }

    private void delayCheckPermission(long delayMillis) {
        // The runnable is queued on the main handler. Tasks still pending at onDestroy are removed
        // there.
        mHandler.postDelayed(() -> PermissionActivityPermissionsDispatcher.onPermissionGrantedWithPermissionCheck(PermissionActivity.this), delayMillis);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 0 results go to the dispatcher. Code 1 comes from bluePermission and is handled
        // below.
        PermissionActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        if (requestCode == 1) {
            // If all three Bluetooth permissions were granted, the chain restarts from the top.
            // Any refusal shows a prompt that opens the app details page.
            if (isAllGranted(grantResults)) {
                permissionDenied();
            } else {
                showBluetoothPermissionsTipDialog();
            }
        }
    }

    /**
     * An empty array, which the system delivers when a request is interrupted, counts as not
     * granted. For example, {PERMISSION_GRANTED, PERMISSION_DENIED} returns false at the second
     * entry.
     */
    private static boolean isAllGranted(int[] grantResults) {
        if (grantResults.length == 0) return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /**
     * Shown when the adapter is missing or off. Enable opens Bluetooth settings, and the result
     * returns with REQUEST_CODE_BLE.
     */
    private void showBluetoothTipDialog() {
        new TipDialogBuilder()
                .setTitle(getString(R.string.tooltip))
                .setMessage(getString(R.string.ble_enable_tip))
                .setAutoClose(true)
                .addCancelAction(getString(R.string.btn_cancel))
                .addEnterAction(getString(R.string.enable), dialog -> openBluetoothActivity(PermissionActivity.this))
                .create(PermissionActivity.this)
                .show();
    }

    /**
     * Enable opens this app's details page, but under REQUEST_CODE_BLE, so the return path
     * rechecks after 800 ms just as it does for Bluetooth settings.
     */
    private void showBluetoothPermissionsTipDialog() {
        new TipDialogBuilder()
                .setTitle(getString(R.string.tooltip))
                .setMessage(getString(R.string.ble_enable_premissions_tip))
                .setAutoClose(true)
                .addCancelAction(getString(R.string.btn_cancel))
                .addEnterAction(getString(R.string.enable), dialog -> openBluetoothPremissionsActivity(PermissionActivity.this))
                .create(PermissionActivity.this)
                .show();
    }

    /**
     * Shown when location service is off. The settings button opens the location source page,
     * whose result returns with REQUEST_CODE_LOCATION.
     */
    private void showLocationTipDialog() {
        new TipDialogBuilder()
                .setTitle(getString(R.string.tooltip))
                .setMessage(getString(R.string.location_enable_tip))
                .setAutoClose(true)
                .addCancelAction(getString(R.string.btn_cancel))
                .addEnterAction(getString(R.string.setting), dialog -> openLocationActivity(PermissionActivity.this))
                .create(PermissionActivity.this)
                .show();
    }

    /**
     * Both buttons also close the location bottom sheet, so it does not remain underneath. The
     * settings button returns through REQUEST_CODE_APP_SETTINGS.
     */
    private void showLocationOnNeverAsk() {
        new TipDialogBuilder()
                .setTitle(getString(R.string.tooltip))
                .setMessage(getString(R.string.location_permisson_setting_tiip))
                .setAutoClose(true)
                .addCancelAction(getString(R.string.btn_cancel), dialog -> mLocationDialog.dismiss())
                .addEnterAction(getString(R.string.setting), dialog -> {
                    mLocationDialog.dismiss();
                    openAppSettingActivity(PermissionActivity.this);
                })
                .create(PermissionActivity.this)
                .show();
    }

    /**
     * Collects texts and button actions, then builds a two-button dialog from the tip_dialog
     * layout. Every caller here sets autoClose, so the dialog is gone before its action runs.
     */
    private static final class TipDialogBuilder {
        private boolean autoClose;
        private String title;
        private String message;
        private ActionListener enterListener;
        private ActionListener cancelListener;
        private String enterText;
        private String cancelText;

        public interface ActionListener {
            void onClick(Dialog dialog);
        }

        public TipDialogBuilder setAutoClose(boolean autoClose) {
            this.autoClose = autoClose;
            return this;
        }

        public TipDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public TipDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * With a null listener, the cancel button only closes the dialog, and only when autoClose
         * is set.
         */
        public TipDialogBuilder addCancelAction(String text, @Nullable ActionListener listener) {
            this.cancelText = text;
            this.cancelListener = listener;
            return this;
        }

        public TipDialogBuilder addCancelAction(String text) {
            addCancelAction(text, null);
            return this;
        }

        public TipDialogBuilder addEnterAction(String text, ActionListener listener) {
            this.enterText = text;
            this.enterListener = listener;
            return this;
        }


        /**
         * Each call builds a new dialog that only its buttons can close, because back presses and
         * outside touches are turned off.
         */
        public Dialog create(Context context) {
            Dialog dialog = new QMUIDialog(context, com.qmuiteam.qmui.R.style.QMUI_Dialog);
            dialog.setContentView(R.layout.tip_dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.create();
            TextView txt_title = dialog.findViewById(R.id.title);
            TextView txt_content = dialog.findViewById(R.id.content);
            TextView btn_cancel = dialog.findViewById(R.id.cancel);
            TextView btn_enter = dialog.findViewById(R.id.enter);
            txt_title.setText(title);
            txt_content.setText(message);
            btn_cancel.setText(cancelText);
            btn_enter.setText(enterText);
            // Dismiss comes before the listener, so an action that opens a settings screen does so
            // after this dialog is gone.
            btn_cancel.setOnClickListener(v -> {
                if (autoClose) dialog.dismiss();
                if (cancelListener != null) cancelListener.onClick(dialog);
            });
            btn_enter.setOnClickListener(v -> {
                if (autoClose) dialog.dismiss();
                if (enterListener != null) enterListener.onClick(dialog);
            });

            return dialog;
        }
    }

    private void startScanDevice() {
        // If Bluetooth permissions are missing here, bluePermission fires its own code 1 request
        // and nothing starts until that result comes back.
        if (isBluetoothEnabled() && isLocationEnabled(this) && bluePermission(this)) {
            OpenBlueToothSearchUtil.blueStart(PermissionActivity.this);
        }
    }

    private static boolean isBluetoothEnabled() {
        // On a device without Bluetooth there is no adapter, and that counts as disabled.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    // Requests the Android 12+ Bluetooth permissions when any of them is missing.
    private static boolean bluePermission(Activity activity) {
        // SDK_INT above R means API 31 or later, where these runtime permissions exist. Older
        // versions pass without a check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_ADVERTISE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is not the dispatcher's code 0. The dispatcher's switch ignores
                // this result, and onRequestPermissionsResult continues the chain when it arrives.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT}, 1);
                return false;
            }
        }
        return true;
    }

    private static void openBluetoothActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        // Bluetooth settings and the Bluetooth permissions page share REQUEST_CODE_BLE, so both
        // return through the same 800 ms recheck.
        activity.startActivityForResult(intent, REQUEST_CODE_BLE);
    }

    private static void openBluetoothPremissionsActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        activity.startActivityForResult(intent, REQUEST_CODE_BLE);
    }

    private static boolean hasBluetoothPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * On API 28+ this reads the overall location switch. Below that only the GPS provider counts,
     * so a device with only network location on reads as disabled.
     */
    private static boolean isLocationEnabled(Activity activity) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return locationManager.isLocationEnabled();
        } else {
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
    }

    private static void openLocationActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, REQUEST_CODE_LOCATION);
    }

    /**
     * Checks coarse location, which is what showOpenLocationDialog uses to decide whether the
     * sheet appears. permissionDenied checks fine location instead.
     */
    private static boolean hasLocationPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean isWifiEnabled(Activity activity) {
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing WifiManager counts as Wi-Fi off.
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    private static void openWifiActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_WIFI_SETTINGS);
        activity.startActivityForResult(intent, REQUEST_CODE_WIFI);

    }

    private static void openAppSettingActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens this app's details page, where the user can grant permissions the system will no
        // longer ask for.
        Uri uri = Uri.parse("package:" + activity.getApplication().getPackageName());
        intent.setData(uri);
        activity.startActivityForResult(intent, REQUEST_CODE_APP_SETTINGS);
    }

    /**
     * Wraps the location permission bottom sheet. It cannot be cancelled, so it closes only
     * through its close button listener or dismiss().
     */
    private static final class RequestLocationDialog {
        private final BottomSheetDialog bottomSheetDialog;

        public RequestLocationDialog(Context context) {
            this.bottomSheetDialog = new BottomSheetDialog(context, R.style.Default_PermissionDialogTheme);
            bottomSheetDialog.setContentView(R.layout.permission_location_layout);
            bottomSheetDialog.setCancelable(false);
            bottomSheetDialog.create();
        }

        /**
         * Each call replaces the close button's click handler. With a null listener the button
         * does nothing.
         */
        public RequestLocationDialog setOnCloseListener(View.OnClickListener listener) {
            bottomSheetDialog.findViewById(R.id.close).setOnClickListener(v -> {
                if (null != listener) listener.onClick(v);
            });
            return this;
        }

        /**
         * The same handler goes on the ok text and on the content view, so a tap on the sheet's
         * body acts as confirm.
         */
        public RequestLocationDialog setOnEnterListener(View.OnClickListener listener) {
            View.OnClickListener clickListener = v -> {
                if (null != listener) listener.onClick(v);
            };
            bottomSheetDialog.findViewById(R.id.txt_ok).setOnClickListener(clickListener);
            bottomSheetDialog.findViewById(R.id.content).setOnClickListener(clickListener);
            return this;
        }

        public boolean isShowing() {
            return bottomSheetDialog != null && bottomSheetDialog.isShowing();
        }

        public void show() {
            if (bottomSheetDialog != null) {
                bottomSheetDialog.show();
            }
        }

        /**
         * Dismisses only when showing, so callers can call it whatever state the sheet is in.
         */
        public void dismiss() {
            if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                bottomSheetDialog.dismiss();
            }
        }
    }
}
