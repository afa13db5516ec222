/*
 * Takes AP pairing from CompatibleTip's password dialog to a device joined into the home.
 * PairingNet.setUp puts the phone on Wi-Fi "Home" at 2437 MHz with a fresh signed-in home, and
 * DeviceSide.startPairing announces a device that joins once a pairing screen runs. Leaving for
 * the Wi-Fi settings and coming back on the device's hotspot is acted out by cycling the
 * activity's lifecycle around a change of the connected SSID. Each test then reads the home's
 * device list and the SSID and password the device received.
 */
package com.cydaria.smartaquariumpro.zhongke;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;

import com.cydaria.smartaquariumpro.DartChannel;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.config.SwitchingHotspotsActivity;
import com.cydaria.smartaquariumpro.scene.Tanks;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.tuya.smart.home.sdk.DeviceSide;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Arrays;

/** J32: AP pairing: the Wi-Fi password on CompatibleTip, then the device's hotspot on SwitchWifiActivity. */
@RunWith(RobolectricTestRunner.class)
public class SwitchWifiActivityTest {

    private static void joinHotspot() {
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        android.net.wifi.WifiInfo info = ShadowWifiInfo.newInstance();
        // Only the connected SSID is replaced; the scan results stay as set before.
        shadowOf(info).setSSID("SmartLife-1A2B");
        shadowOf(wm).setConnectionInfo(info);
    }

    /** The user is back from the Wi-Fi settings, now on the device's hotspot. */
    private static void backOnHotspot(ActivityController<?> c) {
        // Stopping first makes the return go through onRestart, onStart and onResume, so the
        // screen sees the new SSID the way it would after coming back from the settings.
        c.pause().stop();
        joinHotspot();
        c.restart().start().resume();
        Tanks.idle();
    }

    @Test
    public void deviceJoinsWithTheStoredSsidAndPassword() {
        PairingNet.setUp("Home", 2437);
        // the router has the same name on 5 GHz; the phone is on its 2.4 GHz access point
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Two access points share the name; the connection's BSSID from PairingNet matches the
        // 2437 MHz one, so the phone is on 2.4 GHz.
        shadowOf(wm).setScanResults(Arrays.asList(ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "", -50, 2437),
                ShadowScanResult.newInstance("Home", "00:11:22:33:44:66", "", -50, 5180)));
        // Created before the screens run, so invoked() can show at the end what they called over
        // the channel.
        DartChannel dart = new DartChannel();
        CompatibleTip tip = Robolectric.buildActivity(CompatibleTip.class).setup().get();
        tip.findViewById(R.id.enter).performClick();
        // OK is already enabled before any password is typed.
        assertTrue(ShadowAlertDialog.getLatestDialog().findViewById(R.id.ok_tv).isEnabled());
        ((EditText) ShadowAlertDialog.getLatestDialog().findViewById(R.id.password_et)).setText("secret");
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        // The tip hands over to SwitchWifiActivity, and this intent is reused to open that screen.
        Intent next = shadowOf(tip).getNextStartedActivity();
        assertEquals(SwitchWifiActivity.class.getName(), next.getComponent().getClassName());

        // The device is announced only now, after the password step.
        DeviceSide.startPairing("ap-1", "maanm7oydkewyydj", "Socket", Tanks.TCS_SCHEMA, null, DeviceSide.WIFI);
        ActivityController<SwitchWifiActivity> c = Robolectric.buildActivity(SwitchWifiActivity.class, next).setup();
        Tanks.idle();
        backOnHotspot(c);
        // Runs work delayed up to 600 ms, so the pairing can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        assertEquals("ap-1", TuyaHomeSdk.getDataInstance().getHomeDeviceList(ValueUtils.homeId).get(0).devId);
        // The device received the SSID and the password typed on the tip.
        assertArrayEquals(new String[]{"Home", "secret"}, DeviceSide.network("ap-1"));
        assertTrue(dart.invoked().contains("refreshHomeDevice"));
    }

    @Test
    public void openedOnTheHotspotItPairsOnceTheTokenIsThere() {
        PairingNet.setUp("Home", 2437);
        joinHotspot();
        DeviceSide.startPairing("ap-3", "maanm7oydkewyydj", "Socket", Tanks.TCS_SCHEMA, null, DeviceSide.WIFI);
        // Opened already on the hotspot and with no intent; the pairing still completes once setup
        // and idle have run.
        Robolectric.buildActivity(SwitchWifiActivity.class).setup();
        Tanks.idle();

        assertEquals("ap-3", TuyaHomeSdk.getDataInstance().getHomeDeviceList(ValueUtils.homeId).get(0).devId);
    }

    @Test
    public void aRunningPairingIsNotStartedTwiceAndEndsWithTheScreen() {
        PairingNet.setUp("Home", 2437);
        ActivityController<SwitchWifiActivity> c = Robolectric.buildActivity(SwitchWifiActivity.class).setup();
        Tanks.idle();
        // Coming back a second time must not start another pairing; the count of shown dialogs is
        // how the test sees that.
        backOnHotspot(c);
        int shown = ShadowDialog.getShownDialogs().size();
        backOnHotspot(c);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // After destroy, a newly announced device must not join, which shows the pairing ended
        // with the screen.
        c.pause().stop().destroy();
        DeviceSide.startPairing("ap-4", "maanm7oydkewyydj", "Socket", Tanks.TCS_SCHEMA, null, DeviceSide.WIFI);
        Tanks.idle();
        assertTrue(TuyaHomeSdk.getDataInstance().getHomeDeviceList(ValueUtils.homeId).isEmpty());
    }

    @Test
    public void hotspotScreenPairsTheSame() {
        PairingNet.setUp("Home", 2437);
        // This screen reads the SSID from the "ssid" entry and the password from the entry keyed
        // by that SSID.
        ShareUtils.put(RuntimeEnvironment.getApplication(), "ssid", "Home");
        ShareUtils.put(RuntimeEnvironment.getApplication(), "Home", "secret2");
        DeviceSide.startPairing("ap-2", "maanm7oydkewyydj", "Socket", Tanks.TCS_SCHEMA, null, DeviceSide.WIFI);
        ActivityController<SwitchingHotspotsActivity> c = Robolectric.buildActivity(SwitchingHotspotsActivity.class).setup();
        Tanks.idle();
        backOnHotspot(c);

        assertEquals("ap-2", TuyaHomeSdk.getDataInstance().getHomeDeviceList(ValueUtils.homeId).get(0).devId);
        assertArrayEquals(new String[]{"Home", "secret2"}, DeviceSide.network("ap-2"));
    }
}
