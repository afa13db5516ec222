/*
 * Drives the Dart-facing method channel through a DartChannel host under Robolectric to check the
 * home, room, device-control and device-management calls. Each test signs in and pairs devices
 * through DeviceSide. It then calls channel methods by name and checks the reply map's code and
 * data, along with the last event Dart received under a given name. Events that start on the
 * device side reach Dart only after DartChannel.idle runs pending looper work. SOCKET and data are
 * static so the screens test can reuse the same product id and reply unpacking.
 */
package com.cydaria.smartaquariumpro;

import static com.cydaria.smartaquariumpro.scene.Tanks.dps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cydaria.smartaquariumpro.zhongke.smart_wave.WaveCloud;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.service.LocalUserWaveActionStore;
import com.tuya.smart.home.sdk.DeviceSide;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Channel jobs J9 (homes, rooms, devices), J10 (control by data points), J11 (device management). */
@RunWith(RobolectricTestRunner.class)
public class MethodChannelsHomeTest {
    /**
     * Product id paired throughout these tests; the screens test shows that jump toDevice opens
     * SmartSocketActivity for it.
     */
    static final String SOCKET = "dc74h3q0jogqs8lu";

    /**
     * The cast is unchecked because data values have mixed types, so the caller's assignment
     * target fixes T and a wrong type fails only where the value is used. A reply with no data map
     * ends in a NullPointerException.
     */
    @SuppressWarnings("unchecked")
    static <T> T data(Map<String, Object> reply, String key) {
        return (T) ((Map<String, Object>) reply.get("data")).get(key);
    }

