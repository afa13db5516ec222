/*
 * Opens ArrangementLoopTimerActivity for jack 00 as a loop timer on a fake socket and fills its
 * four time rows. It then saves and checks both the dp 103 command and that a device reply closes
 * the editor.
 */
package com.cydaria.smartaquariumpro.zhongke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.scene.Tanks;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.zhongke.smart_socket.SocketDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** J35, the loop timer editor as SmartSocketActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class ArrangementLoopTimerActivityTest {

    @Test
    public void addSendsTheLoopTimer() {
        SocketDevice.pair(new HashMap<>());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ArrangementLoopTimerActivity.class)
                .putExtra("position", "00").putExtra(ValueUtils.TIMER_TYPE, ValueUtils.TIMER_CIRCLE);
        ArrangementLoopTimerActivity a = Robolectric.buildActivity(ArrangementLoopTimerActivity.class, i).setup().get();
        Tanks.idle();
        // Rows and picks pair by index. Row r is clicked before pick r, since each pick answers
        // the picker that click opened.
        int[][] picks = {{8, 0}, {10, 0}, {0, 5}, {0, 30}};
        int[] rows = {R.id.start_time_view, R.id.end_time_view, R.id.star_time_view, R.id.en_time_view};
        for (int r = 0; r < 4; r++) {
            a.findViewById(rows[r]).performClick();
            SocketDevice.pick(picks[r]);
        }
        a.findViewById(R.id.save_tv).performClick();
        Tanks.idle();
        // once, 08:00-10:00, loop: on 0h05 every 0h30
        assertEquals("0000010008001000" + "02" + "0005" + "001e" + ShareUtils.getString(a, "random"), Tanks.dp(SocketDevice.DEV, "103"));
        Tanks.report(SocketDevice.DEV, "103", "0100040000");
        assertTrue(a.isFinishing());
    }
}
