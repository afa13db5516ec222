/*
 * Checks the temperature socket screens that act on one value or one socket: app compensation
 * against a tank temperature, the debug screen and the operator screen. j63 picks a tank
 * temperature through TemperatureControlSocketTankTempActivity and hands its result back with
 * receiveResult. The debug and operator screens are reached from a row of the generic production
 * list through fromRow, where a click opens debug and a long click opens operator. drag sends a
 * touch down and a touch up to a seek bar to set an extreme value.
 */
package com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket;

import static com.cydaria.smartaquariumpro.scene.Tanks.*;
import static com.cydaria.smartaquariumpro.zhongke.productiontools.Sockets.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.zhongke.productiontools.GenericProductionActivity;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J63 app temperature compensation with TankTemp, J64 debug one socket, J65 operator one socket. */
@RunWith(RobolectricTestRunner.class)
public class TempSocketSingleTest {

    @Before
    public void setUp() {
        pair();
    }

    /** Opens the screen the generic production list starts from row pos (click: debug, long click: operator). */
    private static Activity fromRow(int pos, boolean longClick) {
        Activity list = open(GenericProductionActivity.class);
        View item = row(list, pos);
        // The intent the list starts is reused to build the screen, so the screen gets the same
        // extras the row put in it.
        if (longClick) item.performLongClick(); else item.performClick();
        Class<? extends Activity> screen = longClick ? TemperatureControlSocketOperatorActivity.class : TemperatureControlSocketDebugActivity.class;
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A touch down at x, released at the end of the bar (x = 0 or past its width). */
    private static void drag(View bar, float x, float end) {
        long t = SystemClock.uptimeMillis();
        // Down and up carry the same timestamp and land at half the bar's height, and only the x
        // position changes between them.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, end, bar.getHeight() / 2f, 0));
        idle();
    }

    @Test
    public void j63AppCompensationWithTankTemperature() {
        Activity screen = open(TemperatureControlSocketAppTempCompensatorActivity.class);
        click(screen, R.id.view_calibration_start);
        // Starting calibration before a tank temperature is chosen only shows a toast.
        assertEquals("请设置恒温水槽温度", ShadowToast.getTextOfLatestToast());

        click(screen, R.id.view_tank_temp);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        Activity tank = Robolectric.buildActivity(TemperatureControlSocketTankTempActivity.class, pick.intent).setup().get();
        click(tank, R.id.view_temp_26);
        assertEquals(Activity.RESULT_OK, shadowOf(tank).getResultCode());
        // The tank screen returns RESULT_OK with "curTemp" 26 for the 26 button, and the next line
        // hands that back to the calibration screen.
        assertEquals(26, shadowOf(tank).getResultIntent().getIntExtra("curTemp", 0));
        shadowOf(screen).receiveResult(pick.intent, shadowOf(tank).getResultCode(), shadowOf(tank).getResultIntent());

        click(screen, R.id.view_calibration_start);
        report(A, "6", 252, "6", 254);
        run(61000);
        // The asserted 25.2 equals (250 + 252 + 254) / 3 = 252 in tenths, so A's starting reading
        // counts along with the two reports.
        assertEquals("25.2", row(screen, 0, R.id.view_avg_temp_val));
        // The compensation is tank minus average: 26 - 25.2 = 0.8, sent as 8 in dp "102"; B stayed
        // at 25.0, so it gets 1.0, sent as 10.
        assertEquals("0.8", row(screen, 0, R.id.view_calibration_temp_val));
        assertEquals(8, dp(A, "102"));
        assertEquals(10, dp(B, "102"));
        report(A, "6", 260);
        report(B, "6", 266);
        run(61000);
        // In the second round A reads 260, exactly 26.0, which gives PASS.
        assertEquals("PASS", row(screen, 0, R.id.view_status));
        // B now reads 0.6 above the tank: too high is Ng as well as too low
        assertEquals("Ng", row(screen, 1, R.id.view_status));
    }

    @Test
    public void j63AppCompensationWithoutATemperatureIsNg() {
        // Removing dp "6" leaves A with no temperature at all.
        TuyaHomeSdk.getDataInstance().getDeviceBean(A).getDps().remove("6");
        Activity screen = open(TemperatureControlSocketAppTempCompensatorActivity.class);
        click(screen, R.id.view_tank_temp);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        Activity tank = Robolectric.buildActivity(TemperatureControlSocketTankTempActivity.class, pick.intent).setup().get();
        click(tank, R.id.view_temp_26);
        shadowOf(screen).receiveResult(pick.intent, shadowOf(tank).getResultCode(), shadowOf(tank).getResultIntent());
        click(screen, R.id.view_calibration_start);
        run(61000);
        assertEquals("Ng", row(screen, 0, R.id.view_status));
        // A with no reading is Ng and gets no dp "102", while B is still compensated by 10.
        assertNull(dp(A, "102"));
        assertEquals(10, dp(B, "102"));
    }

    @Test
    public void j64DebugSendsCompensationAndRssiFrequencyShowsRssi() {
        Activity debug = fromRow(0, false);
        click(debug, R.id.view_calibration_publish);
        // Publishing with the field empty only shows a toast, and no dp is sent.
        assertEquals("请输入补偿温度", ShadowToast.getTextOfLatestToast());
        ((EditText) debug.findViewById(R.id.view_calibration_value)).setText("1.5");
        click(debug, R.id.view_calibration_publish);
        // "1.5" is sent in tenths, as 15.
        assertEquals(15, dp(A, "102"));
        click(debug, R.id.view_sub_5);
        // The sub 5 button sends -5 whatever was sent before.
        assertEquals(-5, dp(A, "102"));
        ((EditText) debug.findViewById(R.id.view_rssi_freq)).setText("3");
        click(debug, R.id.view_setting_rssi_freq);
        assertEquals(3, dp(A, "104"));
        report(A, "103", -48);
        // An RSSI report updates the debug screen's text right away, with no clock advance.
        assertEquals("当前Rssi : -48", text(debug, R.id.view_cur_rssi));
    }

    @Test
    public void j65OperatorShowsAndSendsOneSocketsDps() {
        // Row 1 is socket B.
        Activity op = fromRow(1, true);
        // The expected temperature is (dp "6" + dp "18") / 10 = (250 + 15) / 10 = 26.5℃, and 26.5
        // × 1.8 + 32 = 79.7℉.
        assertEquals("当前温度： 26.5℃, 79.7℉", text(op, R.id.view_cur_temp));
        assertEquals("当前故障:none", text(op, R.id.view_cur_fault));
        click(op, R.id.view_switch);
        assertEquals(false, dp(B, "1"));
        click(op, R.id.view_temp_unit_huashi);
        assertEquals("当前温标 ：f", text(op, R.id.view_temp_unit));
        click(op, R.id.view_lower_alarm_switch);
        click(op, R.id.view_upper_alarm_power);
        assertEquals(false, dp(B, "105"));
        // The two switches flip B's dp "105" from true to false and dp "108" from false to true.
        assertEquals(true, dp(B, "108"));
        drag(op.findViewById(R.id.view_alarm_temperature), 20, 0);
        // Dragging the alarm bar to x = 0 sets dp "12" to -2000 and leaves dp "9" at 3000.
        assertEquals(-2000, dp(B, "12"));
        assertEquals(3000, dp(B, "9"));
        drag(op.findViewById(R.id.view_temp_calibration), 10000, 10000);
        // Releasing past the bar's width sets dp "18" to 30.
        assertEquals(30, dp(B, "18"));
        report(B, "6", 255, "111", "sensor_fault");
        // With the new calibration, (255 + 30) / 10 = 28.5℃, and 28.5 × 1.8 + 32 = 83.3℉.
        assertEquals("当前温度： 28.5℃, 83.3℉", text(op, R.id.view_cur_temp));
        assertEquals("当前故障:sensor_fault", text(op, R.id.view_cur_fault));
    }
}
