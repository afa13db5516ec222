/*
 * Covers the channel calls that pair devices, read the phone's network and Bluetooth state, and
 * open native screens, each on a fresh DartChannel host under Robolectric. DeviceSide.startPairing
 * simulates a device entering pairing mode, and the channel's configTuyaDevice call then picks
 * that device up. Screen jumps are checked by taking the next intent the main activity started,
 * through next. Several checks need DartChannel.idle or an explicit main-looper advance, because
 * events and late replies are posted to the looper rather than delivered inline.
 */
package com.cydaria.smartaquariumpro;

import static com.cydaria.smartaquariumpro.MethodChannelsHomeTest.SOCKET;
import static com.cydaria.smartaquariumpro.MethodChannelsHomeTest.data;
import static com.cydaria.smartaquariumpro.scene.Tanks.dps;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.cydaria.smartaquariumpro.agentweb.AgentWebH5Activity;
import com.cydaria.smartaquariumpro.config.BlueToothDevListActivity;
import com.cydaria.smartaquariumpro.scene.Tanks;
import com.cydaria.smartaquariumpro.user.OpenBlueToothSearchActivity;
import com.cydaria.smartaquariumpro.user.PersonCenterActivity;
import com.cydaria.smartaquariumpro.user.SafeActivity;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.zhongke.ArrangementDetailActivity;
import com.cydaria.smartaquariumpro.zhongke.DevSelectActivity;
import com.cydaria.smartaquariumpro.zhongke.NotificationSettingActivity;
import com.cydaria.smartaquariumpro.zhongke.PairingNet;
import com.cydaria.smartaquariumpro.zhongke.ZhoneKeSceneListActivity;
import com.cydaria.smartaquariumpro.zhongke.ZhongKeInfoActivity;
import com.cydaria.smartaquariumpro.zhongke.smart_socket.SmartSocketActivity;
import com.cydaria.smartaquariumpro.zhongke.smart_socket.SmartSocketSettingActivity;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.SmartWaveHomeActivity;
import com.cydaria.smartaquariumpro.zhongke.temperature_control_socket.TemperatureControlSocketActivity;
import com.tuya.smart.home.sdk.DeviceSide;

import io.flutter.embedding.engine.dart.DartSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Channel jobs J16 (pairing), J17 (network and Bluetooth), J19 (native screens and apps). */
@RunWith(RobolectricTestRunner.class)
public class MethodChannelsScreensTest {

    /**
     * Each call consumes one intent from the shadow's started-activity queue, so checks must
     * follow start order. It returns null when nothing was started, which the unknown-device case
     * relies on.
     */
    private static String next(DartChannel dart) {
        Intent intent = shadowOf(dart.main).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void apAndGatewayPairingThroughTheChannel() {
        DartChannel dart = DartChannel.host();
        dart.login("aq1");
        assertEquals(200, dart.call("saveTuyaActivatorToken").get("code"));
        // The heater enters pairing mode before the type 3 call, so that call answers at once with
        // its devId. DeviceSide.network then returns the SSID and password it was given, in that
        // order.
        DeviceSide.startPairing("t1", "maanm7oydkewyydj", "Heater", Tanks.TCS_SCHEMA, null, DeviceSide.WIFI);
        Map<String, Object> ap = dart.call("configTuyaDevice", "type", 3, "ssid", "Home", "password", "secret");
        assertEquals("t1", data(ap, "devId"));
        assertArrayEquals(new String[]{"Home", "secret"}, DeviceSide.network("t1"));

        // The gateway is paired with no data points. type 5 with gw_id lets a sub-device that
        // starts pairing reach Dart as TYGWDEVICEADD once idle has run.
        dart.pair("gw", "gateway1", null);
        dart.call("configTuyaDevice", "type", 5, "gw_id", "gw");
        DeviceSide.startPairing("sub1", "sensor1", "Sensor", "[]", null, DeviceSide.SUB_DEVICE);
        DartChannel.idle();
        assertEquals("sub1", ((Map<?, ?>) dart.last("TYGWDEVICEADD")).get("devId"));
        // type 6 is sent after the sub-device has joined. newGatewayInstance then answers with a
        // bare list whose first entry is sub1.
        dart.call("configTuyaDevice", "type", 6);
        Map<?, ?> sub = ((List<Map<?, ?>>) dart.call("newGatewayInstance", "devId", "gw").get("data")).get(0);
        assertEquals("sub1", sub.get("devId"));
    }

    @Test
    public void ezPairingWithNoDeviceInPairingModeFails() {
        DartChannel dart = DartChannel.host();
        dart.login("aq1");
        // send, unlike call, returns a pending Reply without waiting for the answer. With no
        // device in pairing mode, the type 2 pairing answers code 201 only after the main looper
        // is advanced 101 seconds.
        DartSide.Reply ez = dart.send("configTuyaDevice", "type", 2, "ssid", "Home", "password", "pw");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(101));
        assertEquals(201, ((Map<?, ?>) ez.result()).get("code"));
    }

