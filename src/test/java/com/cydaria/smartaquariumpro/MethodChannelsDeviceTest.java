/*
 * Checks the app-channel handlers for scenes, timers, statistics and firmware against the
 * DeviceSide cloud. Each test starts a fresh host, signs in and pairs one socket, s1, whose dp "1"
 * is false. It then calls handlers through DartChannel.call and reads the {code, data} replies.
 * Code 200 is the expected answer, and each test also checks that an id the home lacks gets 201
 * instead of no reply. DeviceSide calls set up firmware and report dp history directly, so the
 * handlers read them as cloud data.
 */
package com.cydaria.smartaquariumpro;

import static com.cydaria.smartaquariumpro.MethodChannelsHomeTest.SOCKET;
import static com.cydaria.smartaquariumpro.MethodChannelsHomeTest.data;
import static com.cydaria.smartaquariumpro.scene.Tanks.dps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tuya.smart.home.sdk.DeviceSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Channel jobs J12 (scenes), J13 (timers), J14 (statistics), J15 (firmware). */
@RunWith(RobolectricTestRunner.class)
public class MethodChannelsDeviceTest {

    /**
     * The order is host, then login, then pair, so every test begins from the same one-device
     * home.
     */
    private static DartChannel homeWithSocket() {
        DartChannel dart = DartChannel.host();
        dart.login("aq1");
        dart.pair("s1", SOCKET, dps("1", false));
        return dart;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> reply) {
        return (List<Map<String, Object>>) reply.get("data");
    }

    @Test
    public void scenesAreCreatedSwitchedAndDeleted() {
        DartChannel dart = homeWithSocket();
        // I5SwitchScene type 0 builds one scene from flat fields: when dp 2 of s1 is over 25, set
        // dp 1 to true. The new scene's id is read from the reply data.
        Map<String, Object> warm = dart.call("I5SwitchScene", "type", 0, "task_type", 0, "sceneName", "Warm", "bg", "",
                "condition_devId", "s1", "condition_dpId", "2", "condition_operator", ">", "condition_value", 25,
                "task_devId", "s1", "task_dpId", "1", "task_value", true);
        String warmId = data(warm, "id");
        // localLink takes its conditions and tasks as JSON array strings rather than flat fields.
        Map<String, Object> cool = dart.call("localLink", "type", 0, "sceneName", "Cool",
                "conditions", "[{\"condition_devId\":\"s1\",\"condition_dpId\":\"2\",\"condition_value_type\":0,"
                        + "\"condition_operator\":\"<\",\"condition_value\":20}]",
                "tasks", "[{\"task_devId\":\"s1\",\"task_dpId\":\"1\",\"task_value\":false}]");
        assertEquals(200, cool.get("code"));
        // a condition device the home lacks is answered, not left hanging
        assertEquals(201, dart.call("localLink", "type", 0, "sceneName", "Ghost",
                "conditions", "[{\"condition_devId\":\"ghost\",\"condition_dpId\":\"2\",\"condition_value_type\":0,"
                        + "\"condition_operator\":\"<\",\"condition_value\":20}]",
                "tasks", "[]").get("code"));
        List<Map<String, Object>> scenes = list(dart.call("getSceneList"));
        // Scenes come back in the order they were created, and a new scene is enabled.
        assertEquals(Arrays.asList("Warm", "Cool"), Arrays.asList(scenes.get(0).get("name"), scenes.get(1).get("name")));
        assertEquals(true, scenes.get(0).get("enabled"));

        // The scene is switched off and on by its id, and getSceneList shows each change in
        // "enabled".
        assertEquals(200, dart.call("disableScene", "sceneId", warmId).get("code"));
        assertEquals(false, list(dart.call("getSceneList")).get(0).get("enabled"));
        assertEquals(200, dart.call("enableScene", "sceneId", warmId).get("code"));
        assertEquals(true, list(dart.call("getSceneList")).get(0).get("enabled"));
        // After Warm is deleted, Cool is first in the list.
        assertEquals(200, dart.call("deleteScene", "sceneId", warmId).get("code"));
        assertEquals("Cool", list(dart.call("getSceneList")).get(0).get("name"));
        assertEquals(200, dart.call("destroyScene", "sceneId", (String) data(cool, "id")).get("code"));
        assertEquals(200, dart.call("destroyAllScene").get("code"));
    }

