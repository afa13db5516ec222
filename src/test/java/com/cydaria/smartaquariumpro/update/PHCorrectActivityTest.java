/*
 * Opens the PH calibration screen for a paired strip whose dps 109 and 114 hold a sensor's info
 * and data, then plays the device's replies. The extras are read back from the device bean after
 * pairing, so the screen receives exactly what the device holds. A dp 115 reply of 01 shows
 * success at 100% and lets the button close the screen, a reply of 00 shows the failure image and
 * the retry text, and a changed dp 109 report finishes the screen.
 */
package com.cydaria.smartaquariumpro.update;

import static com.cydaria.smartaquariumpro.scene.Tanks.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.scene.Tanks;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.zhongke.Strip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/** J41: PH calibration, opened with the sensor's info (dp 109) and data (dp 114) as extras. */
@RunWith(RobolectricTestRunner.class)
public class PHCorrectActivityTest {
    // sensor no. 01, id a1b2c3d4, type 01 (PH), thresholds; data: reading 0x02bc at 14-18
    static final String INFO = "0100a1b2c3d40102bc0320010000";
    static final String DATA = "0100a1b2c3d40102bc00fa";

    @Before
    public void setUp() {
        Map<String, Object> dps = new HashMap<>();
        dps.put("109", INFO);
        dps.put("114", DATA);
        // Pairing in @Before puts both strings on the device before each test opens the screen.
        Strip.pair("ph-sensor", dps);
    }

    /**
     * Set by open() and destroyed by close(), so every test must call open() before it ends.
     */
    private ActivityController<PHCorrectActivity> controller;

    private PHCorrectActivity open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PHCorrectActivity.class)
                .putExtra("info", (String) Tanks.dp(Strip.DEV, "109")).putExtra("data", (String) Tanks.dp(Strip.DEV, "114"));
        controller = Robolectric.buildActivity(PHCorrectActivity.class, i).setup();
        return controller.get();
    }

    /** Ends the screen's 25 s command timer and its progress thread. */
    @After
    public void close() {
        controller.destroy();
    }

    @Test
    public void aReplyStarting01Succeeds() {
        PHCorrectActivity a = open();
        // report publishes the dp and idles the looper, so the screen has handled the reply before
        // the asserts run.
        Tanks.report(Strip.DEV, "115", "01");
        assertEquals(a.getString(R.string.jiaozhun_success), text(a, R.id.tv));
        assertEquals("100%", text(a, R.id.progress_tv));
        a.findViewById(R.id.c_tv).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void anyOtherReplyFails() {
        PHCorrectActivity a = open();
        // A reply of 00 takes the failure path: the progress text is hidden and the failure image
        // shown in its place.
        Tanks.report(Strip.DEV, "115", "00");
        assertEquals(a.getString(R.string.calibration_error), text(a, R.id.tv));
        assertEquals(a.getString(R.string.do_it_again), text(a, R.id.c_tv));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ph_fail_iv).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.progress_tv).getVisibility());
    }

    @Test
    public void sensorPulledOutClosesTheScreen() {
        PHCorrectActivity a = open();
        // This report differs from INFO only in its first two characters; receiving it closes the
        // screen.
        Tanks.report(Strip.DEV, "109", "0000a1b2c3d40102bc0320010000");
        assertTrue(a.isFinishing());
    }
}