    @Test
    public void theHomeItsRoomsAndDevicesReachDart() {
        DartChannel dart = DartChannel.host();
        dart.login("aq1");
        // The pair reply's data carries the new devId. The same pairing also pushes TYDEVICEADD to
        // Dart and invokes refreshHomeDevice, which the next lines check.
        Map<String, Object> paired = dart.pair("s1", SOCKET, dps("1", false));
        assertEquals("s1", data(paired, "devId"));
        assertEquals("s1", ((Map<?, ?>) dart.last("TYDEVICEADD")).get("devId"));
        assertTrue(dart.invoked().contains("refreshHomeDevice"));
        List<Map<String, Object>> devices = data(dart.call("getHomeDetail"), "deviceList");
        assertEquals("s1", devices.get(0).get("devId"));
        // getTaskDevList answers with a bare list as data rather than a map, so it is unpacked by
        // hand instead of through data.
        assertEquals("s1", ((List<Map<?, ?>>) dart.call("getTaskDevList").get("data")).get(0).get("devId"));

        // type 1 creates the room named by name. The new roomId is read through Number, so either
        // integer width in the reply works.
        Map<String, Object> room = dart.call("operationRoom", "type", 1, "name", "Reef", "roomId", 0, "roomIds", Collections.emptyList());
        long roomId = ((Number) data(room, "roomId")).longValue();
        // The device is put in the room through the SDK directly, with a callback that ignores the
        // outcome. idle lets the asynchronous add finish before getRoomDevices reads the room.
        TuyaHomeSdk.newRoomInstance(roomId).addDevice("s1", new IResultCallback() {
            @Override public void onSuccess() { }
            @Override public void onError(String code, String error) { }
        });
        DartChannel.idle();
        List<Map<?, ?>> inRoom = (List<Map<?, ?>>) dart.call("getRoomDevices", "roomId", (int) roomId).get("data");
        assertEquals("s1", inRoom.get(0).get("devId"));
        // devChangeOwnership is checked by its effect: it starts DeviceListActivity carrying the
        // room id as the scene_id extra.
        dart.call("devChangeOwnership", "scene_id", roomId, "scene_name", "Reef");
        Intent moveDevices = shadowOf(dart.main).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), moveDevices.getComponent().getClassName());
        assertEquals(roomId, moveDevices.getLongExtra("scene_id", 0));
        // Running DeviceListActivity through setup and destroy is what leads to REGETSCENELIST
        // being invoked on Dart.
        Robolectric.buildActivity(DeviceListActivity.class, moveDevices).setup().destroy();
        assertTrue(dart.invoked().contains("REGETSCENELIST"));
        // Both room calls reply with null data. After them getHomeDetail lists zero rooms.
        assertNull(dart.call("operationRoom", "type", 6, "roomId", 0, "roomIds", Collections.singletonList(roomId)).get("data"));
        assertNull(dart.call("operationRoom", "type", 2, "roomId", roomId, "roomIds", Collections.emptyList()).get("data"));
        assertEquals(0, ((List<?>) data(dart.call("getHomeDetail"), "rooms")).size());
    }

    @Test
    public void dataPointsGoToTheDeviceAndComeBackAsTydatachange() {
        DartChannel dart = DartChannel.host();
        dart.login("aq1");
        dart.pair("s1", SOCKET, dps("1", false));
        // code 200 means the write was accepted. The written point comes back as a TYDATACHANGE
        // map of dp ids with devId added.
        assertEquals(200, dart.call("sendTuYaData", "devId", "s1", "dpId", "1", "dpValue", true).get("code"));
        Map<String, Object> change = dps("1", true);
        change.put("devId", "s1");
        assertEquals(change, dart.last("TYDATACHANGE"));
        // batchSendDPS takes its device id under the lowercase key devid, unlike sendTuYaData.
        assertEquals(200, dart.call("batchSendDPS", "devid", "s1", "dps", dps("1", false)).get("code"));
        assertEquals(false, ((Map<?, ?>) dart.last("TYDATACHANGE")).get("1"));
        // A report that starts on the device side arrives only after idle, as another
        // TYDATACHANGE.
        DeviceSide.reportDps("s1", dps("17", 12));
        DartChannel.idle();
        assertEquals(12, ((Map<?, ?>) dart.last("TYDATACHANGE")).get("17"));
        // a device id the home lacks
        assertEquals(201, dart.call("sendTuYaData", "devId", "ghost", "dpId", "1", "dpValue", true).get("code"));
    }

    @Test
    public void renameSignalShareResetAndRemove() {
        DartChannel dart = DartChannel.host();
        // aq2 and aq3 each sign in and out once before aq1 signs in, so both accounts are known
        // when aq1 shares a device with them.
        for (String other : new String[]{"aq2", "aq3"}) {
            dart.login(other);
            dart.call("tuyaLogout");
        }
        dart.login("aq1");
        dart.pair("s1", SOCKET, dps("1", false));
        dart.pair("p1", SOCKET, dps("1", false));
        // A rename is echoed to Dart as TYDEVICEINFOUPDATE carrying the new name.
        assertEquals(200, dart.call("modifyDeviceName", "devId", "s1", "name", "Reef socket").get("code"));
        assertEquals("Reef socket", ((Map<?, ?>) dart.last("TYDEVICEINFOUPDATE")).get("name"));
        DeviceSide.setSignal("s1", -61);
        // The signal is set as an int but is answered as the string "-61" under signal, not under
        // data.
        assertEquals("-61", dart.call("wifiSignalStrength", "devId", "s1").get("signal"));
        assertEquals(200, dart.call("deviceShare", "devId", "s1", "code", "86", "account", "aq2", "type", 1).get("code"));
        assertEquals(200, dart.call("deviceShare", "devId", "s1", "code", "86", "account", "aq3", "type", 1).get("code"));
        // revoking both shares answers Dart once
        assertEquals(200, dart.call("deviceShare", "devId", "s1", "type", 0).get("code"));

        // Factory reset and removeBind both announce TYDEVICEDEL with the removed device id.
        assertEquals(200, dart.call("deviceRestFactory", "devId", "s1").get("code"));
        assertEquals("s1", ((Map<?, ?>) dart.last("TYDEVICEDEL")).get("devId"));
        // A wave link is stored with p1 as the master, so removing p1 can be seen to clear its
        // stored wave actions as well.
        new LocalUserWaveActionStore().save(dart.main, WaveCloud.link("p1", "p2", true));
        assertEquals(200, dart.call("removeBind", "devId", "p1").get("code"));
        assertEquals("p1", ((Map<?, ?>) dart.last("TYDEVICEDEL")).get("devId"));
        assertEquals(0, new LocalUserWaveActionStore().getByMasterDevId(dart.main, "p1").size());
        // With s1 reset and p1 removed, the home lists no devices.
        assertEquals(0, ((List<?>) data(dart.call("getHomeDetail"), "deviceList")).size());
        // a device id the home lacks
        assertEquals("device not found", dart.call("removeBind", "devId", "ghost").get("data"));
    }
}
