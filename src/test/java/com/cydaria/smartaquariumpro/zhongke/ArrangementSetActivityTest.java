/*
 * Runs ArrangementSetActivity for the six-outlet strip, paired with no dps and a signal of -65.
 * The tests cover the clock query and calibration on dp 122, the id and signal labels, and copying
 * the id. They also cover renaming through a dialog and removing the strip from the home.
 */
package com.cydaria.smartaquariumpro.zhongke;

import static com.cydaria.smartaquariumpro.scene.Tanks.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.EditText;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.scene.Tanks;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.tuya.smart.home.sdk.DeviceSide;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** J38 on the strip's settings (the strip screen's gear; MethodChannels opens it for an offline strip). */
@RunWith(RobolectricTestRunner.class)
public class ArrangementSetActivityTest {
    private ArrangementSetActivity a;

    @Before
    public void setUp() {
        Strip.pair(ArrangementDetailActivityTest.SIX, new HashMap<>());
        // A signal of -65 is shown as the weak_signal text in dev_xh.
        DeviceSide.setSignal(Strip.DEV, -65);
        a = Robolectric.setupActivity(ArrangementSetActivity.class);
        Tanks.idle();
    }

    @Test
    public void clockQueryAndCalibrationOnDp122() {
        assertEquals("04", Tanks.dp(Strip.DEV, "122"));
        // After 04 come 0x18 = 24 for 2024, 0x0c = 12, 0x1f = 31, then 02, which does not appear
        // in the text. Then come 0x17 = 23, 0x18 = 24 and 0x1e = 30, giving 2024-12-31 23:24:30.
        Tanks.report(Strip.DEV, "122", "0401180c1f021718" + "1e");
        assertEquals("2024-12-31 23:24:30", text(a, R.id.dev_time));
        // The calibrate button writes 03 to dp 122 and confirms with a toast.
        a.findViewById(R.id.up_dev_time).performClick();
        Tanks.idle();
        assertEquals("03", Tanks.dp(Strip.DEV, "122"));
        assertEquals(a.getString(R.string.time_calibrated), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void idSignalAndRename() {
        assertEquals(Strip.DEV, text(a, R.id.dev_id));
        assertEquals(a.getString(R.string.weak_signal), text(a, R.id.dev_xh));
        a.findViewById(R.id.getDevId).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(Strip.DEV, cm.getText().toString());
        a.findViewById(R.id.setDevName).performClick();
        EditText et = ShadowDialog.getLatestDialog().findViewById(R.id.et);
        // A name of only spaces is refused with a toast, and the same field is then reused from
        // the latest dialog for the next attempt.
        et.setText("  ");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        assertEquals(a.getString(R.string.dev_name_no_null), ShadowToast.getTextOfLatestToast());
        et.setText("Tank strip");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        // The new name reaches the device bean, the name label and the static ValueUtils.devName.
        Tanks.idle();
        assertEquals("Tank strip", TuyaHomeSdk.getDataInstance().getDeviceBean(Strip.DEV).getName());
        assertEquals("Tank strip", text(a, R.id.dev_name));
        assertEquals("Tank strip", ValueUtils.devName);
    }

    @Test
    public void removeTakesTheStripOutOfTheHomeAndGoesToTheMainScreen() {
        // The remove control is triggered here by a raw ACTION_UP touch event rather than
        // performClick, then confirmed in its dialog.
        a.findViewById(R.id.unbind_tv).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        Tanks.idle();
        // Confirming takes the strip out of the home data and starts ZhongKeMainActivity.
        assertNull(TuyaHomeSdk.getDataInstance().getDeviceBean(Strip.DEV));
        assertEquals("com.cydaria.smartaquariumpro.zhongke.ZhongKeMainActivity",
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
