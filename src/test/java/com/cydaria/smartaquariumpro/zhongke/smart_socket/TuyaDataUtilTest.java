/*
 * Feeds dp values straight into TuyaDataUtil.analysisDp and reads what its DpReturn callback
 * receives: delays and timers per jack from dp 104, switch states from dp 107 and the countdown
 * from dp 14. The util is a shared instance, so setUp sets its jack count and a fresh callback
 * before each test.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cydaria.smartaquariumpro.i8.m.TimerBean;

import com.cydaria.smartaquariumpro.scene.Tanks;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

/** The dp formats TuyaDataUtil parses: 104 (delay and timers), 107 (switches), 9/14 (countdown). */
@RunWith(RobolectricTestRunner.class)
public class TuyaDataUtilTest {
    /** A loop timer (slot 01, on, Monday+Tuesday, 08:00-10:00, on 0h05 every 0h30), a basic one (off, once, close 12:00-13:00). */
    static final String LOOP = "0101030800100002" + "0005001e";
    /**
     * Each timer record is 24 chars, a 16-char body and an 8-char tail; the basic timer's tail is
     * all zeros.
     */
    static final String BASIC = "0200001200130001" + "00000000";
    /** Header: reply, jack 00, delay on, 90 s, default state 01; the timers; 4 trailing chars. */
    static final String DP104 = "0100" + "00" + "01" + "005a" + "01" + "00" + LOOP + BASIC + "1234";

    /**
     * Filled by the callback; each stays null until the callback runs for its dp.
     */
    private HashMap<String, List<TimerBean>> times;
    private HashMap<String, TuyaDataUtil.DelayTimeBean> delays;
    private String[] switches;
    private String countDown;

    @Before
    public void setUp() {
        SocketDevice.pair(new HashMap<>());
        TuyaDataUtil util = TuyaDataUtil.getInstance(RuntimeEnvironment.getApplication());
        // Three jacks, the number of dp 107 states read below.
        util.setNumberOfJacks(3);
        util.setDpReturn(new TuyaDataUtil.DpReturn() {
            public void jackStateOfPosition(String position, boolean isOn) { }
            public void timeList(HashMap<String, List<TimerBean>> t) { times = t; }
            public void powerOnDelay(HashMap<String, TuyaDataUtil.DelayTimeBean> d) { delays = d; }
            public void switchState(String[] states) { switches = states; }
            public void power(String power) { }
            public void timeStateChange() { }
            public void countDown(String key, int seconds) { countDown = key + ":" + seconds; }
        });
    }

    /**
     * The value goes to the cloud's device and also, as a one-entry map, straight into analysisDp.
     */
    private void report(String dp, Object value) {
        Tanks.report(SocketDevice.DEV, dp, value);
        HashMap<String, Object> m = new HashMap<>();
        m.put(dp, value);
        TuyaDataUtil.getInstance(RuntimeEnvironment.getApplication()).analysisDp(m);
    }

    @Test
    public void dp104GivesTheDelayAndTheTimersOfTheJack() {
        report("104", DP104);
        TuyaDataUtil.DelayTimeBean d = delays.get("00");
        assertEquals("01", d.defaultStatus);
        assertTrue(d.switchStatus);
        // 005a is 90 s, split into 1 minute and "30" seconds.
        assertEquals(1, d.min);
        assertEquals("30", d.secS);
        List<TimerBean> list = times.get("00");
        assertEquals(2, list.size());
        TimerBean loop = list.get(0);
        assertEquals("00" + LOOP, loop.command);
        assertEquals(2, loop.timerType);
        assertTrue(loop.isOpen);
        assertEquals("08:00", loop.starTime);
        // 0005 and 001e are 5 and 30 minutes, shown as 00:05 and 00:30.
        assertEquals("00:05", loop.durationS);
        assertEquals("00:30", loop.cycleTimeS);
        // Day bits 03 give Monday and Tuesday, each name followed by a space.
        assertEquals("Monday Tuesday ", loop.typeTv);
        TimerBean basic = list.get(1);
        assertEquals(1, basic.timerType);
        assertFalse(basic.isOpen);
        assertEquals("Once", basic.typeTv);
        assertEquals("Off", basic.state);
        // The slot comes from the first two chars of the record.
        assertEquals("02", basic.timerPosition);
    }

    @Test
    public void dp104NotMarkedAsReplyAndCutRecordsAreIgnored() {
        // A first byte of 00 instead of 01 means the value is not a reply, so the callback never
        // runs and times stays null.
        report("104", "00" + DP104.substring(2));
        assertNull(times);
        // The first 30 chars keep the 16-char header and only 14 chars of LOOP, less than a
        // 24-char record, so jack 00 gets an empty list.
        report("104", DP104.substring(0, 30) + "1234");
        assertTrue(times.get("00").isEmpty());
    }

    @Test
    public void dp107SwitchBitsFromTheRight() {
        // 05 is binary 101, read from the right: jack 0 is on, jack 1 is off and jack 2 is on.
        report("107", "0000" + "05");
        assertEquals("1", switches[0]);
        assertEquals("0", switches[1]);
        assertEquals("1", switches[2]);
    }

    @Test
    public void countdownSecondsDropTheFraction() {
        HashMap<String, Object> m = new HashMap<>();
        // A double of 30.0 comes back as 30 seconds under key 14.
        m.put("14", 30.0);
        TuyaDataUtil.getInstance(RuntimeEnvironment.getApplication()).analysisDp(m);
        assertEquals("14:30", countDown);
    }
}
