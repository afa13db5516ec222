/*
 * Tests CurrencyDpHandle.dp_103, which turns a timer on jack "00" into the hex command string for
 * dp 103, or returns null for an unknown mode and "-1" when the timer clashes with one in
 * ValueUtils.list. setUp pairs a SocketDevice, opens ArrangementBaseTimerActivity at position
 * "00", and computes the tail every built command ends with. Commands read as slot, enable flag,
 * day byte, start and end as HHMM, then mode and its parameters; for example Monday plus Sunday
 * gives day byte 41. ValueUtils.list is static, so each test sets it before calling dp_103.
 */
package com.cydaria.smartaquariumpro.currency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.cydaria.smartaquariumpro.BaseActivity;
import com.cydaria.smartaquariumpro.i8.m.TimerBean;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.zhongke.ArrangementBaseTimerActivity;
import com.cydaria.smartaquariumpro.zhongke.smart_socket.SocketDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

/** dp_103: the dp 103 command of each timer kind, and the overlap check against ValueUtils.list. */
@RunWith(RobolectricTestRunner.class)
public class CurrencyDpHandleTest {
    private BaseActivity activity;
    private CurrencyDpHandle handle;
    private String tail;

    @Before
    public void setUp() {
        // Pairs a device with an empty map so the activity has a device to work against.
        SocketDevice.pair(new HashMap<>());
        activity = Robolectric.buildActivity(ArrangementBaseTimerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArrangementBaseTimerActivity.class)
                        .putExtra("position", "00")).setup().get();
        handle = new CurrencyDpHandle(activity);
        // The suffix of every built command: the stored device id followed by the stored "random"
        // value.
        tail = ShareUtils.getString(activity, ValueUtils.devId) + ShareUtils.getString(activity, "random");
    }

    /** A timer on jack 00 from start to end; days are week_1 (Monday) .. week_7 indexes. */
    private static TimerBean timer(String start, String end, int... days) {
        // All seven map1 entries are filled with "false" first, so days not passed are explicitly
        // off rather than absent.
        TimerBean t = new TimerBean();
        t.switchPosition = "00";
        t.timerPosition = "00";
        t.timerEnable = "01";
        t.starTime = start;
        t.endTime = end;
        t.durationS = "00:05";
        for (int i = 0; i < 7; i++) t.map1.put(i, "false");
        for (int d : days) t.map1.put(d, "true");
        return t;
    }

    /**
     * Minutes since midnight from "HH:MM", e.g. "08:00" gives 8 * 60 + 0 = 480; the colon must sit
     * at index 2.
     */
    private static int min(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    private String dp103(TimerBean t, String mode) {
        // Passes start and end in minutes plus 90, which the loop case encodes as 01 hour 1e (30)
        // minutes.
        return handle.dp_103(activity, t, min(t.starTime), min(t.endTime), 90, mode);
    }

    /** A stored timer as the device lists it: "00" + its 24-char record. */
    private static void stored(String record) {
        // Replaces ValueUtils.list with exactly one timer whose command is "00" plus the record,
        // matching the layout dp_103 produces.
        TimerBean t = new TimerBean();
        t.command = "00" + record;
        ValueUtils.list = new ArrayList<>();
        ValueUtils.list.add(t);
    }

    @Test
    public void commandsOfEachKind() {
        // A null list leaves nothing to check against, so every valid mode yields a command.
        ValueUtils.list = null;
        // Monday and Sunday: bits 0 and 6 -> 0x41
        assertEquals("0000014108001000" + "01" + "00000000" + tail, dp103(timer("08:00", "10:00", 0, 6), "01"));
        // No days selected gives day byte 00; start and end appear as plain digits, 0800 and 1000.
        assertEquals("0000010008001000" + "00" + "00000000" + tail, dp103(timer("08:00", "10:00"), "00"));
        // loop: on 0h05 every 90 min = 1h30
        assertEquals("0000010208001000" + "02" + "0005" + "011e" + tail, dp103(timer("08:00", "10:00", 1), "1"));
        // progressive: step 5, then 90 / 10 - 5 = 4, padded to six chars
        TimerBean progressive = timer("08:00", "10:00", 1);
        // In progressive mode durationS is a bare step, written as the two-character "05" rather
        // than the "00:05" loop form.
        progressive.durationS = "5";
        progressive.secondNum = 10;
        assertEquals("0000010208001000" + "03" + "05" + "000004" + tail, dp103(progressive, "2"));
        // A mode outside the known ones yields null rather than a command.
        assertNull(dp103(timer("08:00", "10:00"), "7"));
    }

    @Test
    public void repeatingTimersClashOnlyOnACommonDay() {
        // Stored record: slot 01, enabled, day byte 01 (Monday only), 08:00 to 10:00.
        stored("0101010800100000" + "00000000");
        // Tuesday only (day byte 02) overlaps 09:00 to 10:00 in time but shares no day bit with
        // 01, so a command is built.
        assertEquals("0000010209001100", dp103(timer("09:00", "11:00", 1), "00").substring(0, 16));
        // Adding Monday makes day byte 03, sharing bit 0 with the stored timer while the hours
        // overlap, so "-1" comes back.
        assertEquals("-1", dp103(timer("09:00", "11:00", 0, 1), "00"));
        // an edited timer in slot 02 clashes with the stored one in slot 01
        TimerBean edited = timer("09:00", "11:00", 0);
        // Characters 2 to 3 of this command give slot 02, while the stored record is in slot 01.
        edited.command = "0002014109001100" + "00000000" + "0000";
        assertEquals("-1", dp103(edited, "00"));
    }
}
