/*
 * Covers the add-device menu. Each tile must start ConnectDevActivity with its own devType, and
 * the lamp tile hands off to Dart and closes the menu. A Bluetooth scan that finds two devices in
 * pairing mode leads through BlueToothDevListActivity to pairing both with one Wi-Fi password.
 */
package com.cydaria.smartaquariumpro.zhongke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.DartChannel;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.config.BlueToothDevListActivity;
import com.cydaria.smartaquariumpro.scene.Tanks;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.tuya.smart.home.sdk.DeviceSide;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** J30 (the menu's tiles) and J33 (Bluetooth batch pairing from the menu's scan). */
@RunWith(RobolectricTestRunner.class)
public class DevSelectActivityTest {

    @Test
    public void tilesOpenPairingWithTheirDevTypeAndTheLampTileAsksDart() {
        DartChannel dart = new DartChannel();
        DevSelectActivity menu = Robolectric.buildActivity(DevSelectActivity.class).setup().get();
        // The array order is the devType each tile must send, from 0 for arr to 4 for
        // img_water_pump.
        int[] tiles = {R.id.arr, R.id.wk, R.id.img_smart_socket, R.id.zlb, R.id.img_water_pump};
        for (int i = 0; i < tiles.length; i++) {
            menu.findViewById(tiles[i]).performClick();
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(ConnectDevActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(i, started.getIntExtra("devType", -1));
        }
        menu.findViewById(R.id.hsd).performClick();
        // The lamp tile's first Dart call is openMeshLampSearch, after which the menu finishes.
        assertEquals("openMeshLampSearch", dart.invoked().get(0));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void twoFoundDevicesArePairedWithOnePassword() {
        PairingNet.setUp("Home", 2437);
        // The permissions and the enabled adapter are set before the menu is built, since the scan
        // checked below happens while it opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DeviceSide.startPairing("ble-1", "icgtkgzy9gvaaixh", "Wave pump", "[]", null, DeviceSide.BLE);
        DeviceSide.startPairing("ble-2", "lwlbhsifgw7ec8nk", "Wave pump 2", "[]", null, DeviceSide.BLE);
        DevSelectActivity menu = Robolectric.buildActivity(DevSelectActivity.class).setup().get();
        // 300 ms of looper time lets the scan collect both BLE devices into the static
        // ValueUtils.bluetoothBoxBeans.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(2, ValueUtils.bluetoothBoxBeans.size());
        // Confirming the scan dialog starts the device list. The list is built from the menu's
        // started intent so it gets the same extras.
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.ok).performClick();

        BlueToothDevListActivity list = Robolectric.buildActivity(BlueToothDevListActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        // Start asks for the Wi-Fi password once, and both devices are paired with it.
        list.findViewById(R.id.start).performClick();
        ((EditText) ShadowAlertDialog.getLatestDialog().findViewById(R.id.password_et)).setText("secret");
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        Tanks.idle();

        assertEquals(2, TuyaHomeSdk.getDataInstance().getHomeDeviceList(ValueUtils.homeId).size());
        assertEquals("secret", DeviceSide.network("ble-2")[1]);
        ListView rows = list.findViewById(R.id.list_view);
        for (int i = 0; i < 2; i++) {
            // getView with a null convertView builds a fresh row for each device, and each row's
            // status must read as connected.
            TextView status = rows.getAdapter().getView(i, null, rows).findViewById(R.id.dev_status);
            assertEquals(list.getString(R.string.state_connect_succ), status.getText().toString());
        }
    }
}
