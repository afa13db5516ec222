/*
 * Checks that the test screen's circular seek bar reports which arc segment a touch lands on. A
 * listener collects the segment indices. The touch helper places one ACTION_DOWN at an angle on
 * the ring's middle line, or at the centre, using the laid-out size.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.widget.BingoCircleSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** J51: the test screen's ring reports the segment a touch lands on. */
@RunWith(RobolectricTestRunner.class)
public class SmartWaveTestActivityTest {

    @Test
    public void ringReportsTouchedSegments() {
        SmartWaveTestActivity activity = Robolectric.buildActivity(SmartWaveTestActivity.class).setup().get();
        BingoCircleSeekBar ring = activity.findViewById(R.id.c_seekbar);
        // Seven segments, and a nonzero width, which touch needs in order to place its points.
        assertEquals(7, ring.getDataSet().size());
        assertTrue(ring.getWidth() > 0);

        final List<Integer> touched = new ArrayList<>();
        // Only segment touches are recorded; the other callbacks do nothing.
        ring.setOnBingoCircleSeekBarListener(new BingoCircleSeekBar.OnBingoCircleSeekBarChangeListener() {
            public void onStartTrackingTouch(BingoCircleSeekBar view) {
            }

            public void onProgressChanged(BingoCircleSeekBar view, BingoCircleSeekBar.ProgressInfo info, boolean fromUser) {
            }

            public void onStopTrackingTouch(BingoCircleSeekBar view) {
            }

            public void onArcSegmentTouch(BingoCircleSeekBar view, BingoCircleSeekBar.ArcSegment segment, int index) {
                touched.add(index);
            }
        });
        // On the ring's middle line: 22.5 degrees clockwise from the top falls in the first
        // segment (0..45), 202.5 in the fourth (180..225); the centre hits none.
        touch(ring, 22.5, true);
        touch(ring, 202.5, true);
        touch(ring, 0, false);
        // The centre touch adds nothing, so there are two indices, 0 and 3, in touch order.
        assertEquals(2, touched.size());
        assertEquals(0, (int) touched.get(0));
        assertEquals(3, (int) touched.get(1));
    }

    private static void touch(BingoCircleSeekBar ring, double degreesFromTop, boolean onRing) {
        // r is the middle of the ring band: half the smaller side less half the thickness; 0 puts
        // the touch at the centre.
        float r = onRing ? Math.min(ring.getWidth(), ring.getHeight()) / 2f - ring.getRingThickness() / 2f : 0;
        // Screen angles start at 3 o'clock and grow clockwise because y points down. Subtracting
        // 90 turns degrees from the top into that frame: 22.5 becomes -67.5, which lands to the
        // upper right of the centre.
        double a = Math.toRadians(degreesFromTop - 90);
        float x = (float) (ring.getWidth() / 2f + r * Math.cos(a));
        float y = (float) (ring.getHeight() / 2f + r * Math.sin(a));
        long now = SystemClock.uptimeMillis();
        // Only a down event is sent, and the test expects that alone to hit a segment.
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }
}
