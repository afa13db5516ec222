/*
 * Robolectric tests for the temperature history screen. Each test pairs a fresh controller, feeds
 * dp 6 reports stamped with chosen times through DeviceSide, and opens HistoryActivity with a unit
 * extra. It then turns the activity's chart list into "label=value" text and compares that text
 * with the expected result. The day view buckets readings into quarter-hour labels for the picked
 * day, and the month view averages each day in the shown unit.
 */
package com.cydaria.smartaquariumpro.zhongke.temperature_control_socket;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.scene.Tanks;
import com.cydaria.smartaquariumpro.zhongke.temperature_control_socket.view.MyLineChart;
import com.tuya.smart.home.sdk.DeviceSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    /**
     * Starts from now. A positive dayOfMonth first pins the day within the current month, then
     * dayOffset shifts it. Seconds and milliseconds are left as they are now. For example, at(-1,
     * 0, 10, 40) gives yesterday at 10:40 plus the current seconds.
     */
    private static long at(int dayOffset, int dayOfMonth, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        if (dayOfMonth > 0) c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTimeInMillis();
    }

    /** dp 6 reported in tenths of a degree, as the controller does. */
    private static void report(int value, long time) {
        DeviceSide.reportDps("dev-temp-1", Tanks.dps("6", value), time);
    }

    /** Opened as the controller screen's history row opens it. */
    private static HistoryActivity open(String unit) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class);
        intent.putExtra("temperatureType", unit);
        HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        // Lets work that setup posted to the main looper run, so the chart is filled before the
        // checks.
        shadowOf(getMainLooper()).idle();
        return a;
    }

    private static String chart(HistoryActivity a) {
        StringBuilder s = new StringBuilder();
        // Entries are joined in list order, so the expected strings also fix the order of the
        // buckets.
        for (MyLineChart.Entry e : a.list) s.append(e.getLable()).append('=').append(e.getValue()).append(' ');
        return s.toString().trim();
    }

    @Test
    public void theDayViewShowsTheFifteenMinutePathOfThePickedDay() {
        TcsDevice.pair("dev-temp-1", "maanm7oydkewyydj", "6", 250);
        report(251, at(0, 0, 9, 5));
        report(262, at(0, 0, 9, 20));
        report(244, at(-1, 0, 10, 40));
        HistoryActivity a = open("c");
        // A report of 251 at 09:05 becomes 09:00=25.1 and 262 at 09:20 becomes 09:15=26.2.
        // Yesterday's 10:40 report is left out of today's view.
        assertEquals("09:00=25.1 09:15=26.2", chart(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.data_box).getVisibility());

        a.findViewById(R.id.rt_tip).performClick();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Tanks.pick answers the date dialog that the rt_tip tap opened, and yesterday's lone
        // 10:40 report then shows under the 10:30 bucket.
        Tanks.pick(yesterday);
        shadowOf(getMainLooper()).idle();
        assertEquals("10:30=24.4", chart(a));
    }

    @Test
    public void theMonthViewShowsDailyAveragesInTheShownUnit() {
        TcsDevice.pair("dev-temp-1", "maanm7oydkewyydj", "6", 250);
        report(250, at(0, 1, 3, 0));
        report(252, at(0, 1, 4, 0));
        report(249, at(0, 2, 3, 0));
        HistoryActivity a = open("f");
        a.findViewById(R.id.month).performClick();
        shadowOf(getMainLooper()).idle();
        // Calendar.MONTH counts from zero, so one is added to match the two-digit month in the
        // labels.
        String mm = String.format("%02d", Calendar.getInstance().get(Calendar.MONTH) + 1);
        // Day 1 averages (250+252)/2 = 251 tenths, which is 25.1 C or 77.18 F, shown as 77.2. Day
        // 2 is 24.9 C, which is 76.82 F, shown as 76.8.
        assertEquals(mm + "/01=77.2 " + mm + "/02=76.8", chart(a));
    }

    @Test
    public void aDayWithoutReportsShowsNoData() {
        TcsDevice.pair("dev-temp-1", "maanm7oydkewyydj", "6", 250);
        // Opened with no unit at all and no reports, the screen must swap the chart box for the
        // no-data text.
        HistoryActivity a = open(null);
        assertEquals("", chart(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_data_text).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.data_box).getVisibility());
    }
}
