/*
 * Checks NotificationSettingActivity against the local BackendServer. On open, the screen fetches
 * the settings with the seeded token and shows the account number and the switch states; a switch
 * click sends a change and fetches again. Server calls complete asynchronously, so each step waits
 * with waitFor, and tearDown stops the server.
 */
package com.cydaria.smartaquariumpro.zhongke;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.server.BackendServer;
import com.cydaria.smartaquariumpro.utils.ShareUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.cydaria.smartaquariumpro.scene.Tanks.waitFor;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingActivityTest {

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private static int shown(Activity a, int id) {
        // Reads the resource id the switch's drawable was made from, which tells the open image
        // from the closed one.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void readsAndChangesTheSettingsOnTheServer() throws Exception {
        BackendServer.start();
        ShareUtils.put(RuntimeEnvironment.getApplication(), "token", "seedtoken10001");
        Activity a = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        TextView tip = a.findViewById(R.id.tv_bottom_tip);
        String expected = a.getString(R.string.notification_tip) + "13800000001";
        waitFor(() -> expected.contentEquals(tip.getText()));
        assertEquals(R.drawable.big_switch_open, shown(a, R.id.img_sw1));
        assertEquals(R.drawable.big_switch_close, shown(a, R.id.img_sw2));

        a.findViewById(R.id.img_sw2).performClick();
        // A second getNotificationSetting call means the screen reloaded the settings after the
        // change.
        waitFor(() -> BackendServer.received("getNotificationSetting").size() == 2);
        waitFor(() -> shown(a, R.id.img_sw2) == R.drawable.big_switch_open);
        // Switch 2 sends type "2", and switch 3 is left closed.
        assertEquals("2", BackendServer.received("modifyNotifySetting").get(0).get("type"));
        assertEquals(R.drawable.big_switch_close, shown(a, R.id.img_sw3));
    }
}
