/*
 * Tests for the data-safeguard screen against a local BackendServer. signIn starts the server and
 * seeds the session values before any activity exists, and close tears both down again. open pairs
 * a device with dp 1 on and dp 126 off, then launches the screen. It waits until the server has
 * seen the dataSecSwitchStatus request, so every test begins with the screen's first load done.
 * Later checks read the parameters the screen sent through BackendServer.received, with last
 * picking the newest request for a path.
 */
package com.cydaria.smartaquariumpro.zhongke.temperature_control_socket;

import static android.os.Looper.getMainLooper;
import static com.cydaria.smartaquariumpro.scene.Tanks.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.scene.Tanks;
import com.cydaria.smartaquariumpro.server.BackendServer;
import com.cydaria.smartaquariumpro.utils.DateUtil;
import com.cydaria.smartaquariumpro.utils.ShareUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProtectionSystemActivityTest {
    /**
     * Kept so close can destroy whichever activity a test left open. A test that destroys it
     * itself sets it to null first.
     */
    private ActivityController<ProtectionSystemActivity> controller;

    @Before
    public void signIn() {
        BackendServer.start();
        // The token and user id are put in ShareUtils before any activity is built, so the
        // screen's first requests already carry them.
        ShareUtils.put(RuntimeEnvironment.getApplication(), "token", "seedtoken10001");
        ShareUtils.put(RuntimeEnvironment.getApplication(), "user_id", "10001");
    }

    @After
    public void close() {
        if (controller != null) controller.destroy();
        BackendServer.stop();
    }

    /** Opened as the power strip's safeguard row opens it (no extras), or the socket's with emergencyProtection false. */
    private ProtectionSystemActivity open(String devId, Boolean emergencyProtection) throws InterruptedException {
        TcsDevice.pair(devId, "dc74h3q0jogqs8lu", "1", true, "126", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProtectionSystemActivity.class);
        // The extra is added only when the argument is non-null, so null reproduces a launch with
        // no extras.
        if (emergencyProtection != null) intent.putExtra("emergencyProtection", emergencyProtection);
        controller = Robolectric.buildActivity(ProtectionSystemActivity.class, intent).setup();
        // Polls until the screen's status request has reached the server, giving up after the 500
        // limit, then idles so the reply is applied.
        Tanks.waitFor(() -> !BackendServer.received("dataSecSwitchStatus").isEmpty(), 500);
        Tanks.idle();
        return controller.get();
    }

    private static Map<String, String> last(String path) {
        // Returns the parameters of the most recent request for path. With none recorded, get(-1)
        // throws IndexOutOfBoundsException.
        return BackendServer.received(path).get(BackendServer.received(path).size() - 1);
    }

    /**
     * Turning monitoring on goes through a confirmation dialog. The wait lasts until the open view
     * shows, the power history has been requested and the chart list is filled.
     */
    private static void switchMonitoringOn(ProtectionSystemActivity a) throws InterruptedException {
        a.findViewById(R.id.data_monitoring_state_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.determine).performClick();
        Tanks.waitFor(() -> a.findViewById(R.id.data_monitoring_open_view).getVisibility() == View.VISIBLE
                && !BackendServer.received("powerhistory").isEmpty() && !a.list.isEmpty(), 500);
        Tanks.idle();
    }

    @Test
    public void monitoringSwitchDaysAndTimeWindowGoThroughTheServer() throws InterruptedException {
        ProtectionSystemActivity a = open("dev-socket-1", null);
        switchMonitoringOn(a);
        assertEquals("1", last("dataSecChangeState").get("switchState"));
        assertEquals(a.getString(R.string.normal), text(a, R.id.data_monitoring_state_tip));
        // Sixteen chart points end with today's month/day label at index 15.
        assertEquals(16, a.list.size());
        assertEquals(DateUtil.getStringDateMD(System.currentTimeMillis()), a.list.get(15).getLable());
        assertEquals(View.VISIBLE, a.findViewById(R.id.data_box).getVisibility());

        a.findViewById(R.id.day).performClick();
        Intent pickDays = shadowOf(a).getNextStartedActivity();
        // The started SelectDayActivity is built from the captured intent. Its result reaches this
        // screen when a row is tapped.
        SelectDayActivity select = Robolectric.buildActivity(SelectDayActivity.class, pickDays).setup().get();
        RecyclerView rv = select.findViewById(R.id.rv);
        shadowOf(getMainLooper()).idle();
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(select.isFinishing());
        // Tapping adapter position 2 maps to a 5-day window.
        assertEquals("5", text(a, R.id.day_num));

        // a window ending after today is refused before anything is sent
        a.findViewById(R.id.time_interval).performClick();
        // The window spans day_num days from the picked start, counted inclusively. Starting today
        // with 5 days would end four days ahead, so the pick is refused with a toast, and the
        // server gets no changeSecurityCircleTime call.
        Tanks.pick(Calendar.getInstance());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("不能超过今天"));
        assertTrue(BackendServer.received("changeSecurityCircleTime").isEmpty());

        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -6);
        Calendar end = Calendar.getInstance();
        // Worked window: a start 6 days back over 5 inclusive days ends 2 days back (-6, -5, -4,
        // -3, -2).
        end.add(Calendar.DAY_OF_MONTH, -2);
        a.findViewById(R.id.time_interval).performClick();
        Tanks.pick(start);
        Tanks.waitFor(() -> text(a, R.id.time_interval).contains("/"), 500);
        Tanks.idle();
        assertEquals(DateUtil.getStringDateYMD(start.getTimeInMillis()) + " 00:00:00", last("changeSecurityCircleTime").get("startTime"));
        // The window is sent as whole days, from the start day at 00:00:00 to the end day at
        // 23:59:59.
        assertEquals(DateUtil.getStringDateYMD(end.getTimeInMillis()) + " 23:59:59", last("changeSecurityCircleTime").get("endTime"));
        String[] s = DateUtil.getStringListDateYMDHMS(start.getTimeInMillis());
        String[] e = DateUtil.getStringListDateYMDHMS(end.getTimeInMillis());
        // The shown label joins elements 1 and 2 of each split date with '/' and joins the two
        // dates with '-'.
        assertEquals(s[1] + "/" + s[2] + "-" + e[1] + "/" + e[2], text(a, R.id.time_interval));
        assertEquals("5", text(a, R.id.day_num));

        // switching off needs no confirmation
        a.findViewById(R.id.data_monitoring_state_img).performClick();
        Tanks.waitFor(() -> a.findViewById(R.id.data_monitoring_open_view).getVisibility() == View.GONE, 500);
        Tanks.idle();
        // Switching off opens no dialog, and the server receives switchState "0".
        assertEquals("0", last("dataSecChangeState").get("switchState"));
    }

    @Test
    public void withoutPowerHistoryNoWindowCanBeSet() throws InterruptedException {
        // With this device id, the history the screen gets back after switching on yields no data,
        // and any attempt to set a window only brings up a toast.
        ProtectionSystemActivity a = open("dev-temp-1", null);
        a.findViewById(R.id.data_monitoring_state_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.determine).performClick();
        Tanks.waitFor(() -> BackendServer.received("powerhistory").size() == 1, 500);
        Tanks.idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_data_text).getVisibility());
        a.findViewById(R.id.time_interval).performClick();
        assertEquals("历史数据不完整暂不能设置！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emergencyProtectionIsDp126AndTurningItOnIsConfirmed() throws InterruptedException {
        ProtectionSystemActivity a = open("dev-socket-1", null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_emergency_protection).getVisibility());
        a.findViewById(R.id.emergency_protection_img).performClick();
        // The first tap only opens a dialog. dp 126 stays off until determine is pressed, while
        // turning it off takes effect at once.
        assertEquals(false, TcsDevice.dp("126"));
        ShadowDialog.getLatestDialog().findViewById(R.id.determine).performClick();
        assertEquals(true, TcsDevice.dp("126"));
        a.findViewById(R.id.emergency_protection_img).performClick();
        assertEquals(false, TcsDevice.dp("126"));
        controller.destroy();

        // Destroyed by hand and nulled, so close does not destroy it a second time. open then
        // pairs on a fresh cloud again.
        controller = null;
        a = open("dev-socket-1", false);
        // An explicit emergencyProtection=false extra hides the emergency row that the no-extra
        // launch shows.
        assertEquals(View.GONE, a.findViewById(R.id.rl_emergency_protection).getVisibility());
    }
}
