/*
 * Checks that the exit button of the account safety screen ends the session on every side. With
 * the server started, the seed user signed in and the Flutter host running through Tanks.signedIn,
 * a tap finishes the screen. Afterwards the server has no token for the account, the cloud user is
 * signed out, is_login reads false and the host's engine has received loginOut on the app's method
 * channel.
 */
package com.cydaria.smartaquariumpro.user;

import static com.cydaria.smartaquariumpro.scene.Tanks.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.MainActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.scene.Tanks;
import com.cydaria.smartaquariumpro.server.BackendServer;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.flutter.embedding.engine.dart.DartSide;

@RunWith(RobolectricTestRunner.class)
public class SafeActivityTest {

    @After
    public void tearDown() {
        // Tanks.signedIn starts the server, so it is stopped here after the test.
        BackendServer.stop();
    }

    @Test
    public void exitEndsTheSession() throws Exception {
        // The host is kept so the calls its Flutter engine received can be inspected at the end.
        MainActivity host = Tanks.signedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SafeActivity.class)
                .putExtra("dark", true).putExtra("simplify", true);
        SafeActivity a = Robolectric.buildActivity(SafeActivity.class, intent).setup().get();
        assertEquals("13800000001", ((TextView) a.findViewById(R.id.account_tv)).getText().toString());

        a.findViewById(R.id.exit_tv).performClick();
        // Exiting waits on replies from the server and the cloud, so the looper is run until the
        // screen finishes.
        waitFor(a::isFinishing);
        assertNull(BackendServer.token("13800000001"));
        assertFalse(TuyaHomeSdk.getUserInstance().isLogin());
        // With a default of true, the assert passes only if false was stored.
        assertFalse(ShareUtils.getBoolean(a, "is_login", true));
        // get(0) requires loginOut to be the first call the Dart side received on that channel.
        assertEquals("loginOut", DartSide.of(host.getFlutterEngine()).invoked("com.cydaria.smartaquariumpro").get(0).method);
    }
}
