/*
 * Drives the firmware upgrade screen under Robolectric against a paired socket device whose cloud
 * side is given upgrades, moving the main looper's clock by set amounts to watch the progress text
 * and the ring. The first test runs an MCU upgrade to 100%, leaves through the end button, and
 * then uses CheckFirmwareUpdate to see that the device now reports the new version with no newer
 * MCU version offered. The second queues a Wi-Fi and an MCU upgrade and draws the ring after the
 * second begins. The third opens the screen with nothing queued and leaves by the back key.
 */
package com.cydaria.smartaquariumpro.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.KeyEvent;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.scene.Tanks;
import com.cydaria.smartaquariumpro.zhongke.smart_socket.SocketDevice;
import com.tuya.smart.home.sdk.DeviceSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;

/** J38: the upgrade CheckFirmwareUpdate starts runs to the end; the device then runs the new MCU version. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateFirTest {

    @Test
    public void upgradeRunsToTheEnd() {
        SocketDevice.pair(new HashMap<>());
        // The device side holds an MCU upgrade to 1.1.0, the version string the last assertions
        // compare against.
        DeviceSide.setUpgrade(SocketDevice.DEV, DeviceSide.TYPE_MCU, "1.1.0", "fixes");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FirmwareUpdateFir.class).putExtra("dark", true);
        FirmwareUpdateFir a = Robolectric.buildActivity(FirmwareUpdateFir.class, i).setup().get();
        TextView progress = a.findViewById(R.id.progress_tv);
        // The looper's clock only moves through idleFor, so the screen's timers run in steps
        // chosen here: 250 ms of simulated time brings the text to the midway 50%.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals("50%", progress.getText().toString());
        // Two more seconds let the upgrade finish, after which the progress, status and button
        // texts all show the success state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("100%", progress.getText().toString());
        assertEquals(a.getString(R.string.upgrade_success), ((TextView) a.findViewById(R.id.tv)).getText().toString());
        TextView end = a.findViewById(R.id.c_tv);
        assertEquals(a.getString(R.string.end_upgrade), end.getText().toString());
        end.performClick();
        assertTrue(a.isFinishing());
        // the device now runs the new MCU version, as the next check reports
        CheckFirmwareUpdate check = new CheckFirmwareUpdate(a, true);
        // check(null) asks the cloud for the device's versions and the answer is delivered on the
        // main looper, so the idle below must run before the fields are read.
        check.check(null);
        Tanks.idle();
        assertEquals("1.1.0", check.mcuCurrentVersion);
        assertEquals(null, check.mcuVersion);
    }

    @Test
    public void theMcuUpgradeAfterTheWifiOneRunsOnTheThinGreyTrack() {
        SocketDevice.pair(new HashMap<>());
        // Queuing the Wi-Fi upgrade before the MCU one gives the screen two upgrades to run in
        // turn.
        DeviceSide.setUpgrade(SocketDevice.DEV, DeviceSide.TYPE_WIFI, "1.1.0", "fixes");
        DeviceSide.setUpgrade(SocketDevice.DEV, DeviceSide.TYPE_MCU, "1.1.0", "fixes");
        FirmwareUpdateFir a = Robolectric.buildActivity(FirmwareUpdateFir.class).setup().get();
        View ring = a.findViewById(R.id.circle_progress);
        // Wi-Fi 25..100%, drawn full, then the MCU's 25%
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        // This draw happens while the Wi-Fi run shows full, so the draw below is the first one
        // after the MCU upgrade has begun.
        ring.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("25%", ((TextView) a.findViewById(R.id.progress_tv)).getText().toString());
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        ring.draw(canvas);
        // The first circle drawn must use 0x40ffffff, white at alpha 0x40 out of 0xff, the thin
        // grey track the test name refers to.
        assertEquals(0x40ffffff, shadowOf(canvas).getDrawnCircle(0).paint.getColor());
    }

    @Test
    public void afterAFailedUpgradeTheBackKeyLeaves() {
        SocketDevice.pair(new HashMap<>());
        // No upgrade is set for this device, so after one idle the screen is in its error state.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FirmwareUpdateFir.class);
        FirmwareUpdateFir a = Robolectric.buildActivity(FirmwareUpdateFir.class, i).setup().get();
        Tanks.idle();
        assertEquals(a.getString(R.string.spgrade_error), ((TextView) a.findViewById(R.id.tv)).getText().toString());
        // The back key is sent straight to onKeyDown; after a failure it finishes the activity.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }
}
