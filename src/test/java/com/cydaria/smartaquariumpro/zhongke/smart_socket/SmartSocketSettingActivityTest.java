/*
 * Opens the socket's settings screen with the socket paired and its signal set to -65. The tests
 * cover the shown id and signal, the clipboard copy, the device clock read and its calibration on
 * dp 122, renaming, sharing through a local backend server, firmware checks and removal. After
 * each test the screen is closed and the backend is stopped.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_socket;

import static com.cydaria.smartaquariumpro.scene.Tanks.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.scene.Tanks;
import com.cydaria.smartaquariumpro.server.BackendServer;
import com.cydaria.smartaquariumpro.update.FirmwareUpdateFir;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.zhongke.ZhongKeMainActivity;
import com.tuya.smart.home.sdk.DeviceSide;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;

/** J38 on the socket's settings screen, opened from the socket screen's setting button. */
@RunWith(RobolectricTestRunner.class)
public class SmartSocketSettingActivityTest {
    private ActivityController<SmartSocketSettingActivity> c;
    private SmartSocketSettingActivity a;

    @Before
    public void setUp() {
        SocketDevice.pair(new HashMap<>());
        DeviceSide.setSignal(SocketDevice.DEV, -65);
        c = Robolectric.buildActivity(SmartSocketSettingActivity.class).setup();
        a = c.get();
        Tanks.idle();
    }

    @After
    public void tearDown() {
        c.pause().stop().destroy();
        // Stopped after every test, including those that never start it.
        BackendServer.stop();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Device time as dp 122 reports it: "0401", yy mm dd in hex, a skipped byte, hh mm ss in hex. */
    private static String clock(Calendar c) {
        // For 2024-10-05 12:30:00 this gives 0401180a05000c1e00: year 24 is 0x18, month 10 is
        // 0x0a, 12 is 0x0c and 30 is 0x1e.
        return String.format("0401%02x%02x%02x00%02x%02x%02x", c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    @Test
    public void idSignalClockAndCalibration() {
        assertEquals(SocketDevice.DEV, text(a, R.id.dev_id));
        // A signal of -65 is shown as the weak-signal text.
        assertEquals(a.getString(R.string.weak_signal), text(a, R.id.dev_xh));
        // The copy button puts the device id on the clipboard.
        a.findViewById(R.id.getDevId).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(SocketDevice.DEV, cm.getText().toString());

        // the screen asked for the clock (122 = "04"); the device answers with its time
        Calendar c = Calendar.getInstance();
        // Calendar months are 0-based, so 9 is October, shown as 10.
        c.set(2024, 9, 5, 12, 30, 0);
        Tanks.report(SocketDevice.DEV, "122", clock(c));
        assertEquals("2024-10-05 12:30:00", text(a, R.id.dev_time));
        // Calibrating writes "03" to dp 122 and shows the confirmation toast.
        a.findViewById(R.id.up_dev_time).performClick();
        Tanks.idle();
        assertEquals("03", Tanks.dp(SocketDevice.DEV, "122"));
        assertEquals("时间已校准", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameRefusesAnEmptyNameAndTheTitleFollowsTheCloud() {
        a.findViewById(R.id.setDevName).performClick();
        EditText et = dialog().findViewById(R.id.et);
        // Pressing OK with the field empty only shows the dev_name_no_null toast; the same field
        // is then filled and OK is pressed again.
        dialog().findViewById(R.id.ok_tv).performClick();
        assertEquals(a.getString(R.string.dev_name_no_null), ShadowToast.getTextOfLatestToast());
        et.setText("Tank light");
        dialog().findViewById(R.id.ok_tv).performClick();
        Tanks.idle();
        // The new name reaches both the cloud's device record and the name row.
        assertEquals("Tank light", TuyaHomeSdk.getDataInstance().getDeviceBean(SocketDevice.DEV).getName());
        assertEquals("Tank light", text(a, R.id.dev_name));
        // the cloud's name-change signal (ez_device_name_hint) is the one the screen compares
        assertEquals("Tank light", text(a, R.id.title));
    }

    /**
     * Opens the share dialog, picks its fx choice, types the phone into the yzm field and
     * confirms.
     */
    private void share(String phone) {
        a.findViewById(R.id.share_dev_rl).performClick();
        dialog().findViewById(R.id.fx).performClick();
        ((EditText) dialog().findViewById(R.id.yzm)).setText(phone);
        dialog().findViewById(R.id.ok_tv).performClick();
    }

    /**
     * Polls up to 250 times, sleeping 20 ms and idling the main looper each round (about 5 s in
     * all), until the latest toast differs from the one before; on timeout it returns the old
     * toast.
     */
    private static String toastAfterReply() throws InterruptedException {
        String before = ShadowToast.getTextOfLatestToast();
        for (int i = 0; i < 250 && (ShadowToast.getTextOfLatestToast() == before); i++) {
            Thread.sleep(20);
            Tanks.idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void shareToAnAccountTheCloudKnowsOrNot() throws Exception {
        BackendServer.start();
        // The sharing account's token from the backend is stored under "token".
        ShareUtils.put(a, "token", BackendServer.token("13800000001"));
        share("13800000002");
        // Before the accounts have signed in, the backend answers USER_NOT_FOUND.
        assertTrue(toastAfterReply().startsWith("USER_NOT_FOUND"));
        Tanks.signIn("aq13800000002", "pw");
        Tanks.signIn("aq13800000001", "pw");
        // With both accounts signed in, sharing to the second succeeds; a phone with no account
        // gets the backend's own message.
        share("13800000002");
        assertEquals(a.getString(R.string.share_succ), toastAfterReply());
        share("13900000000");
        assertEquals("no user with this phone", toastAfterReply());
    }

    @Test
    public void firmwareCheckWithAndWithoutAnUpgrade() {
        a.findViewById(R.id.upDev).performClick();
        Tanks.idle();
        // With no upgrade the dialog says version_newest, and OK starts nothing.
        assertEquals(a.getString(R.string.version_newest), ((TextView) dialog().findViewById(R.id.title_tv)).getText().toString());
        dialog().findViewById(R.id.ok_tv).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());

        // An MCU upgrade to 1.1.0 makes the dialog offer it; OK then opens FirmwareUpdateFir with
        // "dark" set.
        DeviceSide.setUpgrade(SocketDevice.DEV, DeviceSide.TYPE_MCU, "1.1.0", "fixes");
        a.findViewById(R.id.upDev).performClick();
        Tanks.idle();
        assertEquals(a.getString(R.string.current_firmware_upgradable), ((TextView) dialog().findViewById(R.id.title_tv)).getText().toString());
        dialog().findViewById(R.id.ok_tv).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FirmwareUpdateFir.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("dark", false));
    }

    @Test
    public void removeTakesTheDeviceOutOfTheHome() {
        // Confirming removal deletes the device from the home's data and returns to
        // ZhongKeMainActivity.
        a.findViewById(R.id.unbind_tv).performClick();
        dialog().findViewById(R.id.ok_tv).performClick();
        Tanks.idle();
        assertNull(TuyaHomeSdk.getDataInstance().getDeviceBean(SocketDevice.DEV));
        assertEquals(ZhongKeMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