    @Test
    public void timersAreAddedListedUpdatedSwitchedAndDeleted() {
        DartChannel dart = homeWithSocket();
        // The type field picks the action, as this test uses it: 1 adds, 0 lists, 2 updates, 4
        // sets the status, 3 deletes. loops is a seven-character day mask and date is the time as
        // HH:mm.
        assertEquals(200, dart.call("i5addTimer", "type", 1, "task", "timer", "devId", "s1", "dps", dps("1", true),
                "loops", "1111100", "date", "08:30", "status", true).get("code"));
        // Listing needs task "timer"; the one timer added is element 0.
        Map<String, Object> timer = list(dart.call("i5addTimer", "type", 0, "task", "timer", "devId", "s1", "status", true)).get(0);
        assertEquals("08:30", timer.get("time"));
        assertEquals(true, ((Map<?, ?>) timer.get("dps")).get("1"));
        List<String> ids = Collections.singletonList((String) timer.get("timerId"));
        // The update finds the timer through the timerIds list and replaces its dps, loops, time
        // and status.
        dart.call("i5addTimer", "type", 2, "devId", "s1", "timerIds", ids, "dps", dps("1", false),
                "loops", "0000011", "date", "21:00", "status", false);
        timer = list(dart.call("i5addTimer", "type", 0, "task", "timer", "devId", "s1", "status", true)).get(0);
        assertEquals(Arrays.asList("21:00", "0000011", false), Arrays.asList(timer.get("time"), timer.get("loops"), timer.get("status")));
        // Type 4 with status true switches the timer back on, and the next listing shows it.
        dart.call("i5addTimer", "type", 4, "devId", "s1", "timerIds", ids, "status", true);
        assertEquals(true, list(dart.call("i5addTimer", "type", 0, "task", "timer", "devId", "s1", "status", true)).get(0).get("status"));
        assertEquals(200, dart.call("i5addTimer", "type", 3, "devId", "s1", "timerIds", ids, "status", true).get("code"));
        // After the type 3 delete, the listing is empty.
        assertEquals(0, list(dart.call("i5addTimer", "type", 0, "task", "timer", "devId", "s1", "status", true)).size());
        // a device id the home lacks
        assertEquals(201, dart.call("i5addTimer", "type", 0, "task", "timer", "devId", "ghost", "status", true).get("code"));
    }

    @Test
    public void statisticsComeFromTheReportedHistory() {
        DartChannel dart = homeWithSocket();
        // two reports at 12:00 and 12:01 of today, so both fall in one day and one month at any hour
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        // Minute 1 places now at 12:01, so now - 60_000 is 12:00 of the same day.
        noon.set(Calendar.MINUTE, 1);
        long now = noon.getTimeInMillis();
        // Dp 17 gets 30 and then 12, and dp 6 gets 250 and then 260, each with its own timestamp.
        DeviceSide.reportDps("s1", dps("17", 30), now - 60_000);
        DeviceSide.reportDps("s1", dps("17", 12), now);
        DeviceSide.reportDps("s1", dps("6", 250), now - 60_000);
        DeviceSide.reportDps("s1", dps("6", 260), now);
        // Type 1 with an empty date sums dp 17 as 30 + 12 = 42, returned as the string "42".
        assertEquals("42", data(dart.call("getelectricity", "devId", "s1", "type", 1, "date", ""), "sum"));
        String month = new SimpleDateFormat("yyyyMM", Locale.US).format(new Date(now));
        // Type 2 takes a yyyyMM month, and its total over both reports is also 42.
        assertEquals("42", data(dart.call("getelectricity", "devId", "s1", "type", 2, "date", month), "total"));
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(now));
        // Type 2 takes a day range and returns one value per day; dp 6 averages (250 + 260) / 2 =
        // 255 for today.
        Map<?, ?> avg = data(dart.call("temperatureAndHumidity", "type", 2, "devId", "s1", "dpId", 6,
                "startMinute", day, "endMinute", day), "result");
        assertEquals("255", avg.get(day));
        // Type 1 takes minute bounds from day+"0000" to day+"2359"; the 12:01 report gives a slot
        // worth "260".
        Map<String, Object> slots = dart.call("temperatureAndHumidity", "type", 1, "devId", "s1", "dpId", 6,
                "startMinute", day + "0000", "endMinute", day + "2359");
        assertTrue(((Map<?, ?>) slots.get("data")).containsValue("260"));
        // The log for dp 17 counts both reports, so total is 2.
        Map<String, Object> log = dart.call("alllog", "devId", "s1", "dpIds", "17", "offset", 0, "limit", 10);
        assertEquals(2, (int) data(log, "total"));
        // a device id the home lacks
        assertEquals(201, dart.call("getelectricity", "devId", "ghost", "type", 1, "date", "").get("code"));
    }

    @Test
    public void firmwareIsCheckedAndUpgradedWithProgress() {
        DartChannel dart = homeWithSocket();
        // The device firmware is 1.0.0 and 2.0.0, and an MCU upgrade to 2.1.0 is on offer.
        DeviceSide.setFirmware("s1", "1.0.0", "2.0.0");
        DeviceSide.setUpgrade("s1", DeviceSide.TYPE_MCU, "2.1.0", "fixes");
        Map<String, Object> check = dart.call("cheakMcuVersion", "devId", "s1");
        assertEquals(1, (int) data(check, "needUpdate"));
        // content joins both current versions in one text, while version in the reply is 2.0.0
        // before the upgrade.
        assertEquals("WIFI Verson:1.0.0 MCU Verson:2.1.0", data(check, "content"));
        assertEquals("2.0.0", data(check, "version"));

        assertEquals(200, dart.call("deviceUpdate", "devId", "s1").get("code"));
        // Thirty seconds of looper time let the upgrade run, and its progress reaches Dart as
        // TYDATAUPDATE calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(dart.invoked().contains("TYDATAUPDATE"));
        // The last TYDATAUPDATE carries type 2.
        assertEquals(2, ((Map<?, ?>) dart.last("TYDATAUPDATE")).get("type"));
        check = dart.call("cheakMcuVersion", "devId", "s1");
        // After the upgrade the check reports no update needed and version 2.1.0.
        assertEquals(Arrays.asList(0, "2.1.0"), Arrays.asList(data(check, "needUpdate"), data(check, "version")));
        // a device id the home lacks
        assertEquals(201, dart.call("cheakMcuVersion", "devId", "ghost").get("code"));
    }
}
