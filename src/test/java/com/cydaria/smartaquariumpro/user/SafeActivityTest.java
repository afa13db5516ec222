package com.cydaria.smartaquariumpro.user;

import static com.cydaria.smartaquariumpro.user.MessageActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.MainActivity;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.server.BackendServer;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.bean.User;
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
        BackendServer.stop();
    }

    /** Signed in on the server and the cloud as the seed user, with the Flutter host running. */
    public static MainActivity signedIn() {
        BackendServer.start();
        Context app = RuntimeEnvironment.getApplication();
        ShareUtils.put(app, "token", "seedtoken10001");
        ShareUtils.put(app, "user_id", "10001");
        ShareUtils.put(app, "account", "13800000001");
        TuyaHomeSdk.getUserInstance().loginWithUid("86", "aq13800000001", "iotpass10001", new ILoginCallback() {
            public void onSuccess(User user) {
            }

            public void onError(String code, String error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void exitEndsTheSession() throws Exception {
        MainActivity host = signedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SafeActivity.class)
                .putExtra("dark", true).putExtra("simplify", true);
        SafeActivity a = Robolectric.buildActivity(SafeActivity.class, intent).setup().get();
        assertEquals("13800000001", ((TextView) a.findViewById(R.id.account_tv)).getText().toString());

        a.findViewById(R.id.exit_tv).performClick();
        waitFor(a::isFinishing);
        assertNull(BackendServer.token("13800000001"));
        assertFalse(TuyaHomeSdk.getUserInstance().isLogin());
        assertFalse(ShareUtils.getBoolean(a, "is_login", true));
        assertEquals("loginOut", DartSide.of(host.getFlutterEngine()).invoked("com.cydaria.smartaquariumpro").get(0).method);
    }
}
