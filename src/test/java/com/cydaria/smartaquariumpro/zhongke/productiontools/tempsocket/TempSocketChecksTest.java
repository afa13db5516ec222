/*
 * Runs the one-shot temperature socket checks (calibration reset, firmware, hardware compensator,
 * temperature jump, RSSI and factory reset) on sockets A and B. Each test opens the check screen
 * and presses start, feeds readings through report, moves the clock with run(ms), then reads each
 * socket's status cell and the dps the screen sent through dp. The usual result is PASS for A and
 * NG for B, with B made silent, offline, out of date or fed a bad reading.
 */
package com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket;

import static com.cydaria.smartaquariumpro.scene.Tanks.*;
import static com.cydaria.smartaquariumpro.zhongke.productiontools.Sockets.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.cydaria.smartaquariumpro.R;
import com.tuya.smart.home.sdk.DeviceSide;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J55 calibration reset, J56 firmware check, J57 hardware compensator, J58 temperature jump, J59 RSSI, J62 factory reset. */
@RunWith(RobolectricTestRunner.class)
public class TempSocketChecksTest {

    @Before
    public void setUp() {
        pair();
    }

    /**
     * Row 0 is socket A and row 1 is socket B.
     */
    private static void status(Activity screen, String a, String b) {
        assertEquals(a, row(screen, 0, R.id.view_status));
        assertEquals(b, row(screen, 1, R.id.view_status));
    }

    @Test
    public void j55CalibrationResetSendsZeroAndTheResult() {
        // B is made silent, so it never answers and its dp "109" is never written.
        DeviceSide.setSilent(B, true);
        Activity screen = open(TemperatureControlSocketCalibrationRestActivity.class);
        click(screen, R.id.view_start);
        run(1500);
        // After 1.5 s A has passed while silent B still shows an empty status.
        status(screen, "PASS", "");
        run(6000);
        assertEquals(0, dp(A, "102"));
        assertEquals("pass", dp(A, "109"));
        assertNull(dp(B, "109"));
        // Six seconds later, B has been given up on and marked NG.
        status(screen, "PASS", "NG");
    }

    @Test
    public void j56FirmwareCheckComparesLatestWithRunningVersion() {
        // Only B is offered a newer WIFI version 1.0.1, while A's latest equals its running 1.0.0.
        DeviceSide.setUpgrade(B, DeviceSide.TYPE_WIFI, "1.0.1", "fix");
        Activity screen = open(TemperatureControlSocketFirmwareCheckActivity.class);
        click(screen, R.id.view_start);
        run(1500);
        assertEquals("1.0.0", row(screen, 0, R.id.view_latest_version));
        assertEquals("1.0.1", row(screen, 1, R.id.view_latest_version));
        status(screen, "PASS", "NG");
        // For the NG socket the screen also writes "ng" to dp "109".
        assertEquals("ng", dp(B, "109"));
    }

    @Test
    public void j57HardwareCompensatorJudgesDp6After10s() {
        Activity screen = open(TemperatureControlSocketHardwareTempCompensatorActivity.class);
        click(screen, R.id.view_start);
        // Pressing start sends 100 to A's dp "102" right away.
        assertEquals(100, dp(A, "102"));
        report(A, "6", 251);
        report(B, "6", 248);
        run(9000);
        // At 9 s both statuses are still empty, so the judgement waits until about 10 s have
        // passed.
        status(screen, "", "");
        run(1500);
        // B's reading of 248 is shown as 24.8, and the 248 reading gets NG while A's 251 gets
        // PASS.
        assertEquals("24.8", row(screen, 1, R.id.view_cur_temp));
        status(screen, "PASS", "NG");
        assertEquals("pass", dp(A, "109"));
    }

    @Test
    public void j58TemperatureJumpOfTwoIsNgSteadyPassesAfter60s() {
        Activity screen = open(TemperatureControlSocketTemperatureJumpCheckActivity.class);
        click(screen, R.id.view_start);
        // A reads 251 then 249, and B reads 252, which is 2 above its starting 250.
        report(A, "6", 251, "6", 249);
        report(B, "6", 252);
        run(1500);
        // After 1.5 s A shows "59 s" counting down a 60 s window, while B has already been judged
        // NG.
        status(screen, "59 s", "NG");
        assertEquals("25.2", row(screen, 1, R.id.view_jump_temp));
        run(62000);
        status(screen, "PASS", "NG");
        // A's average of 25.0 is (251 + 249) / 2 = 250 in tenths.
        assertEquals("25.0", row(screen, 0, R.id.view_avg_temp));
    }

    @Test
    public void j59RssiNeedsSamplesNotBelowMinus55() {
        Activity screen = open(TemperatureControlSocketRssiCheckActivity.class);
        click(screen, R.id.view_start);
        // Start sends 5 to dp "104", and the screen sets it back to 0 once the run is over.
        assertEquals(5, dp(A, "104"));
        report(A, "103", -40, "103", -50);
        run(32000);
        // After 32 s, A's samples of -40 and -50 pass, and B, with no samples, fails.
        status(screen, "PASS", "NG");
        assertEquals("-50", row(screen, 0, R.id.view_min_rssi));
        assertEquals(0, dp(A, "104"));

        click(screen, R.id.view_start);
        // Second run: B's only sample, -60, is below -55, so B stays NG.
        report(B, "103", -60);
        run(32000);
        status(screen, "PASS", "NG");
        assertEquals("-60", row(screen, 1, R.id.view_cur_rssi));
    }

    @Test
    public void j62FactoryResetResetsOnlineSockets() {
        // Offline B is left out of the reset.
        DeviceSide.setOnline(B, false);
        Activity screen = open(TemperatureControlRestFactoryActivity.class);
        click(screen, R.id.view_start);
        run(1500);
        status(screen, "PASS", "NG");
        // The online socket A is gone from the home data, while offline B is still there.
        assertNull(TuyaHomeSdk.getDataInstance().getDeviceBean(A));
        assertNotNull(TuyaHomeSdk.getDataInstance().getDeviceBean(B));
    }
}
