/*
 * Drives the socket screen opened from the intent the Flutter host produced, with the device
 * paired with dp 1 false and dp 19 at 52. The tests cover the switch and the child lock, the
 * timers from dp 104 as they are listed, toggled, edited, added and deleted, and the dp 14
 * countdown. Commands the screen sends are read back as dp values of the cloud's device, and
 * device reports arrive through Tanks.report. Every controller opened is kept so that tearDown can
 * close it, including screens reopened mid-test.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_socket;

import static com.cydaria.smartaquariumpro.scene.Tanks.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.scene.Tanks;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.zhongke.ArrangementBaseTimerActivity;
import com.cydaria.smartaquariumpro.zhongke.ArrangementLoopTimerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J34-J36 on the socket screen, opened as MethodChannels opens the smart socket (type 1). */
@RunWith(RobolectricTestRunner.class)
public class SmartSocketActivityTest {
    private static final List<ActivityController<SmartSocketActivity>> opened = new ArrayList<>();
    private SmartSocketActivity a;
    /**
     * The "random" value stored at pairing; dp 101 and dp 103 commands end with it, so each
     * expected value appends it.
     */
    private String tail;

    @Before
    public void setUp() {
        Map<String, Object> dps = new HashMap<>();
        dps.put("1", false);
        dps.put("19", 52);
        SocketDevice.pair(dps);
        tail = ShareUtils.getString(RuntimeEnvironment.getApplication(), "random");
        a = open().get();
    }

    /**
     * Idles the main looper after setup so the screen's start-up work has run before any
     * assertion; recording the controller lets tearDown destroy it.
     */
    private static ActivityController<SmartSocketActivity> open() {
        ActivityController<SmartSocketActivity> c = Robolectric.buildActivity(SmartSocketActivity.class, new Intent(SocketDevice.screen)).setup();
        Tanks.idle();
        opened.add(c);
        return c;
    }

    @After
    public void tearDown() {
        // Each screen goes through pause, stop and destroy in lifecycle order; clearing the static
        // list keeps the next test from closing them again.
        for (ActivityController<SmartSocketActivity> c : opened) c.pause().stop().destroy();
        opened.clear();
    }

    /**
     * Returns the drawable resource the icon was created from, so on, off and lock states compare
     * by resource id.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Measures and lays out the list in a 1000 × 5000 box so the adapter binds its rows; without
     * this layout the RecyclerView has no children to return.
     */
    private View row(int i) {
        RecyclerView rv = a.findViewById(R.id.rv);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        return rv.getChildAt(i);
    }

    @Test
    public void j34SwitchPowerAndChildLock() {
        assertEquals(R.drawable.i1_off, icon(R.id.img_switch));
        assertEquals("52.0", ((TextView) a.findViewById(R.id.tv_power)).getText().toString());
        a.findViewById(R.id.img_switch).performClick();
        Tanks.idle();
        // The click writes dp 101 as "0001" followed by tail; the icon is checked as on only after
        // the device itself reports dp 1 true.
        assertEquals("0001" + tail, Tanks.dp(SocketDevice.DEV, "101"));
        Tanks.report(SocketDevice.DEV, "1", true);
        assertEquals(R.drawable.i1_on, icon(R.id.img_switch));
        Tanks.report(SocketDevice.DEV, "19", 480);
        assertEquals("480.0", ((TextView) a.findViewById(R.id.tv_power)).getText().toString());

        // With the child lock on (icon i8_s2), the switch only shows a toast, and dp 101 keeps the
        // earlier command.
        a.findViewById(R.id.vChip).performClick();
        assertEquals(R.drawable.i8_s2, icon(R.id.vChip));
        a.findViewById(R.id.img_switch).performClick();
        Tanks.idle();
        assertEquals("继续操作请先打开童锁!", ShadowToast.getTextOfLatestToast());
        assertEquals("0001" + tail, Tanks.dp(SocketDevice.DEV, "101"));
        // kept: the screen opens locked again; another socket opens unlocked
        a = open().get();
        assertEquals(R.drawable.i8_s2, icon(R.id.vChip));
        SocketDevice.pair("socket-2", new HashMap<>());
        a = open().get();
        assertEquals(R.drawable.i8_s1, icon(R.id.vChip));
    }

