/*
 * Feeds the cloud's statistics with dp 17 energy reports on chosen dates, then opens the history
 * screen. It reads the today, total and current values, the year groups and month rows, and then
 * follows a month row to the daily bar chart. The second test checks that a socket without reports
 * gives an empty year list.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_socket;

import static com.cydaria.smartaquariumpro.scene.Tanks.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.i8.PowerDetailActivity;
import com.cydaria.smartaquariumpro.scene.Tanks;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.tuya.smart.home.sdk.DeviceSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** J37: energy by year and month from the cloud's statistics of the reported dp 17, and the month chart. */
@RunWith(RobolectricTestRunner.class)
public class SmartSocketHistoryActivityTest {

    /**
     * Reports dp 17 at noon on the given date; the 1-based month is turned into Calendar's 0-based
     * month.
     */
    private static void energy(int value, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day, 12, 0);
        DeviceSide.reportDps(SocketDevice.DEV, Collections.singletonMap("17", (Object) value), c.getTimeInMillis());
    }

    @Test
    public void yearsMonthsAndTheMonthChart() {
        SocketDevice.pair(Collections.singletonMap("19", (Object) 123));
        // Reported now, so it counts as today: 1500 shows as 1.50, because values are divided by
        // 1000.
        Tanks.report(SocketDevice.DEV, "17", 1500);
        energy(2000, 2023, 3, 10);
        energy(500, 2023, 3, 20);
        energy(250, 2022, 12, 1);
        SmartSocketHistoryActivity a = Robolectric.buildActivity(SmartSocketHistoryActivity.class).setup().get();
        Tanks.idle();
        assertEquals("1.50", text(a.getWindow().getDecorView(), R.id.today_tv));
        // The total is (1500 + 2000 + 500 + 250) / 1000 = 4.25.
        assertEquals("4.25", text(a.getWindow().getDecorView(), R.id.total_tv));
        assertEquals("123.0", text(a.getWindow().getDecorView(), R.id.current_tv));

        ExpandableListView list = a.findViewById(R.id.expand_list);
        ExpandableListAdapter years = list.getExpandableListAdapter();
        // The groups are this year, 2023 and 2022, newest first, so 2023 sits at index 1.
        assertEquals(3, years.getGroupCount());
        // newest year first
        assertEquals("2023", text(years.getGroupView(1, true, null, list), R.id.year_tv));
        View march = years.getChildView(1, 0, true, null, list);
        assertEquals("03", text(march, R.id.key_tv));
        // March 2023 sums its two reports: (2000 + 500) / 1000 = 2.50.
        assertEquals("2.50", text(march, R.id.value_tv));
        assertEquals("0.25", text(years.getChildView(2, 0, true, null, list), R.id.value_tv));

        // performItemClick takes a flat list position, so the packed position of group 1, child 0
        // is converted first.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
        list.performItemClick(march, flat, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PowerDetailActivity.class.getName(), next.getComponent().getClassName());
        // The month goes to the detail screen as yyyyMM.
        assertEquals("202303", next.getStringExtra("month"));

        PowerDetailActivity detail = Robolectric.buildActivity(PowerDetailActivity.class, next).setup().get();
        Tanks.idle();
        assertEquals("2.50", text(detail.getWindow().getDecorView(), R.id.power_data_tv));
        List<BarEntry> days = ((BarChart) detail.findViewById(R.id.bar_chart)).getData().getDataSets().get(0).getEntries();
        // There is one bar per day of March: index 9 is the 10th with 2.0, index 19 is the 20th
        // with 0.5, and days without reports are 0.
        assertEquals(31, days.size());
        assertEquals(2.0f, days.get(9).getY(), 0.001);
        assertEquals(0.5f, days.get(19).getY(), 0.001);
        assertEquals(0f, days.get(0).getY(), 0.001);
    }

    @Test
    public void noReportsShowAnEmptyHistory() {
        SocketDevice.pair(new HashMap<>());
        SmartSocketHistoryActivity a = Robolectric.buildActivity(SmartSocketHistoryActivity.class).setup().get();
        Tanks.idle();
        ExpandableListView list = a.findViewById(R.id.expand_list);
        assertTrue(list.getExpandableListAdapter().isEmpty());
    }
}
