/*
 * Starts ZhongKeLoadingActivity for a signed-in user with a stored backend token, and checks which
 * screen it opens depending on the token's age. setUp starts the local BackendServer and stores
 * the clause as accepted, not the first run, and user 10001 as signed in. next polls the splash
 * until it starts a screen. A one-day-old token is kept with no updatetoken request. An
 * eight-day-old one is renewed, sends the user to login once the server no longer knows it, and
 * still leads to main when the server cannot be reached.
 */
package com.cydaria.smartaquariumpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cydaria.smartaquariumpro.server.BackendServer;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.zhongke.ZhongKeLoginActivity;
import com.cydaria.smartaquariumpro.zhongke.ZhongKeMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** J2: the other start, routing a signed-in user by the age of the backend token. */
@RunWith(RobolectricTestRunner.class)
public class ZhongKeLoadingActivityTest {
    /**
     * One day in milliseconds, the unit in which token_set_time is stored and offset here.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BackendServer.start();
        ShareUtils.put(app, "clause", true);
        ShareUtils.put(app, "is_first", false);
        ShareUtils.put(app, "is_login", true);
        ShareUtils.put(app, "user_id", "10001");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** Runs the splash until it starts the next screen (the token refresh answers from the server). */
    private Intent next() throws InterruptedException {
        // Polls up to 300 times, with 50 ms of looper time and 10 ms of real sleep each, because
        // the refresh answer comes from the server thread. The splash must be finishing when it
        // starts the next screen.
        ZhongKeLoadingActivity splash = Robolectric.buildActivity(ZhongKeLoadingActivity.class).setup().get();
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                assertTrue(splash.isFinishing());
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no next screen");
    }

    @Test
    public void freshTokenGoesStraightToMain() throws Exception {
        ShareUtils.put(app, "token", "tok-fresh");
        // A token set one day ago is used as is: the stored token is unchanged and the server
        // received no updatetoken request.
        ShareUtils.put(app, "token_set_time", System.currentTimeMillis() - DAY);
        assertEquals(ZhongKeMainActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("tok-fresh", ShareUtils.getString(app, "token"));
        assertTrue(BackendServer.received("updatetoken").isEmpty());
    }

    @Test
    public void weekOldTokenIsRenewedOrSendsToLogin() throws Exception {
        // token returns the server's token for the account. After renewal, the stored token
        // differs from the seed and equals a fresh token call.
        String seed = BackendServer.token("13800000001");
        ShareUtils.put(app, "token", seed);
        ShareUtils.put(app, "token_set_time", System.currentTimeMillis() - 8 * DAY);
        assertEquals(ZhongKeMainActivity.class.getName(), next().getComponent().getClassName());
        String renewed = ShareUtils.getString(app, "token");
        assertNotEquals(seed, renewed);
        assertEquals(BackendServer.token("13800000001"), renewed);

        // The old token is no longer known: 401 sends the user to sign in.
        ShareUtils.put(app, "token", seed);
        ShareUtils.put(app, "token_set_time", System.currentTimeMillis() - 8 * DAY);
        assertEquals(ZhongKeLoginActivity.class.getName(), next().getComponent().getClassName());

        // With the backend out of reach, the refresh fails and the splash still goes on to main.
        ShareUtils.put(app, "token_set_time", System.currentTimeMillis() - 8 * DAY);
        BackendServer.stop();
        System.setProperty(BackendServer.PROPERTY, "http://127.0.0.1:1/");
        try {
            assertEquals(ZhongKeMainActivity.class.getName(), next().getComponent().getClassName());
        } finally {
            System.clearProperty(BackendServer.PROPERTY);
        }
    }
}
