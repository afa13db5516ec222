/*
 * Signs in on ZhongKeLoginActivity with SMS codes from a BackendServer that is started and stopped
 * around each test. sendCode opens the screen, asks for a code and waits for the vc_post_ok toast;
 * enter types a code and presses enter. A right code stores the server's token and the account,
 * signs the SDK in as aq plus the number, opens ZhongKeMainActivity and uploads the push token. A
 * wrong code leaves the screen open with the server's message.
 */
package com.cydaria.smartaquariumpro.zhongke;

import static com.cydaria.smartaquariumpro.scene.Tanks.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.cydaria.smartaquariumpro.MyApplication;
import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.server.BackendServer;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ZhongKeLoginActivityTest {

    @Before
    public void setUp() {
        BackendServer.start();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private static ZhongKeLoginActivity sendCode(String phone) throws Exception {
        ZhongKeLoginActivity a = Robolectric.buildActivity(ZhongKeLoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.login_edit1)).setText(phone);
        a.findViewById(R.id.get_code).performClick();
        // The code request is asynchronous; the toast shows it was accepted before any code is
        // read from the server.
        waitFor(() -> a.getString(R.string.vc_post_ok).equals(ShadowToast.getTextOfLatestToast()));
        a.sv.setChecked(true);
        return a;
    }

    private static void enter(ZhongKeLoginActivity a, String code) {
        ((EditText) a.findViewById(R.id.login_edit2)).setText(code);
        a.findViewById(R.id.enter).performClick();
    }

    @Test
    public void theRightCodeSignsIn() throws Exception {
        // Set before login, so the uploaded info carries it as youmengId.
        MyApplication.deviceToken = "push-token-1";
        ZhongKeLoginActivity a = sendCode("13900000001");
        // lastCode is the code the server has just sent to this number.
        enter(a, BackendServer.lastCode("13900000001"));
        waitFor(a::isFinishing);

        assertEquals(BackendServer.token("13900000001"), ShareUtils.getString(a, "token"));
        assertEquals("13900000001", ShareUtils.getString(a, "account"));
        assertEquals("aq13900000001", TuyaHomeSdk.getUserInstance().getUser().getUid());
        assertEquals(ZhongKeMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // upload_info comes after the login finishes, so it is awaited separately.
        waitFor(() -> BackendServer.received("upload_info").size() == 1);
        Map<String, String> upload = BackendServer.received("upload_info").get(0);
        assertEquals("push-token-1", upload.get("youmengId"));
        assertEquals(ShareUtils.getString(a, "user_id"), upload.get("userId"));
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() throws Exception {
        ZhongKeLoginActivity a = sendCode("13800000001");
        // Picks a code that must differ from the one sent: 1111 if the sent code is 0000,
        // otherwise 0000.
        enter(a, "0000".equals(BackendServer.lastCode("13800000001")) ? "1111" : "0000");
        waitFor(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // The seeded token for this account is unchanged, so the failed login issued none.
        assertEquals("seedtoken10001", BackendServer.token("13800000001"));
    }

    @Test
    public void anEmptyPhoneGetsNoCode() {
        ZhongKeLoginActivity a = Robolectric.buildActivity(ZhongKeLoginActivity.class).setup().get();
        a.findViewById(R.id.get_code).performClick();
        // Drains the main looper, so any toast or request the click posts would have happened by
        // now.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BackendServer.received("send_code").isEmpty());
        // No toast at all, not even an error.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
