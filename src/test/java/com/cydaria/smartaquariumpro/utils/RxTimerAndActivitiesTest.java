package com.cydaria.smartaquariumpro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RxTimerAndActivitiesTest {

    @Test
    public void rxTimerTicksOnMainLooperUntilCancelled() throws Exception {
        List<Long> ticks = new ArrayList<>();
        List<Boolean> onMain = new ArrayList<>();
        RxTimer timer = new RxTimer();
        timer.interval(20, number -> {
            ticks.add(number);
            onMain.add(Looper.myLooper() == Looper.getMainLooper());
        });
        Thread.sleep(200);
        assertTrue("ticks wait for the main looper", ticks.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ticks.size() >= 3);
        for (int i = 0; i < ticks.size(); i++) {
            assertEquals(i, ticks.get(i).longValue());
            assertTrue(onMain.get(i));
        }

        timer.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        int count = ticks.size();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, ticks.size());
    }

    public static class KeepActivity extends Activity {
    }

    public static class OtherActivity extends Activity {
    }

    @Test
    public void removeAllOutLoginFinishesAllButTheKeptOne() {
        Activity keep = Robolectric.buildActivity(KeepActivity.class).create().get();
        Activity a = Robolectric.buildActivity(OtherActivity.class).create().get();
        Activity b = Robolectric.buildActivity(OtherActivity.class).create().get();
        ActivityManagerUtils manager = ActivityManagerUtils.getInstance();
        manager.addActivity(keep);
        manager.addActivity(a);
        manager.addActivity(b);

        manager.removeAllOutLogin(KeepActivity.class);

        assertTrue(a.isFinishing());
        assertTrue(b.isFinishing());
        assertFalse(keep.isFinishing());
        manager.removeActivity(KeepActivity.class);
    }
}
