/*
 * Checks the electricity history screen against the cloud's stored dp 6 reports. Four reports are
 * backdated onto two days of the current month, the screen is opened, and its list is read in the
 * day view and then in the month view. The last clicks send three requests before any reply is
 * handled, so the list must end up holding only the day view's points.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_socket;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.scene.Tanks;
import com.tuya.smart.home.sdk.DeviceSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

/** J37: the dp 6 history by day (15-minute points) and by month (daily averages) from the cloud's history. */
@RunWith(RobolectricTestRunner.class)
public class ElectricQuantityHistoryActivityTest {

    /**
     * Only day, hour and minute are set, so year, month and seconds come from the current time;
     * the value is stored with that timestamp as its report time.
     */
    private static void report(int value, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        DeviceSide.reportDps(SocketDevice.DEV, Collections.singletonMap("6", (Object) value), c.getTimeInMillis());
    }

    @Test
    public void dayPointsAndMonthAverages() {
        SocketDevice.pair(new HashMap<>());
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Picks the 1st, or the 2nd when today is the 1st, so the two days always differ and both
        // stay in this month.
        int other = today == 1 ? 2 : 1;
        report(220, today, 8, 5);
        report(230, today, 9, 40);
        report(100, other, 12, 0);
        report(200, other, 13, 0);
        ElectricQuantityHistoryActivity a = Robolectric.buildActivity(ElectricQuantityHistoryActivity.class).setup().get();
        Tanks.idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.data_box).getVisibility());
        assertEquals(2, a.list.size());
        // The 08:05 report is labelled 08:00, the start of its 15-minute point.
        assertEquals("08:00", a.list.get(0).getLable());
        assertEquals(230f, a.list.get(1).getValue(), 0.01);

        a.findViewById(R.id.month).performClick();
        Tanks.idle();
        assertEquals(2, a.list.size());
        int first = today < other ? 0 : 1;
        // Today's average is (220 + 230) / 2 = 225 and the other day's is (100 + 200) / 2 = 150;
        // which one comes first depends on which day is earlier.
        assertEquals(225f, a.list.get(first).getValue(), 0.01);
        assertEquals(150f, a.list.get(1 - first).getValue(), 0.01);
        // The label is MM/dd, with Calendar's 0-based month shifted up by one; for March and the
        // 1st it reads 03/01.
        assertEquals(String.format("%02d/%02d", Calendar.getInstance().get(Calendar.MONTH) + 1, other), a.list.get(1 - first).getLable());

        // day, month and day again before any reply comes: only the last request's points show
        a.findViewById(R.id.day).performClick();
        a.findViewById(R.id.month).performClick();
        a.findViewById(R.id.day).performClick();
        Tanks.idle();
        assertEquals(2, a.list.size());
        assertEquals("08:00", a.list.get(0).getLable());
    }
}
