/*
 * Tests i8CalculationNextTimeP.calculation, which takes a starting day index and a map of day
 * indexes 0 to 6 to timers and returns the next timer. It sets position on the timer to the day
 * where it was found and nextW when the search wrapped into the following week, and returns null
 * when no day holds a timer. Times are minutes since midnight in time and timeE.
 */
package com.cydaria.smartaquariumpro.i8.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cydaria.smartaquariumpro.i8.m.TimerBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class I8CalculationNextTimePTest {

    private static TimerBean timer(int start, int end) {
        TimerBean bean = new TimerBean();
        bean.time = start;
        bean.timeE = end;
        return bean;
    }

    /**
     * Every day from 0 to 6 gets an empty list, so calculation never meets a missing key.
     */
    private static HashMap<Integer, List<TimerBean>> week() {
        HashMap<Integer, List<TimerBean>> map = new HashMap<>();
        for (int i = 0; i < 7; i++) {
            map.put(i, new ArrayList<>());
        }
        return map;
    }

    /**
     * Built with the application context.
     */
    private final i8CalculationNextTimeP p = new i8CalculationNextTimeP(RuntimeEnvironment.getApplication());

    @Test
    public void todaysTimerStillAheadOrRunningIsNext() {
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        HashMap<Integer, List<TimerBean>> map = week();
        // Starts one minute before now (or at 0 just after midnight) and runs to 24 * 60, so it is
        // running whenever the test happens to run.
        TimerBean running = timer(Math.max(0, minute - 1), 24 * 60);
        map.get(2).add(running);
        TimerBean next = p.calculation(2, map);
        assertEquals(running, next);
        assertEquals(2, next.position);
        assertFalse(next.nextW);
    }

    @Test
    public void emptyDayLooksAtLaterDaysThenWrapsToNextWeek() {
        HashMap<Integer, List<TimerBean>> map = week();
        // 60 to 120 minutes, that is 01:00 to 02:00, on day 4.
        TimerBean friday = timer(60, 120);
        map.get(4).add(friday);
        // From day 1, days 1 to 3 are empty, so the search reaches day 4 in the same week.
        TimerBean next = p.calculation(1, map);
        assertEquals(friday, next);
        assertEquals(4, next.position);
        assertFalse(next.nextW);

        // From day 6 no later day has a timer, so the search wraps to day 4 and marks it as next
        // week.
        TimerBean wrapped = p.calculation(6, map);
        assertEquals(friday, wrapped);
        assertTrue(wrapped.nextW);
    }

    @Test
    public void noTimerAnywhereGivesNull() {
        assertNull(p.calculation(3, week()));
    }
}
