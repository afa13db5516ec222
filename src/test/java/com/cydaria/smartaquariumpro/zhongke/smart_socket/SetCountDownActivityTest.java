/*
 * Opens the countdown screen in its two modes and checks the value that the save button writes to
 * the cloud's device. Type 1 sends the picked time in seconds on dp 14, and type 0 sends a
 * hex-built power-on delay command on dp 102. Each test starts from a freshly paired socket.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_socket;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;

import com.cydaria.smartaquariumpro.scene.Tanks;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** J36: a countdown set (dp 14) and a power-on delay set (dp 102), as SmartSocketActivity opens them. */
@RunWith(RobolectricTestRunner.class)
public class SetCountDownActivityTest {

    @Before
    public void setUp() {
        SocketDevice.pair(new HashMap<>());
    }

    /**
     * setClass points the given intent at the screen and keeps its extras.
     */
    private SetCountDownActivity open(Intent extras) {
        return Robolectric.buildActivity(SetCountDownActivity.class,
                extras.setClass(RuntimeEnvironment.getApplication(), SetCountDownActivity.class)).setup().get();
    }

    @Test
    public void countdownIsSentInSecondsOnDp14() {
        SetCountDownActivity a = open(new Intent().putExtra("type", 1));
        TextView time = a.findViewById(R.id.tv_time);
        assertEquals("00:00:00", time.getText().toString());
        time.performClick();
        SocketDevice.pick(1, 2, 3);
        assertEquals("01:02:03", time.getText().toString());
        a.findViewById(R.id.save_tv).performClick();
        Tanks.idle();
        // The three wheels are hours, minutes and seconds: 1 × 3600 + 2 × 60 + 3 = 3723.
        assertEquals(3723, Tanks.dp(SocketDevice.DEV, "14"));
    }

    @Test
    public void powerOnDelayIsSentOnDp102() {
        SetCountDownActivity a = open(new Intent().putExtra("type", 0)
                .putExtra("initTimeString", "00:00").putExtra("defaultStatus", "01"));
        a.findViewById(R.id.tv_time).performClick();
        // With two values the wheels are minutes and seconds: 1 min 30 s is 90 s, which is 005a in
        // four hex digits.
        SocketDevice.pick(1, 30);
        a.findViewById(R.id.save_tv).performClick();
        Tanks.idle();
        // jack "00", default state "01", enabled "01", 90 s as hex, then the stored device key and random
        String v = (String) Tanks.dp(SocketDevice.DEV, "102");
        assertEquals("000101005a", v.substring(0, 10));
    }
}