    @Test
    public void phoneNetworkAndBluetoothSwitches() {
        DartChannel dart = DartChannel.host();
        // GPS is enabled and the active network is set to Wi-Fi, so wifiSSID can read the Home
        // network set up here and phoneNetWork answers 1.
        PairingNet.setUp("Home", 2437);
        shadowOf((LocationManager) dart.main.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled("gps", true);
        ConnectivityManager cm = (ConnectivityManager) dart.main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
        assertEquals("Home", dart.call("wifiSSID").get("data"));
        assertEquals(1, dart.call("phoneNetWork").get("data"));
        assertEquals(true, dart.call("wifiSupport").get("data"));
        assertEquals(true, dart.call("wifiEnable", "directGet", false).get("data"));
        // The call has no reply to check; it starts an intent whose action is the system Wi-Fi
        // settings.
        dart.call("enterPhoneWifiSetting");
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(dart.main).getNextStartedActivity().getAction());

        // With openBlueTooth false, ifAuthSearchBlueTootlDev answers false. blueTootlSearchDev
        // then answers skipped for home true and started for home false.
        dart.call("setAuthSearchBlueTootlDev", "openBlueTooth", false);
        assertEquals(false, dart.call("ifAuthSearchBlueTootlDev").get("data"));
        assertEquals("skipped", dart.call("blueTootlSearchDev", "home", true).get("data"));
        assertEquals("started", dart.call("blueTootlSearchDev", "home", false).get("data"));
        assertEquals(200, dart.call("stopLeScan").get("code"));
    }

    @Test
    public void stopLeScanStopsTheScanThatBlueTootlSearchDevStarted() {
        DartChannel dart = DartChannel.host();
        // bluetoothBoxBeans is static and outlives each test, so it is cleared first for the
        // counts below to start at zero.
        ValueUtils.bluetoothBoxBeans.clear();
        // Location plus the Bluetooth scan and connect permissions are granted and the adapter is
        // enabled, so the search starts an actual scan.
        shadowOf(dart.main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertEquals("started", dart.call("blueTootlSearchDev", "home", false).get("data"));
        DeviceSide.startPairing("lamp-1", "icgtkgzy9gvaaixh", "Lamp", "[]", null, DeviceSide.BLE);
        DartChannel.idle();
        // The BLE lamp that starts pairing during the scan is added as one entry.
        assertEquals(1, ValueUtils.bluetoothBoxBeans.size());

        // After stopLeScan, a second BLE lamp in pairing mode is not collected, so the list stays
        // at one entry.
        assertEquals(200, dart.call("stopLeScan").get("code"));
        DeviceSide.startPairing("lamp-2", "icgtkgzy9gvaaixh", "Lamp", "[]", null, DeviceSide.BLE);
        DartChannel.idle();
        assertEquals(1, ValueUtils.bluetoothBoxBeans.size());
    }

    @Test
    public void jumpOpensTheNativeScreens() {
        DartChannel dart = DartChannel.host();
        // names and screens are parallel arrays: the jump at index i must open the activity at the
        // same index.
        String[] names = {"addDevice", "toRoomMenu", "toBlueToothSearch", "toNotificationSet", "toUserCenter", "toAbout", "toAccountCenter"};
        Class<?>[] screens = {DevSelectActivity.class, ZhoneKeSceneListActivity.class, OpenBlueToothSearchActivity.class,
                NotificationSettingActivity.class, PersonCenterActivity.class, ZhongKeInfoActivity.class, SafeActivity.class};
        for (int i = 0; i < names.length; i++) {
            dart.call("jump", "name", names[i]);
            assertEquals(screens[i].getName(), next(dart));
        }
        // The web screen gets the url as an extra. jumpApp instead starts an intent with the url
        // as its data, so that one is checked by data string rather than by component.
        dart.call("webViewActivity", "url", "https://example.org/help", "title", "Help");
        Intent web = shadowOf(dart.main).getNextStartedActivity();
        assertEquals(AgentWebH5Activity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/help", web.getStringExtra("url"));
        dart.call("openBlueToothDevListActivity");
        assertEquals(BlueToothDevListActivity.class.getName(), next(dart));
        dart.call("jumpApp", "url", "https://shop.example.org/item");
        assertEquals("https://shop.example.org/item", shadowOf(dart.main).getNextStartedActivity().getDataString());
    }

    @Test
    public void toDeviceOpensTheScreenForItsProduct() {
        DartChannel dart = DartChannel.host();
        dart.login("aq1");
        // Each product id maps to its own screen. Devices d0 to d3 are paired with one product
        // each and opened with jump toDevice.
        String[] products = {SOCKET, "maanm7oydkewyydj", "vbrefpqrssjjh2ds", "icgtkgzy9gvaaixh"};
        Class<?>[] screens = {SmartSocketActivity.class, TemperatureControlSocketActivity.class,
                ArrangementDetailActivity.class, SmartWaveHomeActivity.class};
        for (int i = 0; i < products.length; i++) {
            dart.pair("d" + i, products[i], dps("1", true));
            dart.call("jump", "name", "toDevice", "devId", "d" + i);
            assertEquals(screens[i].getName(), next(dart));
        }
        // After d0 goes offline and getHomeDetail is called again, toDevice opens the socket's
        // settings screen instead of its device screen.
        DeviceSide.setOnline("d0", false);
        dart.call("getHomeDetail");
        dart.call("jump", "name", "toDevice", "devId", "d0");
        assertEquals(SmartSocketSettingActivity.class.getName(), next(dart));
        // a device id the home lacks
        dart.call("jump", "name", "toDevice", "devId", "ghost");
        // An unknown id starts no screen and shows the network_anomaly toast instead.
        assertNull(next(dart));
        assertEquals(dart.main.getString(R.string.network_anomaly), ShadowToast.getTextOfLatestToast());
    }
}
