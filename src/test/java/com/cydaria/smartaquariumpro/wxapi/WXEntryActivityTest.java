/*
 * Drives WXEntryActivity with WeChat auth responses against a local BackendServer. A successful
 * code goes to the backend's wxcode login, and the returned user id and token are stored in
 * ShareUtils. The cloud SDK is then signed in and the questionnaire check is sent, after which the
 * activity finishes. A cancelled response also finishes the activity, and this test does not check
 * what it sends.
 */
package com.cydaria.smartaquariumpro.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cydaria.smartaquariumpro.server.BackendServer;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tuya.smart.home.sdk.DeviceSide;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J5: WeChat's sign-in answer reaching the backend's wxcode login and storing the session. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Stops the server started inside the test, and runs even when an assertion has failed.
        BackendServer.stop();
    }

    @Test
    public void authCodeSignsInTheBoundUser() throws Exception {
        BackendServer.start();
        DeviceSide.reset();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-openid-10001";
        entry.onResp(resp);
        // The sign-in answers arrive asynchronously, so each round idles the main looper and
        // sleeps 10 ms. The loop gives up after 300 rounds, about 3 s, if the activity never
        // finishes.
        for (int i = 0; i < 300 && !entry.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("10001", ShareUtils.getString(app, "user_id"));
        // The backend binds this code to user 10001, and the stored token must equal the one the
        // server issues for phone 13800000001.
        assertEquals(BackendServer.token("13800000001"), ShareUtils.getString(app, "token"));
        assertEquals("WECHAT", BackendServer.received("wxcode").get(0).get("identityType"));
        // Signed in to the cloud, then asked whether a questionnaire is due.
        assertTrue(TuyaHomeSdk.getUserInstance().isLogin());
        assertEquals("10001", BackendServer.received("isquestionnaire").get(0).get("userid"));
        assertTrue(entry.isFinishing());

        WXEntryActivity cancelled = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp no = new SendAuth.Resp();
        no.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancelled answer carries no code, and the activity must still finish.
        cancelled.onResp(no);
        assertTrue(cancelled.isFinishing());
    }
}