    @Test
    public void j35TimersListedToggledEditedAndDeleted() {
        // The dp 104 fixture holds a power-on delay and two timers, which gives three rows.
        Tanks.report(SocketDevice.DEV, "104", TuyaDataUtilTest.DP104);
        RecyclerView rv = a.findViewById(R.id.rv);
        assertEquals(3, rv.getAdapter().getItemCount());
        // the power-on delay, then the timer that is on, then the one that is off
        assertEquals("08:00-10:00", text(row(1), R.id.title_tv));
        assertEquals("12:00-13:00", text(row(2), R.id.title_tv));

        // Row 1 holds the loop timer, whose command is "00" + LOOP; toggling it writes that
        // command back on dp 103 with tail appended.
        row(1).findViewById(R.id.sw).performClick();
        Tanks.idle();
        // chars 4-5, the timer's on flag, turned off
        assertEquals("0001" + "00" + TuyaDataUtilTest.LOOP.substring(4) + tail, Tanks.dp(SocketDevice.DEV, "103"));

        // A tap on a timer row opens the editor for its kind: the basic timer goes to
        // ArrangementBaseTimerActivity with its full command, and ValueUtils.timerBean is marked
        // as an edit.
        row(2).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(ArrangementBaseTimerActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("00" + TuyaDataUtilTest.BASIC, edit.getStringExtra("command"));
        assertTrue(ValueUtils.timerBean.edit);
        row(1).performClick();
        assertEquals(ArrangementLoopTimerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // a long press opens the delete dialog alone, not the editor as well when the finger lifts
        long down = SystemClock.uptimeMillis();
        // After the down event the looper runs 100 ms past the long-press timeout, so the long
        // press fires before the up event arrives.
        row(2).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        row(2).dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        Tanks.idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        Tanks.idle();
        // Deleting writes jack "00" and slot "02", followed by 22 zeros and tail; once the device
        // reports dp 104 with only the header and LOOP, the list shrinks to two rows.
        assertEquals("0002" + "0000000000000000000000" + tail, Tanks.dp(SocketDevice.DEV, "103"));
        Tanks.report(SocketDevice.DEV, "104", TuyaDataUtilTest.DP104.substring(0, 16) + TuyaDataUtilTest.LOOP + "1234");
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    @Test
    public void j35AddOpensTheEditorsAsNewTimers() {
        a.onResume();
        a.findViewById(R.id.add_time).performClick();
        // The first dialog choice starts a new basic timer: position "00", the common timer type,
        // and no timerBean to edit.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv1_add_time).performClick();
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(ArrangementBaseTimerActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("00", add.getStringExtra("position"));
        assertEquals(ValueUtils.TIMER_COMMON, add.getStringExtra(ValueUtils.TIMER_TYPE));
        assertNull(ValueUtils.timerBean);
        a.findViewById(R.id.add_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv2_add_time).performClick();
        assertEquals(ArrangementLoopTimerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j36CountdownShownAndCancelled() {
        // 90 s is 1 min 30 s, so the countdown row shows minutes "01".
        Tanks.report(SocketDevice.DEV, "14", 90);
        View row = row(0);
        assertEquals(a.getString(R.string.count_down), text(row, R.id.title));
        assertEquals("01", text(row, R.id.tv_minute));
        // The row's switch cancels the countdown by writing 0 to dp 14, and the row disappears.
        row.findViewById(R.id.sw).performClick();
        Tanks.idle();
        assertEquals(0, Tanks.dp(SocketDevice.DEV, "14"));
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.rv)).getAdapter().getItemCount());
    }
}
