/*
 * Checks UserManager.getUserAgreement with a signed-in user: the first call shows an agreement
 * dialog whose ok_tv accepts agreement "3" on the server and sets the "user_agreement" preference.
 * A second call makes another user_agreement request but no second get_agreement fetch and shows
 * no dialog. Server calls finish off the test thread, so each step waits through Tanks.waitFor.
 */
package com.cydaria.smartaquariumpro.manager;

import static com.cydaria.smartaquariumpro.scene.Tanks.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.scene.Tanks;
import com.cydaria.smartaquariumpro.server.BackendServer;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.zhongke.ZhongKeMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    @After
    public void tearDown() {
        // Stops BackendServer after every test, also when an assertion failed mid-way.
        BackendServer.stop();
    }

    @Test
    public void anUnacceptedAgreementIsShownOnceAndAccepted() throws Exception {
        Tanks.signedIn();
        ZhongKeMainActivity main = Robolectric.buildActivity(ZhongKeMainActivity.class).setup().get();
        new UserManager().getUserAgreement(main);
        // Waits until a dialog exists and its layout has the ok button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv) != null);
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.ok_tv).performClick();
        // Accepting is done once the preference is true.
        waitFor(() -> ShareUtils.getBoolean(main, "user_agreement", false));
        assertFalse(agreement.isShowing());
        assertEquals("3", BackendServer.received("agreement").get(0).get("aggrementId"));

        new UserManager().getUserAgreement(main);
        // The second call has finished once the server saw two user_agreement requests and no
        // dialog is showing.
        waitFor(() -> BackendServer.received("user_agreement").size() == 2 && !ShadowDialog.getLatestDialog().isShowing());
        // The agreement text was fetched only for the first call.
        assertEquals(1, BackendServer.received("get_agreement").size());
    }
}
