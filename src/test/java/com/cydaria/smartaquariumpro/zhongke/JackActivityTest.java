/*
 * Drives JackActivity for outlet position 2 of a strip paired in setUp and checks what it shows
 * and sends for the device's dps. Each test feeds a device answer through Tanks.report, lets the
 * screen react, then reads the last command stored for a dp with Tanks.dp. The commands for this
 * outlet start with "02" and end with the "random" value read from ShareUtils, so setUp reads it
 * once and every expected string appends it.
 */
package com.cydaria.smartaquariumpro.zhongke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.i8.m.TimerExpandBean;
import com.cydaria.smartaquariumpro.scene.Tanks;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J40: one outlet of a 6-outlet strip (row 2, as the strip screen opens it). */
@RunWith(RobolectricTestRunner.class)
public class JackActivityTest {
    // on Mon-Fri 07:30-08:00 open, enabled; once 21:00-21:30 close, disabled
    static final String T1 = "01011f07300800" + "00" + "00000000";
    static final String T2 = "02000021002130" + "01" + "00000000";
    private JackActivity a;
    /**
     * Read after setup, so it matches the timer request the activity sends on opening, which the
     * first assertion checks.
     */
    private String random;

    @Before
    public void setUp() {
        Map<String, Object> dps = new HashMap<>();
        // Six outlet names joined by ¥; for position 2 the screen's title is the fourth, n4.
        dps.put("112", "n1¥n2¥n3¥n4¥n5¥n6");
        // Pairs a fresh device with dp 112 already set, so the screen can read the names when it
        // is created.
        Strip.pair("wgs7oxw3x92c7qzs", dps);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), JackActivity.class).putExtra("position", 2);
        a = Robolectric.buildActivity(JackActivity.class, i).setup().get();
        random = ShareUtils.getString(a, "random");
        // Runs the work queued while opening, so the requests made on opening are stored before
        // any test reads them.
        Tanks.idle();
    }

    private String title() {
        return ((TextView) a.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void timersFromDp104AreListedToggledAndDeleted() {
        assertEquals("n4", title());
        // Opening asks for the timer list: dp 104 with only the outlet prefix and random.
        assertEquals("02" + random, Tanks.dp(Strip.DEV, "104"));
        // The answer carries two records, T1 then T2, between a leading prefix and a trailing
        // 1234; T1 lands in the open group and T2 in the other.
        Tanks.report(Strip.DEV, "104", "01000201005a0100" + T1 + T2 + "1234");
        ExpandableListView list = a.findViewById(R.id.expand_list);
        JackTimerAdapter adapter = (JackTimerAdapter) list.getExpandableListAdapter();
        List<TimerExpandBean> groups = adapter.getList();
        assertEquals(2, groups.size());
        assertEquals(a.getString(R.string.open_tasks), groups.get(0).groupName);
        // getChildView builds a new row for group 0, child 0, which is T1's; its switch is clicked
        // below.
        View row = adapter.getChildView(0, 0, false, null, list);
        assertEquals("07:30-08:00", ((TextView) row.findViewById(R.id.title_tv)).getText().toString());
        // Each weekday name is followed by a space, the last one included.
        assertEquals("Monday Tuesday Wednesday Thursday Friday ", ((TextView) row.findViewById(R.id.type_tv)).getText().toString());
        View closed = adapter.getChildView(1, 0, false, null, list);
        assertEquals(a.getString(R.string.execute_once), ((TextView) closed.findViewById(R.id.type_tv)).getText().toString());
        // toggle the enabled timer: same record with enable 00
        row.findViewById(R.id.sw).performClick();
        Tanks.idle();
        assertEquals("0201001f07300800" + "00" + "00000000" + random, Tanks.dp(Strip.DEV, "103"));
        // delete by long press and OK: slot and 22 zeros; the 103 answer asks for the list again
        list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        Tanks.idle();
        assertEquals("0201" + "0000000000000000000000" + random, Tanks.dp(Strip.DEV, "103"));
        assertEquals("02" + random, Tanks.dp(Strip.DEV, "104"));
    }

    @Test
    public void addAndEditOpenTheTimerEditorsForThisOutlet() {
        // Only one record this time, so the add screen gets a list of one.
        Tanks.report(Strip.DEV, "104", "01000201005a0100" + T1 + "1234");
        a.findViewById(R.id.add_timer_tv).performClick();
        // putong_timer picks the common timer type, which reaches the editor as
        // ValueUtils.TIMER_COMMON.
        ShadowDialog.getLatestDialog().findViewById(R.id.putong_timer).performClick();
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(ArrangementBaseTimerActivity.class.getName(), add.getComponent().getClassName());
        // The position goes to the editor as the two-digit string "02", not the int 2 this screen
        // was opened with.
        assertEquals("02", add.getStringExtra("position"));
        assertEquals(ValueUtils.TIMER_COMMON, add.getStringExtra(ValueUtils.TIMER_TYPE));
        // The current timers reach the editor through the static ValueUtils.list, not through the
        // intent.
        assertEquals(1, ValueUtils.list.size());
        ExpandableListView list = a.findViewById(R.id.expand_list);
        // Flat position 1 is T1's row; clicking it opens the same editor with the record prefixed
        // by the outlet.
        list.performItemClick(null, 1, 0);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(ArrangementBaseTimerActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("02" + T1, edit.getStringExtra("command"));
        // The chosen record is also parsed into ValueUtils.timerBean; 07:30 is T1's start.
        assertEquals("07:30", ValueUtils.timerBean.starTime);
    }

    @Test
    public void defaultStateAndDelayFromDp102AreShownAndSent() {
        // Outlet 02's answer: default state 01 and delay 005a, which is 90 seconds in hex and is
        // shown as 01m30s.
        Tanks.report(Strip.DEV, "102", "01000201" + "01" + "005a");
        CheckBox box = a.findViewById(R.id.checkbox);
        assertEquals("01m30s", ((TextView) a.findViewById(R.id.delay_tv)).getText().toString());
        assertEquals(true, box.isChecked());
        // Clicking flips the box and sends the new state 00 with the delay unchanged.
        box.performClick();
        Tanks.idle();
        assertFalse(box.isChecked());
        assertEquals("02" + "01" + "00" + "005a" + random, Tanks.dp(Strip.DEV, "102"));
        // another outlet's answer changes nothing here
        Tanks.report(Strip.DEV, "102", "01000301" + "00" + "0000");
        assertEquals("01m30s", ((TextView) a.findViewById(R.id.delay_tv)).getText().toString());
    }

    @Test
    public void renamedOutletsFromDp112() {
        // A new name list from the device changes the title to its fourth entry.
        Tanks.report(Strip.DEV, "112", "a¥b¥c¥d¥e¥f");
        assertEquals("d", title());
        // ll_right opens the rename dialog with an et field and an OK button.
        a.findViewById(R.id.ll_right).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et)).setText("pump");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        Tanks.idle();
        // the names JackActivity read when it opened, with this outlet's replaced
        assertEquals("n1¥n2¥n3¥pump¥n5¥n6", Tanks.dp(Strip.DEV, "112"));
        assertEquals("pump", title());
    }

    @Test
    public void openedWithoutADeviceTheDelayedRequestDoesNotCrash() {
        // Clears the device id that setUp set, so a second screen opens with none.
        ValueUtils.devId = null;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), JackActivity.class).putExtra("position", 2);
        JackActivity j = Robolectric.buildActivity(JackActivity.class, i).setup().get();
        // Runs 2500 ms of queued work, so the delayed request named in the test fires with no
        // device id; the test then checks only that the screen is still open.
        Tanks.run(2500);
        assertFalse(j.isFinishing());
    }
}
