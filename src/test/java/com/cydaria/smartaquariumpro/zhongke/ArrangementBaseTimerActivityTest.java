/*
 * Tests ArrangementBaseTimerActivity against a fake socket. Each test opens the editor for jack 00
 * as a common timer, sets a closing timer from 08:00 to 10:00 through the time pickers, and saves.
 * The saved timer goes out on dp 103 with the stored random suffix appended. The editor stays open
 * until a dp 103 reply is reported back. ValueUtils.list, a static list of existing timers,
 * decides whether the new timer is refused as an overlap.
 */
package com.cydaria.smartaquariumpro.zhongke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.i8.m.TimerBean;
import com.cydaria.smartaquariumpro.scene.Tanks;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.zhongke.smart_socket.SocketDevice;
import com.tuya.smart.home.sdk.DeviceSide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

/** J35, the basic timer editor as SmartSocketActivity opens it: save sends dp 103, the device's reply ends it. */
@RunWith(RobolectricTestRunner.class)
public class ArrangementBaseTimerActivityTest {
    /**
     * The suffix the app appends to each command, read after pairing so it matches what the editor
     * reads.
     */
    private String random;

    @Before
    public void setUp() {
        SocketDevice.pair(new HashMap<>());
        random = ShareUtils.getString(RuntimeEnvironment.getApplication(), "random");
    }

    private ArrangementBaseTimerActivity open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ArrangementBaseTimerActivity.class)
                .putExtra("position", "00").putExtra(ValueUtils.TIMER_TYPE, ValueUtils.TIMER_COMMON);
        ArrangementBaseTimerActivity a = Robolectric.buildActivity(ArrangementBaseTimerActivity.class, i).setup().get();
        // Lets the asynchronous work started by setup finish before the test clicks anything.
        Tanks.idle();
        return a;
    }

    /** 08:00 to 10:00, closing, on Mondays (or once). */
    private static void closeMornings(ArrangementBaseTimerActivity a, boolean monday) {
        a.findViewById(R.id.start_time_view).performClick();
        // Each pick answers the picker opened by the preceding click, so the click must come
        // first.
        SocketDevice.pick(8, 0);
        a.findViewById(R.id.end_time_view).performClick();
        SocketDevice.pick(10, 0);
        a.findViewById(R.id.close_tv).performClick();
        if (monday) a.findViewById(R.id.week_1).performClick();
        a.findViewById(R.id.save_tv).performClick();
        Tanks.idle();
    }

    @Test
    public void addSendsTheTimerAndTheDevicesReplyClosesTheEditor() {
        ArrangementBaseTimerActivity a = open();
        assertEquals("Add timer", ((TextView) a.findViewById(R.id.title)).getText().toString());
        closeMornings(a, true);
        // jack 00, slot 00, on, Monday, 08:00-10:00, close, no parameters
        assertEquals("00000101080010000100000000" + random, Tanks.dp(SocketDevice.DEV, "103"));
        assertFalse(a.isFinishing());
        // Only this reply ends the editor. After it, the editor has also written dp 104 with
        // position 00 and the suffix.
        Tanks.report(SocketDevice.DEV, "103", "0100030000");
        assertTrue(a.isFinishing());
        assertEquals("00" + random, Tanks.dp(SocketDevice.DEV, "104"));
    }

    @Test
    public void anOverlapWithAListedTimerIsRefused() {
        TimerBean listed = new TimerBean();
        // on, once, 09:00-11:00: a one-shot timer clashes with it on any day
        listed.command = "00" + "0101000900110000" + "00000000";
        // The list is static and shared with other tests, so it is replaced here before the editor
        // opens and reads it.
        ValueUtils.list = new ArrayList<>();
        ValueUtils.list.add(listed);
        ArrangementBaseTimerActivity a = open();
        // The new one-shot timer, 08:00 to 10:00, shares 09:00 to 10:00 with the listed one.
        // Saving therefore shows i8_test2 and sends nothing.
        closeMornings(a, false);
        assertEquals(a.getString(R.string.i8_test2), ShadowToast.getTextOfLatestToast());
        assertNull(Tanks.dp(SocketDevice.DEV, "103"));
    }

    @Test
    public void onFirmware132TheDeviceAssignsTheSlot() {
        DeviceSide.setFirmware(SocketDevice.DEV, "1.0.0", "1.3.2");
        ArrangementBaseTimerActivity a = open();
        closeMornings(a, true);
        // On firmware 1.3.2 the first send differs from the plain add only in its third byte, 00
        // instead of 01.
        assertEquals("00000001080010000100000000" + random, Tanks.dp(SocketDevice.DEV, "103"));
        Tanks.report(SocketDevice.DEV, "103", "0100070000");
        // The device's reply carried slot 07, so the editor resends with slot 07 and the third
        // byte set to 01. Only the reply to this second send closes the editor.
        assertEquals("00070101080010000100000000" + random, Tanks.dp(SocketDevice.DEV, "103"));
        assertFalse(a.isFinishing());
        Tanks.report(SocketDevice.DEV, "103", "0100070000");
        assertTrue(a.isFinishing());
    }
}
