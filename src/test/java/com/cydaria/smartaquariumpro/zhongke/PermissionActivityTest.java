/*
 * Opens DevSelectActivity with location and Bluetooth on and a BLE device announced through
 * DeviceSide, then answers its permission request by hand. Granting everything lets the scan put
 * the device into the static ValueUtils.bluetoothBoxBeans and show it in a dialog whose OK opens
 * the Bluetooth device list. Denying the Bluetooth permissions shows a tip instead, and nothing is
 * added. setUp resets DeviceSide and clears the static list because both outlive each test.
 */
package com.cydaria.smartaquariumpro.zhongke;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.tuya.smart.home.sdk.DeviceSide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** J30: the add-device menu's permission chain (PermissionActivity, its dispatcher) up to the Bluetooth scan. */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    /**
     * Order matters: assertArrayEquals compares the request with this array in order, and the
     * result arrays below line up with it.
     */
    private static final String[] ASKED = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        DeviceSide.reset();
        ValueUtils.bluetoothBoxBeans.clear();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    private DevSelectActivity open() {
        ActivityController<DevSelectActivity> c = Robolectric.buildActivity(DevSelectActivity.class).setup();
        // Lets work delayed up to 300 ms run, so whatever the screen posts on opening, such as the
        // location sheet, is already shown.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        return c.get();
    }

    @Test
    public void grantingTheAskedPermissionsStartsTheScanThatFindsTheDevice() {
        DeviceSide.startPairing("ble-1", "icgtkgzy9gvaaixh", "Wave pump", "[]", null, DeviceSide.BLE);
        DevSelectActivity menu = open();
        // location sheet: its OK asks for the dispatcher's permissions
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        ShadowActivity.PermissionsRequest req = shadowOf(menu).getLastRequestedPermission();
        assertArrayEquals(ASKED, req.requestedPermissions);
        shadowOf(app).grantPermissions(ASKED);
        // Robolectric does not deliver permission results by itself, so the test calls
        // onRequestPermissionsResult with the request's own code; 0 is PERMISSION_GRANTED.
        menu.onRequestPermissionsResult(req.requestCode, ASKED, new int[]{0, 0, 0, 0});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ValueUtils.bluetoothBoxBeans.size());
        assertEquals("ble-1", ValueUtils.bluetoothBoxBeans.get(0).scanDeviceBean.getUuid());
        TextView name = ShadowAlertDialog.getLatestDialog().findViewById(R.id.dev_name);
        assertEquals("Wave pump", name.getText().toString());
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals("com.cydaria.smartaquariumpro.config.BlueToothDevListActivity",
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedBluetoothPermissionsShowTheTipAndNoScan() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Only the two location permissions are granted in this test.
        DeviceSide.startPairing("ble-2", "icgtkgzy9gvaaixh", "Wave pump", "[]", null, DeviceSide.BLE);
        DevSelectActivity menu = open();
        // -1 is PERMISSION_DENIED: location is granted and the three Bluetooth permissions are
        // refused.
        menu.onRequestPermissionsResult(0, ASKED, new int[]{0, -1, -1, -1});
        shadowOf(Looper.getMainLooper()).idle();

        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        assertEquals(menu.getString(R.string.ble_enable_premissions_tip), tip.getText().toString());
        // No scan ran, so the announced ble-2 never reached the list.
        assertTrue(ValueUtils.bluetoothBoxBeans.isEmpty());
    }
}
