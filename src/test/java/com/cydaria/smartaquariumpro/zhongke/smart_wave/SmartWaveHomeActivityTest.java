/*
 * Exercises the wave pump home screen on the Tanks scene. Opening the screen queries the pump on
 * dp 106 and syncs its clock on dp 107. Reports on dp 101 and dp 108 fill the slice list and the
 * power switch. A water-pump product hides the linking action. The feed dialog writes start and
 * stop commands on dp 103. Each test builds its home and pumps first; open then selects one pump
 * through the shared ValueUtils fields and starts the screen.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave;

import static com.cydaria.smartaquariumpro.zhongke.smart_wave.WaveCloud.WATER;
import static com.cydaria.smartaquariumpro.zhongke.smart_wave.WaveCloud.WAVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.scene.Tanks;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.WaveCustomBean;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.dp.DpSyncTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.qqtheme.framework.widget.WheelView;

/** J45 (home: mode, switch, query and time sync, water-pump variant) and J46 (feed). */
@RunWith(RobolectricTestRunner.class)
public class SmartWaveHomeActivityTest {

    /**
     * Select sets the ValueUtils device fields; it runs before the activity is built so that the
     * screen starts on this pump.
     */
    private static SmartWaveHomeActivity open(String devId, String productId) {
        WaveCloud.select(devId, productId);
        SmartWaveHomeActivity activity = Robolectric.buildActivity(SmartWaveHomeActivity.class).setup().get();
        Tanks.run(200);
        return activity;
    }

    @Test
    public void showsRunningModeAndSwitchAfterQueryAndTimeSync() {
        WaveCloud.home();
        WaveCloud.pump("p1", WAVE);
        SmartWaveHomeActivity activity = open("p1", WAVE);
        assertEquals("000000", Tanks.dp("p1", "106"));
        int synced = DpSyncTime.decode((String) Tanks.dp("p1", "107")).getTimestamp();
        // The sync value is milliseconds of the day, so it is compared with now within a minute
        // rather than exactly.
        assertTrue(Math.abs(DpSyncTime.now().getTimestamp() - synced) < 60_000);

        // 48 hex digits are 24 bytes, which is two whole 12-byte slices of the SPS preset, hence
        // two rows.
        Tanks.report("p1", "101", WaveCustomBean.SPS.getData().substring(0, 48));
        Tanks.report("p1", "108", false);
        RecyclerView slices = activity.findViewById(R.id.view_cur_mode_list);
        assertEquals(2, slices.getAdapter().getItemCount());
        TextView power = activity.findViewById(R.id.view_switch);
        assertEquals("OFF", power.getText().toString());

        // Clicking inverts the reported off state: dp 108 is written true and the label turns to
        // ON.
        power.performClick();
        Tanks.idle();
        assertEquals(true, Tanks.dp("p1", "108"));
        assertEquals("ON", power.getText().toString());
    }

    @Test
    public void waterPumpShowsItsOwnTitleAndNoLinking() {
        WaveCloud.home();
        WaveCloud.pump("w1", WATER);
        SmartWaveHomeActivity activity = open("w1", WATER);
        assertEquals(activity.getString(R.string.water_pump),
                activity.<TextView>findViewById(R.id.view_title).getText().toString());
        // The water-pump product gets its own title, and the linking action is GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.view_action).getVisibility());
    }

    @Test
    public void feedStartsAndStopsOnThisRoomsPumpsOfTheSameProduct() {
        WaveCloud.home();
        WaveCloud.pump("p1", WAVE);
        WaveCloud.pump("p2", WAVE);
        // p3 shares the room but has another product id, so the feed must leave it alone: its dp
        // 103 stays null.
        WaveCloud.pump("p3", "2twbidw8gmdxup5c");
        SmartWaveHomeActivity activity = open("p1", WAVE);

        activity.findViewById(R.id.view_feed).performClick();
        Dialog feed = ShadowDialog.getLatestDialog();
        TextView button = feed.findViewById(R.id.view_cancel);
        // Pressing the button before a duration is picked only shows a toast.
        button.performClick();
        assertEquals(activity.getString(R.string.device_set_feed_duration), ShadowToast.getTextOfLatestToast());

        // Once the wheel reaches 59 s, the button becomes the start action.
        dragToLast(feed.findViewById(R.id.view_seconds));
        assertEquals(activity.getString(R.string.wave_feed_start), button.getText().toString());
        button.performClick();
        Tanks.idle();
        // Start is six bytes: state 01, duration 0000003b (59), then 00. Both WAVE pumps in the
        // room receive it.
        assertEquals("010000003b00", Tanks.dp("p1", "103"));
        assertEquals("010000003b00", Tanks.dp("p2", "103"));
        assertNull(Tanks.dp("p3", "103"));

        // The same button now stops the feed: state 00 with the same duration.
        button.performClick();
        Tanks.idle();
        assertEquals("000000003b00", Tanks.dp("p1", "103"));
        assertEquals("000000003b00", Tanks.dp("p2", "103"));
    }

    @Test
    public void feedAfterAFinishedReportRunsItsReportedDuration() {
        WaveCloud.home();
        WaveCloud.pump("p1", WAVE);
        SmartWaveHomeActivity activity = open("p1", WAVE);
        // a finished 59 s feed: state 00, duration 0000003b, countdown 00000000, power 00
        Tanks.report("p1", "103", "000000003b0000000000");

        // No duration is picked here, yet the start goes out with the 59 s taken from the finished
        // report, read after Tanks.run(2000).
        activity.findViewById(R.id.view_feed).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_cancel).performClick();
        Tanks.run(2000);
        assertEquals("010000003b00", Tanks.dp("p1", "103"));
    }

    /** Drags the wheel far up, which selects its last item (59 seconds). */
    private static void dragToLast(WheelView wheel) {
        // The down event starts far below the view and the move ends at its top, a drag long
        // enough to pass every item; all three events share one timestamp.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100000, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 0, 0));
    }
}
