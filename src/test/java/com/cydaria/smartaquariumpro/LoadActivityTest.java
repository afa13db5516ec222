/*
 * Runs the splash LoadActivity under Robolectric. On a first start it shows the clause dialog and
 * keeps the Tuya SDK off until the OK view is clicked; the click stores the "clause" flag and
 * starts the SDK, and after a delay MainActivity starts and the splash finishes. The MainActivity
 * built from that intent then answers on both the app channel and the mesh channel. A second start
 * with the flag already stored shows no dialog and goes straight to MainActivity.
 */
package com.cydaria.smartaquariumpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.cydaria.smartaquariumpro.utils.ShareUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartSide;

/** J1: splash, privacy clause, SDK start, Flutter host with its channels. */
@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The SDK flag is process-wide: earlier tests may have started it.
        MainActivity.mainActivity = null;
        // Clearing the static host and releasing the SDK makes isTuyaSdkInited start false in each
        // test, whatever ran before.
        MyApplication.releaseTuyaSdk();
    }

    private static void wait(int ms) {
        // The main looper's clock moves on by ms and runs the tasks due in that span; the splash
        // posts its steps with delays, which a plain idle would not reach.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void acceptingTheClauseStartsTheSdkAndTheFlutterHost() {
        assertTrue(app instanceof MyApplication);
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        // 400 ms gives the splash time to show the clause dialog.
        wait(400);
        Dialog clause = ShadowDialog.getLatestDialog();
        assertFalse(MyApplication.isTuyaSdkInited());
        clause.findViewById(R.id.ok_tv).performClick();
        assertTrue(ShareUtils.getBoolean(app, "clause", false));
        assertTrue(MyApplication.isTuyaSdkInited());
        // Another 300 ms lets the delayed start of MainActivity happen.
        wait(300);
        Intent next = shadowOf(load).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(load.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        DartSide dart = DartSide.of(main.getFlutterEngine());
        // A reply with code 200 shows that the app channel handler is registered on this engine;
        // wait(10) lets the reply arrive.
        DartSide.Reply reply = dart.invokeMethod("com.cydaria.smartaquariumpro", "isTuYaLogin", null);
        wait(10);
        assertEquals(200, ((Map<?, ?>) reply.result()).get("code"));
        // The mesh channel is registered on the same engine under its own name.
        DartSide.Reply mesh = dart.invokeMethod("com.qualaria.mesh/methods", "initialize", null);
        wait(10);
        assertTrue(mesh.isSuccess());
    }

    @Test
    public void aSecondStartSkipsTheDialog() {
        // The flag is stored before the splash is built, as after an earlier acceptance.
        ShareUtils.put(app, "clause", true);
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        wait(400);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(load).getNextStartedActivity().getComponent().getClassName());
    }
}
