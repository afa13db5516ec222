/*
 * Tests EZ pairing in ConnectDevActivity. Each test sets the phone's current Wi-Fi through
 * PairingNet and opens the screen as the socket tile does, with devType 2, then moves to the Wi-Fi
 * panel. Where a test pairs, it enters a password and taps connect. A device waiting in pairing
 * mode joins the home, Dart is told to refresh, and a time-set request reaches the backend; with
 * no such device, the screen ends in the failure dialog. A 5 GHz network disables connect unless
 * the same name is also seen at 2.4 GHz.
 */
package com.cydaria.smartaquariumpro.zhongke;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.DartChannel;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.scene.Tanks;
import com.cydaria.smartaquariumpro.server.BackendServer;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.tuya.smart.home.sdk.DeviceSide;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowScanResult;

import java.time.Duration;
import java.util.Arrays;

/** J31: EZ pairing from the add-device menu's tile. */
@RunWith(RobolectricTestRunner.class)
public class ConnectDevActivityTest {

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** The screen as the menu's socket tile opens it, moved on to the Wi-Fi panel. */
    private ConnectDevActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConnectDevActivity.class).putExtra("devType", 2);
        ConnectDevActivity a = Robolectric.buildActivity(ConnectDevActivity.class, intent).setup().get();
        // Selecting the device and pressing next reveals the Wi-Fi panel, lin2, that the first
        // test checks.
        a.findViewById(R.id.select_ll).performClick();
        a.findViewById(R.id.next_tv).performClick();
        return a;
    }

    private void connect(ConnectDevActivity a) {
        ((EditText) a.findViewById(R.id.pw)).setText("secret");
        a.findViewById(R.id.connect).performClick();
        Tanks.idle();
    }

    @Test
    public void deviceInEzModeJoinsTheHome() throws Exception {
        // 2437 MHz is a 2.4 GHz channel, so connecting is allowed.
        PairingNet.setUp("Home", 2437);
        DartChannel dart = new DartChannel();
        BackendServer.start();
        ShareUtils.put(RuntimeEnvironment.getApplication(), "token", "seedtoken10001");
        // The fake device waits in Wi-Fi pairing mode as a socket product with the test schema,
        // and pairing adds it under devId wifi-1.
        DeviceSide.startPairing("wifi-1", "maanm7oydkewyydj", "Socket", Tanks.TCS_SCHEMA, null, DeviceSide.WIFI);
        ConnectDevActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.lin2).getVisibility());
        connect(a);
        // 600 ms of main-looper time lets the pairing finish and the success dialog appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        assertEquals("wifi-1", TuyaHomeSdk.getDataInstance().getHomeDeviceList(ValueUtils.homeId).get(0).devId);
        // The success dialog (the status line may be overwritten by a late tick of the progress
        // timer's own thread).
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shown.isShowing());
        assertNotNull(shown.findViewById(R.id.ok_tv));
        assertTrue(dart.invoked().contains("refreshHomeDevice"));
        // The device received the SSID and the password typed in.
        assertArrayEquals(new String[]{"Home", "secret"}, DeviceSide.network("wifi-1"));
        // The time-set request arrives asynchronously, so the loop waits up to 50 × 100 ms = 5 s.
        // Its path is the time_set string resource.
        for (int i = 0; i < 50 && BackendServer.received(a.getString(R.string.time_set)).isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals("wifi-1", BackendServer.received(a.getString(R.string.time_set)).get(0).get("devId"));
    }

    @Test
    public void fiveGhzNetworkIsRefused() {
        // 5180 MHz is a 5 GHz channel, so connect is disabled and shows please_use_rs_gwifi.
        PairingNet.setUp("Home5", 5180);
        TextView connect = open().findViewById(R.id.connect);
        assertFalse(connect.isEnabled());
        assertEquals(connect.getContext().getString(R.string.please_use_rs_gwifi), connect.getText().toString());

        // one name on both bands, joined on 2.4 GHz (PairingNet's access point)
        PairingNet.setUp("Home", 2437);
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setScanResults(Arrays.asList(ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "", -50, 2437),
                ShadowScanResult.newInstance("Home", "00:11:22:33:44:66", "", -50, 5180)));
        assertTrue(open().findViewById(R.id.connect).isEnabled());
    }

    @Test
    public void noDeviceInPairingModeEndsInTheFailureView() throws Exception {
        PairingNet.setUp("Home", 2437);
        ConnectDevActivity a = open();
        connect(a);
        // No device was put in pairing mode, so 101 s of looper time must be enough for the
        // attempt to give up and show the failure dialog with its retry button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(101));

        // The failure dialog (the status line may be overwritten by a late tick of the progress
        // timer's own thread).
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shown.isShowing());
        assertNotNull(shown.findViewById(R.id.again_tv));
        assertTrue(TuyaHomeSdk.getDataInstance().getHomeDeviceList(ValueUtils.homeId).isEmpty());
    }
}
