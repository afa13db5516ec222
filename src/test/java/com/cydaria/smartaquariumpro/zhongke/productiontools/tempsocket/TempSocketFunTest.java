/*
 * Runs the robot and user function tests of the temperature socket screens on sockets A and B.
 * Each case is started by a click, the sockets' answers are fed with report, and run(ms) moves the
 * clock through each step's wait. The test then reads a cell per socket: "√" for a step answered,
 * "*" for still waiting, and "×" for failed. A socket that misses a step gets "ng" in dp "109".
 */
package com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket;

import static com.cydaria.smartaquariumpro.scene.Tanks.*;
import static com.cydaria.smartaquariumpro.zhongke.productiontools.Sockets.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.cydaria.smartaquariumpro.R;
import com.tuya.smart.home.sdk.DeviceSide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J60 robot function test, J61 user function test. */
@RunWith(RobolectricTestRunner.class)
public class TempSocketFunTest {

    @Before
    public void setUp() {
        pair();
    }

    /**
     * Asserts the same cell for A in row 0 and B in row 1.
     */
    private static void cells(Activity screen, int id, String a, String b) {
        assertEquals(a, row(screen, 0, id));
        assertEquals(b, row(screen, 1, id));
    }

    @Test
    public void j60RobotTestPassesOnlyTheSocketAnsweringEveryStep() {
        Activity screen = open(TemperatureControlSocketRobotFunTestActivity.class);
        click(screen, R.id.view_start);
        // 12.5 s is enough for the power-on step to finish for both sockets before any alarm is
        // reported.
        run(12500);
        cells(screen, R.id.view_power_on, "√", "√");
        report(A, "101", "lower_alarm");
        report(B, "101", "lower_alarm");
        run(6000);
        // Only A answers the upper alarm step, so B's cell stays "*" and its status becomes NG.
        report(A, "101", "upper_alarm");
        run(9000);
        cells(screen, R.id.view_lower_alarm_temp, "√", "√");
        cells(screen, R.id.view_upper_alarm_temp, "√", "*");
        cells(screen, R.id.view_temp_unit_convert, "√", "√");
        cells(screen, R.id.view_status, "PASS", "NG");
        // At the end of the sequence, A's dp "5" is back to "c", its starting value.
        assertEquals("c", dp(A, "5"));
    }

    @Test
    public void j61UserFunctionCasesJudgeTheirRecords() {
        Activity screen = open(TemperatureControlSocketUserFunTestActivity.class);
        // Each of these four cases must be answered by both sockets within 4 s of its click.
        for (int id : new int[]{R.id.view_power_off, R.id.view_power_on, R.id.view_temp_unit, R.id.view_params_reset}) {
            click(screen, id);
            run(4000);
            cells(screen, id, "√", "√");
        }
        // The parameter reset leaves B's dp "9" at 4000, not the 3000 it was paired with.
        assertEquals(4000, dp(B, "9"));

        click(screen, R.id.view_upper_alarm);
        report(A, "101", "upper_alarm");
        run(4000);
        // B answers 4 s after A and is still counted within the upper alarm wait.
        report(B, "101", "upper_alarm");
        run(3000);
        cells(screen, R.id.view_upper_alarm_temp, "√", "√");

        click(screen, R.id.view_lower_alarm);
        report(A, "101", "lower_alarm");
        run(4000);
        // Only A answers the lower alarm: B shows "*" at 4 s and "×" after 6 s more, and gets "ng"
        // in dp "109".
        cells(screen, R.id.view_lower_alarm_temp, "√", "*");
        run(6000);
        cells(screen, R.id.view_lower_alarm_temp, "√", "×");
        assertEquals("ng", dp(B, "109"));
    }

    /**
     * Reports the same alarm value from both sockets at once.
     */
    private static void both(String alarm) {
        report(A, "101", alarm);
        report(B, "101", alarm);
    }

    @Test
    public void j61LowerAlarmSwitchWantsTheCancelBeforeTheEchoOfZero() {
        Activity screen = open(TemperatureControlSocketUserFunTestActivity.class);
        click(screen, R.id.view_lower_alarm_switch);
        both("lower_alarm");
        run(3000);
        both("cancel_alarm");
        run(10000);
        both("lower_alarm");
        // A's "cancel_alarm" is placed ahead of its dp "12" report, while B's cancel comes only
        // later and on its own, so only A keeps the order this case needs.
        DeviceSide.reportBefore(A, "12", dps("101", "cancel_alarm"));
        run(5000);
        report(B, "101", "cancel_alarm");
        run(1000);
        assertEquals("pass", dp(A, "109"));
        assertEquals("ng", dp(B, "109"));
        cells(screen, R.id.view_lower_alarm_switch, "√", "×");
    }
}
