/*
 * Tests the device settings screen built as a list of QMUI items, against a paired socket whose
 * signal is set to -45 before the screen opens. Items are found by their title text through a
 * depth-first walk of the view tree, and dialogs by taking the latest one Robolectric recorded.
 * The first test reads the id, signal and firmware items, shows and sets the device time, renames
 * the device and checks for updates; the second removes the device through the unbind button's
 * confirm dialog and expects ZhongKeMainActivity to be started next.
 */
package com.cydaria.smartaquariumpro.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.scene.Tanks;
import com.cydaria.smartaquariumpro.zhongke.ZhongKeMainActivity;
import com.cydaria.smartaquariumpro.zhongke.smart_socket.SocketDevice;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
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

import java.util.HashMap;

/** J38 on SetActivity: the same settings as a list of items. */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {
    private ActivityController<SetActivity> c;
    private SetActivity a;

    @Before
    public void setUp() {
        SocketDevice.pair(new HashMap<>());
        // The signal is set before the screen is built, so its first load already reads it.
        DeviceSide.setSignal(SocketDevice.DEV, -45);
        c = Robolectric.buildActivity(SetActivity.class).setup();
        a = c.get();
        // Idling lets the cloud replies from setup arrive before any item is read.
        Tanks.idle();
    }

    @After
    public void tearDown() {
        // Runs the activity's teardown callbacks so nothing it started carries into the next test.
        c.pause().stop().destroy();
    }

    /**
     * Returns null when no item has that title, so a wrong title fails as a NullPointerException
     * at the caller.
     */
    private QMUICommonListItemView item(int title) {
        return find(a.findViewById(R.id.list_view), a.getString(title));
    }

    /**
     * A match on the view itself wins before its children are searched, and the first child
     * subtree holding a match ends the loop.
     */
    private static QMUICommonListItemView find(View v, String title) {
        if (v instanceof QMUICommonListItemView && title.equals(((QMUICommonListItemView) v).getText().toString())) {
            return (QMUICommonListItemView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                QMUICommonListItemView f = find(((ViewGroup) v).getChildAt(i), title);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void itemsShowTheDeviceAndAct() {
        assertEquals(SocketDevice.DEV, item(R.string.device_id).getDetailText().toString());
        assertEquals(a.getString(R.string.signal_Intensitys), item(R.string.signal_intensity).getDetailText().toString());
        assertEquals("1.0.0", item(R.string.firmware_update).getDetailText().toString());

        // The device reports its clock on dp 122, and the time calibration item shows it formatted
        // as its detail.
        Tanks.report(SocketDevice.DEV, "122", "0401180a05000c1e00");
        assertEquals("2024-10-05 12:30:00", item(R.string.time_calibration).getDetailText().toString());
        // Tapping the item publishes dp 122; after the idle the value the device holds is 03.
        item(R.string.time_calibration).performClick();
        Tanks.idle();
        assertEquals("03", Tanks.dp(SocketDevice.DEV, "122"));

        item(R.string.activity_device_name).performClick();
        // OK with an empty name shows the dev_name_no_null toast and leaves the dialog open, so
        // the same dialog takes the text next.
        dialog().findViewById(R.id.ok_tv).performClick();
        assertEquals(a.getString(R.string.dev_name_no_null), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog().findViewById(R.id.et)).setText("Reef socket");
        dialog().findViewById(R.id.ok_tv).performClick();
        // The rename goes through the cloud; after the idle both the item and the title bar show
        // the new name.
        Tanks.idle();
        assertEquals("Reef socket", item(R.string.activity_device_name).getDetailText().toString());
        assertEquals("Reef socket", ((TextView) a.findViewById(R.id.title)).getText().toString());

        // The device runs 1.0.0 and this test queues no upgrade, so the check opens a dialog
        // titled version_newest.
        item(R.string.firmware_update).performClick();
        Tanks.idle();
        assertEquals(a.getString(R.string.version_newest), ((TextView) dialog().findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void removeFromTheUnbindButton() {
        View unbind = a.findViewById(R.id.unbind_tv);
        // The button is driven by raw down and up touch events instead of performClick, so it
        // reacts as to a real press.
        long t = SystemClock.uptimeMillis();
        unbind.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        unbind.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        dialog().findViewById(R.id.ok_tv).performClick();
        Tanks.idle();
        // After OK and an idle the device bean is gone from the cloud's data.
        assertNull(TuyaHomeSdk.getDataInstance().getDeviceBean(SocketDevice.DEV));
        assertEquals(ZhongKeMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
