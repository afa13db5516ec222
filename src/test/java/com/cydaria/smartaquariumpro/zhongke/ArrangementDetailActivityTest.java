/*
 * Runs ArrangementDetailActivity against a fake power strip paired with preset dps, including
 * outlet names in dp 112 separated by ¥ and the power exception flag in dp 124. Tests feed device
 * reports through Tanks.report and read the app's writes back through Tanks.dp. They cover outlet
 * switching on dp 101, timers on 104, the exception answer on 111, clock sync on 122, and voltage
 * and current on 125. The product id decides whether 6, 7 or 8 outlet rows are shown.
 */
package com.cydaria.smartaquariumpro.zhongke;

import static com.cydaria.smartaquariumpro.scene.Tanks.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.i8.m.I8SwitchFragment;
import com.cydaria.smartaquariumpro.scene.Tanks;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.wdight.VerticalViewPager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** J39: the power strip screen, opened as MethodChannels opens it for a strip product id. */
@RunWith(RobolectricTestRunner.class)
public class ArrangementDetailActivityTest {
    /**
     * Product id of the six-outlet strip, also used by ArrangementSetActivityTest.
     */
    static final String SIX = "wgs7oxw3x92c7qzs";
    private ArrangementDetailActivity a;

    /**
     * Each call pairs a fresh strip and replaces a, so one test can open several products in turn.
     */
    private void open(String pid, boolean exception) {
        Map<String, Object> dps = new HashMap<>();
        dps.put("112", "a¥b¥c¥d¥e¥f¥g¥h");
        dps.put("124", exception ? "0000010000" : "0000000000");
        dps.put("19", 125);
        Strip.pair(pid, dps);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ArrangementDetailActivity.class)
                .putExtra("exception", exception);
        ActivityController<ArrangementDetailActivity> c = Robolectric.buildActivity(ArrangementDetailActivity.class, i).create().start();
        // the device answers the status query onStart sends (dp 107 "00") with its outlets: 0 and 2 on
        Tanks.report(Strip.DEV, "107", "00000500");
        a = c.postCreate(null).resume().visible().get();
        Tanks.idle();
    }

    @Test
    public void outletsOfEachStripProductAreShownAndToggled() {
        String[] pids = {SIX, "cp0p4uj84wks1lzv", "tdsxgfxw5eb2pcnm"};
        // pids[n - 6] is the product with n outlets, and rows 7 and 8 are visible only when the
        // strip has that many.
        for (int n = 6; n <= 8; n++) {
            open(pids[n - 6], false);
            assertEquals(n >= 7, a.findViewById(R.id.s7_rl).getVisibility() == View.VISIBLE);
            assertEquals(n == 8, a.findViewById(R.id.s8_rl).getVisibility() == View.VISIBLE);
            // names fill the rows from the top one down: row n gets the first
            assertEquals(String.valueOf((char) ('a' + n - 1)), text(a, R.id.hub_tv1));
            assertEquals("a", text(a, n == 6 ? R.id.hub_tv6 : n == 7 ? R.id.hub_tv7 : R.id.hub_tv8));
        }
        // These checks run on the eight-outlet strip opened last: rows that are on use #5CE2ED and
        // rows that are off use #8A8A8A.
        assertEquals(Color.parseColor("#5CE2ED"), ((TextView) a.findViewById(R.id.hub_tv1)).getCurrentTextColor());
        assertEquals(Color.parseColor("#8A8A8A"), ((TextView) a.findViewById(R.id.hub_tv2)).getCurrentTextColor());
        assertEquals(Color.parseColor("#5CE2ED"), ((TextView) a.findViewById(R.id.hub_tv3)).getCurrentTextColor());
        String random = ShareUtils.getString(a, "random");
        a.findViewById(R.id.hub_iv1).performClick();
        Tanks.idle();
        // Outlet 00 was on, so its button sends 00 then 00 to turn it off.
        assertEquals("0000" + random, Tanks.dp(Strip.DEV, "101"));
        a.findViewById(R.id.link2_switch).performClick();
        Tanks.idle();
        // The second row's switch targets outlet 01, which was off, so it sends 01 then 01.
        assertEquals("0101" + random, Tanks.dp(Strip.DEV, "101"));
        // locked: nothing is sent
        a.findViewById(R.id.i8_s).performClick();
        a.findViewById(R.id.hub_iv3).performClick();
        Tanks.idle();
        assertEquals("0101" + random, Tanks.dp(Strip.DEV, "101"));
        // a row opens that outlet's screen
        a.findViewById(R.id.s3_rl).performClick();
        // Row ids count from 1, while the position extra counts from 0.
        Intent jack = shadowOf(a).getNextStartedActivity();
        assertEquals(JackActivity.class.getName(), jack.getComponent().getClassName());
        assertEquals(2, jack.getIntExtra("position", -1));
    }

    @Test
    public void nextTimerOfAnOutletFromDp104() {
        open(SIX, false);
        // outlet 01: delay on 90 s; every day 07:30-08:00 open, enabled
        Tanks.report(Strip.DEV, "104", "01000101005a0100" + "01017f07300800" + "00" + "00000000" + "1234");
        assertTrue(text(a, R.id.timer_tv2).endsWith(" 07:30-08:00 " + a.getString(R.string.open2)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.timer_tv2_img).getVisibility());
        // The same report without the timer part leaves the outlet with no next timer, which
        // clears the text and hides the icon.
        Tanks.report(Strip.DEV, "104", "01000100005a0100" + "1234");
        assertEquals("", text(a, R.id.timer_tv2));
        assertEquals(View.GONE, a.findViewById(R.id.timer_tv2_img).getVisibility());
    }

    @Test
    public void powerExceptionDialogFromDp124IsAnswered() {
        open(SIX, false);
        assertNull(ShadowDialog.getLatestDialog());
        Tanks.report(Strip.DEV, "124", "0000010000");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.ok_tv).performClick();
        Tanks.idle();
        // The answer is dp 111 carrying only the suffix.
        assertEquals(ShareUtils.getString(a, "random"), Tanks.dp(Strip.DEV, "111"));
        assertFalse(d.isShowing());
        // Reporting the flag again and then clearing it does not bring the dismissed dialog back.
        Tanks.report(Strip.DEV, "124", "0000010000");
        Tanks.report(Strip.DEV, "124", "0000000000");
        assertFalse(d.isShowing());

        // a strip outside CommandManager's dp-111 list: the answer sends nothing
        open("vbrefpqrssjjh2ds", false);
        Tanks.report(Strip.DEV, "124", "0000010000");
        // A fresh exception report shows a new dialog, which is answered the same way.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        Tanks.idle();
        assertNull(Tanks.dp(Strip.DEV, "111"));
    }

    @Test
    public void openedWithTheExceptionTheDialogShowsAndCloseLeaves() {
        // With the exception extra set and dp 124 flagged, the dialog is already up when the
        // screen opens, and its close icon ends the screen.
        open(SIX, true);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.close_iv).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void clockIsCalibratedOnDrift() {
        open(SIX, false);
        // Opening the screen queries the clock by writing 04 to dp 122.
        assertEquals("04", Tanks.dp(Strip.DEV, "122"));
        // 2020-01-01 (weekday 3) 08:00:00, years behind: calibrate
        Tanks.report(Strip.DEV, "122", "0401140101030800" + "00");
        // 0x14 is 20, so the reported year is 2020, far behind, and the app writes 03 to
        // calibrate.
        assertEquals("03", Tanks.dp(Strip.DEV, "122"));
        // a year outside 2019-2070 only warns
        Tanks.report(Strip.DEV, "122", "0401100101030800" + "00");
        // 0x10 is 16, so the year is 2016. Dp 122 still holds the reported value, so no
        // calibration was written.
        assertEquals("0401100101030800" + "00", Tanks.dp(Strip.DEV, "122"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pagesTurnOnTheSwitchEvent() {
        open(SIX, false);
        VerticalViewPager pager = a.findViewById(R.id.v_view_pager);
        assertEquals(0, pager.getCurrentItem());
        // The bottom arrow turns to page 1, and posting I8SwitchFragment(0) on the default
        // EventBus turns back to page 0.
        a.findViewById(R.id.enter_bottom).performClick();
        assertEquals(1, pager.getCurrentItem());
        EventBus.getDefault().post(new I8SwitchFragment(0));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void voltageAndCurrentOfTheNewStripFromDp125() {
        open("7twdriffeaawqiye", false);
        // 0x08fc = 2300 is shown as 230.0, and 0x0064 = 100 is shown as 100.
        Tanks.report(Strip.DEV, "125", "08fc0064");
        assertEquals("230.0", text(a, R.id.dy));
        assertEquals("100", text(a, R.id.dl));
    }
}
