/*
 * Walks the pump settings screen for a paired pump that has a linked slave. The screen shows the
 * id, a signal word for the set strength, the firmware and an upgrade dialog, and it opens the
 * share dialog. It then renames the pump through a dialog and finally removes it. The rename
 * reaches the SDK's device bean, ValueUtils.devName and the screen. The removal deletes the
 * device, drops its links from the local store and returns to MainActivity.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave;

import static com.cydaria.smartaquariumpro.zhongke.smart_wave.WaveCloud.WAVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.scene.Tanks;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.service.LocalUserWaveActionStore;
import com.tuya.smart.home.sdk.DeviceSide;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J49: the pump's settings: id, signal, firmware, rename (empty refused), share, remove. */
@RunWith(RobolectricTestRunner.class)
public class SmartWaveSettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens the rename dialog, types the name and confirms; both lookups take the latest dialog,
     * which is the rename one.
     */
    private static void rename(SmartWaveSettingsActivity activity, String name) {
        activity.findViewById(R.id.view_rename).performClick();
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.view_input).setText(name);
        ShadowDialog.getLatestDialog().findViewById(R.id.view_enter).performClick();
        Tanks.idle();
    }

    @Test
    public void showsThePumpRenamesAndRemovesIt() {
        WaveCloud.home();
        WaveCloud.pump("p1", WAVE);
        WaveCloud.pump("p2", WAVE);
        // The screen reports a strength of -65 as a weak signal.
        DeviceSide.setSignal("p1", -65);
        // Of the two versions set here, the screen shows 2.1.0.
        DeviceSide.setFirmware("p1", "1.0.0", "2.1.0");
        // A pending MCU upgrade makes the firmware row open the upgradable dialog.
        DeviceSide.setUpgrade("p1", DeviceSide.TYPE_MCU, "2.2.0", "fixes");
        WaveCloud.select("p1", WAVE);
        // The link with p2 lets the removal be checked from the slave's side.
        new LocalUserWaveActionStore().save(app, WaveCloud.link("p1", "p2", true));

        SmartWaveSettingsActivity activity = Robolectric.buildActivity(SmartWaveSettingsActivity.class).setup().get();
        Tanks.run(100);
        assertEquals("p1", activity.<TextView>findViewById(R.id.view_id).getText().toString());
        assertEquals(activity.getString(R.string.weak_signal),
                activity.<TextView>findViewById(R.id.view_signal).getText().toString());
        assertEquals("2.1.0", activity.<TextView>findViewById(R.id.view_firmware).getText().toString());
        activity.findViewById(R.id.view_firmware_item).performClick();
        assertEquals(activity.getString(R.string.current_firmware_upgradable),
                ShadowDialog.getLatestDialog().<TextView>findViewById(R.id.title_tv).getText().toString());
        activity.findViewById(R.id.view_share).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.fx));

        // A name of blanks counts as empty: a toast is shown, and the SDK name stays p1, the
        // device id that pump passed as the name when pairing.
        rename(activity, "  ");
        assertEquals(activity.getString(R.string.dev_name_no_null), ShadowToast.getTextOfLatestToast());
        assertEquals("p1", TuyaHomeSdk.getDataInstance().getDeviceBean("p1").getName());
        // A valid name reaches the SDK bean, the shared ValueUtils.devName and the name view.
        rename(activity, "Reef pump");
        assertEquals("Reef pump", TuyaHomeSdk.getDataInstance().getDeviceBean("p1").getName());
        assertEquals("Reef pump", ValueUtils.devName);
        assertEquals("Reef pump", activity.<TextView>findViewById(R.id.view_name).getText().toString());

        // Remove asks for confirmation; clicking enter deletes the device.
        activity.findViewById(R.id.view_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_enter).performClick();
        Tanks.idle();
        assertNull(TuyaHomeSdk.getDataInstance().getDeviceBean("p1"));
        // The link to p2 is removed along with its master.
        assertTrue(new LocalUserWaveActionStore().getBySlaveDevId(app, "p2").isEmpty());
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.cydaria.smartaquariumpro.MainActivity", back.getComponent().getClassName());
        // The MainActivity intent carries CLEAR_TOP, and the settings screen finishes.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }
}
