/*
 * Signs in through Tanks, opens ZhongKeInfoActivity and checks the shown version, the update check
 * against BackendServer's VersionConfig.json, and logging out. Logging out must sign out of the
 * SDK, drop the server's token for 13800000001, start ZhongKeLoginActivity with
 * FLAG_ACTIVITY_CLEAR_TASK and leave no dialog showing.
 */
package com.cydaria.smartaquariumpro.zhongke;

import static com.cydaria.smartaquariumpro.scene.Tanks.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.scene.Tanks;
import com.cydaria.smartaquariumpro.server.BackendServer;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ZhongKeInfoActivityTest {

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void showsTheVersionOffersTheUpdateAndLogsOut() throws Exception {
        Tanks.signedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ZhongKeInfoActivity a = Robolectric.buildActivity(ZhongKeInfoActivity.class).setup().get();
        assertEquals("2.9.9", ((TextView) a.findViewById(R.id.app_vc)).getText().toString());

        a.findViewById(R.id.info_rl).performClick();
        // The version file arrives asynchronously, so the dialog is awaited rather than checked at
        // once.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals(1, BackendServer.received("VersionConfig.json").size());
        // Dismissed, so that the final check sees only the logout's dialog.
        update.dismiss();

        a.findViewById(R.id.close_access).performClick();
        // close_access is followed by its own confirming button.
        a.findViewById(R.id.btn_close_access).performClick();
        // Both the sign-out and the started login screen are awaited, since either may lag.
        waitFor(() -> !TuyaHomeSdk.getUserInstance().isLogin() && shadowOf(a).peekNextStartedActivity() != null);
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(ZhongKeLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(BackendServer.token("13800000001"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
