/*
 * Tests for the main temperature controller screen. open pairs a fresh device with the given dp
 * id/value pairs and builds the screen, and DeviceSide reports reach it through the listener that
 * pairing registers. The tests cover how readings are shown in either unit, how slider drags and
 * taps are sent as dps, how alarm reports raise dialogs and how an offline device fails. dp 6 and
 * the dp 18 correction are in tenths of a degree. The dp 9 and dp 12 alarm limits are in
 * hundredths of a degree Celsius.
 */
package com.cydaria.smartaquariumpro.zhongke.temperature_control_socket;

import static android.os.Looper.getMainLooper;
import static com.cydaria.smartaquariumpro.scene.Tanks.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.scene.Tanks;
import com.tuya.smart.home.sdk.DeviceSide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TemperatureControlSocketActivityTest {
    /**
     * Kept so close can destroy the activity after each test.
     */
    private ActivityController<TemperatureControlSocketActivity> controller;

    /** Opened as MethodChannels opens an online temperature controller. */
    private TemperatureControlSocketActivity open(Object... dps) {
        TcsDevice.pair("dev-temp-1", "maanm7oydkewyydj", dps);
        controller = Robolectric.buildActivity(TemperatureControlSocketActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TemperatureControlSocketActivity.class)).setup();
        return controller.get();
    }

    @After
    public void close() {
        if (controller != null) controller.destroy();
    }

    /** Presses the slider's middle, moves by dx and lets go. */
    static void drag(View v, float dx) {
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp and start at the view's centre. A move of the full
        // width runs past either end, so the tests expect the slider to settle at its limit.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    @Test
    public void showsTheDeviceAndSendsUnitAlarmsCorrectionAndSwitch() {
        TemperatureControlSocketActivity a = open("1", true, "5", "c", "6", 253, "9", 3000, "12", 2000,
                "18", 5, "101", "cancel_alarm");
        // The reading is 253 tenths plus a correction of 5 tenths, so 25.3 + 0.5 = 25.8.
        assertEquals("25.8", text(a, R.id.now_wd));
        assertEquals("ON", text(a, R.id.switch_text));
        assertEquals("80.0", text(a, R.id.max_temperature));
        assertEquals(View.GONE, a.findViewById(R.id.warning_ll).getVisibility());

        a.findViewById(R.id.f).performClick();
        // Tapping F sends dp 5 = "f" and redraws every temperature in Fahrenheit.
        assertEquals("f", TcsDevice.dp("5"));
        // the corrected Celsius value, 25.8, is what is converted
        assertEquals("78.4", text(a, R.id.now_wd));
        // The 80.0 C maximum becomes 80 × 1.8 + 32 = 176.0 F, and 25.8 C becomes 78.44 F, shown as
        // 78.4.
        assertEquals("176.0", text(a, R.id.max_temperature));

        // the alarm sliders run in the shown unit and send Celsius hundredths: 176 F is 80 C, -4 F is -20 C
        View high = a.findViewById(R.id.progress2);
        drag(high, high.getWidth());
        // 8000 hundredths is 80.00 C, the upper limit that a full drag right reaches.
        assertEquals(8000, TcsDevice.dp("9"));
        View low = a.findViewById(R.id.progress1);
        drag(low, -low.getWidth());
        assertEquals(-2000, TcsDevice.dp("12"));
        View correction = a.findViewById(R.id.progress3);
        drag(correction, correction.getWidth());
        // A full drag of the correction slider gives 30 tenths, which is 3.0 degrees.
        assertEquals(30, TcsDevice.dp("18"));

        a.findViewById(R.id.switch_img).performClick();
        assertEquals(false, TcsDevice.dp("1"));
        assertEquals("OFF", text(a, R.id.switch_text));
    }

    @Test
    public void anUpperAlarmRaisesTheDialogAndCancellingSendsCancelAlarm() {
        TemperatureControlSocketActivity a = open("1", true, "5", "f", "6", 253, "9", 2800, "12", 2000,
                "18", -7, "101", "cancel_alarm");
        // This report carries no time argument. The new reading and the upper_alarm state arrive
        // together.
        DeviceSide.reportDps("dev-temp-1", Tanks.dps("6", 295, "101", "upper_alarm"));
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.warning_ll).getVisibility());
        assertEquals(a.getString(R.string.too_high_temp), text(a, R.id.type_desc));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // 29.5 C corrected by -0.7 is 28.8 C, 83.8 F
        assertEquals("83.8", ((TextView) dialog.findViewById(R.id.degrees)).getText().toString());
        // The title ends with the current unit in parentheses.
        assertEquals(a.getString(R.string.high_temp_alarm) + "(f)",
                ((TextView) dialog.findViewById(R.id.w_text)).getText().toString());

        // Confirming sends cancel_alarm, hides the warning strip and closes the dialog.
        dialog.findViewById(R.id.determine).performClick();
        assertEquals("cancel_alarm", TcsDevice.dp("101"));
        assertEquals(View.GONE, a.findViewById(R.id.warning_ll).getVisibility());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void switchingOnDuringALowerAlarmWaitsForTheWarningDialog() {
        // Opened already in lower_alarm with the output off, the screen shows the low-temperature
        // alarm dialog at once.
        TemperatureControlSocketActivity a = open("1", false, "5", "c", "6", 150, "9", 2800, "12", 2000,
                "18", 0, "101", "lower_alarm");
        assertEquals(a.getString(R.string.too_low_temp), text(a, R.id.type_desc));
        Dialog alarm = ShadowDialog.getLatestDialog();
        alarm.findViewById(R.id.cancel).performClick();

        // While the lower alarm stands, switching on first shows a separate warning. dp 1 stays
        // false until that warning is confirmed.
        a.findViewById(R.id.switch_img).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertNotSame(alarm, warning);
        assertEquals(false, TcsDevice.dp("1"));
        warning.findViewById(R.id.determine).performClick();
        assertEquals(true, TcsDevice.dp("1"));
        assertEquals("ON", text(a, R.id.switch_text));
    }

    @Test
    public void anOfflineDeviceGetsTheFailureToast() {
        TemperatureControlSocketActivity a = open("1", true, "5", "c", "6", 253, "101", "cancel_alarm");
        DeviceSide.setOnline("dev-temp-1", false);
        // Once the device is offline, the unit change is not applied, dp 5 stays "c", and a
        // failure toast appears instead.
        a.findViewById(R.id.f).performClick();
        assertEquals("c", TcsDevice.dp("5"));
        assertEquals(a.getString(R.string.distribution_failed), ShadowToast.getTextOfLatestToast());
    }
}
