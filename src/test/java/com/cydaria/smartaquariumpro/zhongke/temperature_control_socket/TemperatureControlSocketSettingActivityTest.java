/*
 * Tests for the controller's settings screen. Each test pairs a fresh device and builds the
 * screen. The first checks the shown name, id and signal, renaming (which rejects blank input),
 * copying the id to the clipboard and removal. The second checks a factory reset. Removal and
 * reset are both confirmed through a dialog's ok_tv and end by starting ZhongKeMainActivity.
 */
package com.cydaria.smartaquariumpro.zhongke.temperature_control_socket;

import static android.os.Looper.getMainLooper;
import static com.cydaria.smartaquariumpro.scene.Tanks.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.zhongke.ZhongKeMainActivity;
import com.tuya.smart.home.sdk.DeviceSide;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TemperatureControlSocketSettingActivityTest {

    @Test
    public void showsTheDeviceRenamesItCopiesItsIdAndRemovesIt() {
        TcsDevice.pair("dev-temp-1", "maanm7oydkewyydj", "1", true);
        // The -40 signal set here is what the signal label is compared against below.
        DeviceSide.setSignal("dev-temp-1", -40);
        TemperatureControlSocketSettingActivity a = Robolectric.buildActivity(TemperatureControlSocketSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TemperatureControlSocketSettingActivity.class)).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("Tank heater", text(a, R.id.dev_name));
        assertEquals("dev-temp-1", text(a, R.id.dev_id));
        assertEquals(a.getString(R.string.signal_Intensitys), text(a, R.id.dev_xh));

        a.findViewById(R.id.setDevName).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et)).setText("   ");
        rename.findViewById(R.id.ok_tv).performClick();
        assertEquals(a.getString(R.string.dev_name_no_null), ShadowToast.getTextOfLatestToast());
        ((EditText) rename.findViewById(R.id.et)).setText("Reef heater");
        rename.findViewById(R.id.ok_tv).performClick();
        shadowOf(getMainLooper()).idle();
        // One rename updates the cloud's device bean, the shared ValueUtils.devName and the label
        // on screen.
        assertEquals("Reef heater", TuyaHomeSdk.getDataInstance().getDeviceBean("dev-temp-1").getName());
        assertEquals("Reef heater", ValueUtils.devName);
        assertEquals("Reef heater", text(a, R.id.dev_name));

        a.findViewById(R.id.getDevId).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The id button copies the device id to the system clipboard.
        assertEquals("dev-temp-1", cm.getText().toString());

        a.findViewById(R.id.unbind_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        shadowOf(getMainLooper()).idle();
        // After the confirmed removal, the device bean is gone from the data instance and the app
        // returns to its main screen.
        assertNull(TuyaHomeSdk.getDataInstance().getDeviceBean("dev-temp-1"));
        assertEquals(ZhongKeMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFactoryResetSaysItSucceeded() {
        TcsDevice.pair("dev-temp-1", "maanm7oydkewyydj", "1", true);
        TemperatureControlSocketSettingActivity a = Robolectric.buildActivity(TemperatureControlSocketSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TemperatureControlSocketSettingActivity.class)).setup().get();
        a.findViewById(R.id.clean_dev).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        shadowOf(getMainLooper()).idle();
        // A confirmed reset shows the success toast and also leads back to ZhongKeMainActivity.
        assertEquals(a.getString(R.string.device_factory_succ), ShadowToast.getTextOfLatestToast());
        assertEquals(ZhongKeMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
