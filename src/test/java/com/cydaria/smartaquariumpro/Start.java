/*
 * Walks the start path once under Robolectric and prints each step instead of asserting. The
 * backend server starts, LoadActivity shows the privacy clause, and accepting it stores the clause
 * flag and starts the device cloud SDK. The intent LoadActivity then starts is used to build
 * MainActivity, whose Flutter engine answers three channel calls. The main looper is advanced by
 * fixed amounts between steps, so each step sees the work the previous one posted.
 */
package com.cydaria.smartaquariumpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.cydaria.smartaquariumpro.server.BackendServer;
import com.cydaria.smartaquariumpro.utils.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import io.flutter.embedding.engine.dart.DartSide;

/**
 * The program's start (README: "Start the program"), with Robolectric as the Android host: the
 * backend server, the launcher screen LoadActivity, the privacy clause accepted, the device cloud
 * SDK started, MainActivity hosting Flutter, and the Dart side calling its channels. Not a test
 * (surefire skips the name); it prints what it passes through.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private static void say(String line) {
        System.out.println("[start] " + line);
    }

    /**
     * Advances the main looper's clock by ms, running the tasks that fall due within it.
     */
    private static void run(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        say("backend server at " + BackendServer.start());
        say("application " + app.getClass().getName());
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        say("LoadActivity (launcher) shown");
        // 400 ms lets LoadActivity show the clause dialog. If no dialog was shown, clause is null
        // and the click throws.
        run(400);
        Dialog clause = ShadowDialog.getLatestDialog();
        say("privacy clause dialog shown: " + (clause != null && clause.isShowing()));
        clause.findViewById(R.id.ok_tv).performClick();
        say("clause accepted; stored: " + ShareUtils.getBoolean(app, "clause", false)
                + "; device cloud SDK started: " + MyApplication.isTuyaSdkInited());
        // 300 more ms let LoadActivity start the next screen; that intent builds MainActivity.
        run(300);
        Intent next = shadowOf(load).getNextStartedActivity();
        say("LoadActivity finished: " + load.isFinishing() + "; next: " + next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        DartSide dart = DartSide.of(main.getFlutterEngine());
        say("Flutter host up; Dart side calls:");
        answer(dart, "com.cydaria.smartaquariumpro", "isTuYaLogin");
        answer(dart, "com.qualaria.mesh/methods", "initialize");
        answer(dart, "plugins.flutter.io/shared_preferences", "getAll");
        BackendServer.stop();
    }

    /**
     * 10 ms of looper time lets the answer arrive. A reply that is neither success nor error is
     * printed as not implemented.
     */
    private static void answer(DartSide dart, String channel, String method) {
        DartSide.Reply reply = dart.invokeMethod(channel, method, null);
        run(10);
        say("  " + channel + " " + method + " -> " + (reply.isSuccess() ? "success " + reply.result()
                : reply.isError() ? "error " + reply.errorCode() : "not implemented"));
    }
}
