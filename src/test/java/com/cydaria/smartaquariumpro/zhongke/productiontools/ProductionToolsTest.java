/*
 * Checks the production tool screens against two paired temperature sockets: the menus open the
 * right tools, the generic screen renames, upgrades and removes, and the pair upgrade screen
 * upgrades and resets. setUp calls Sockets.pair() before each test, so both sockets, A and B,
 * start online on firmware 1.0.0, and DeviceSide changes that per test before the screen is
 * opened. Results are read from the list rows through Sockets.row, after run(ms) has moved the
 * clock past the screen's waits.
 */
package com.cydaria.smartaquariumpro.zhongke.productiontools;

import static com.cydaria.smartaquariumpro.scene.Tanks.*;
import static com.cydaria.smartaquariumpro.zhongke.productiontools.Sockets.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.zhongke.productiontools.tempsocket.*;
import com.tuya.smart.home.sdk.DeviceSide;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J52 menus, J53 generic production, J54 pair upgrade. */
@RunWith(RobolectricTestRunner.class)
public class ProductionToolsTest {

    @Before
    public void setUp() {
        // Each test gets a fresh factory home holding sockets A and B.
        pair();
    }

    /**
     * Clicks each id in turn and checks that the screen started matches the class at the same
     * index, so screens needs at least as many entries as ids.
     */
    private static void opens(Activity menu, int[] ids, Class<?>... screens) {
        for (int i = 0; i < ids.length; i++) {
            click(menu, ids[i]);
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void j52MenusOpenEachTool() {
        // The top production menu has four entries, one for each of the four screens.
        opens(open(ProductionToolActivity.class), new int[]{R.id.view_generic_production_tool, R.id.view_pair_production_tool,
                        R.id.view_tempsocket_production_tool, R.id.view_tempsocket_debug_tool},
                GenericProductionActivity.class, PairDeviceUpgradeActivity.class,
                TemperatureControlSocketProductionToolActivity.class, TemperatureControlSocketAppTempCompensatorActivity.class);
        // The temperature socket production menu has eight entries, and each must open its own
        // check screen.
        opens(open(TemperatureControlSocketProductionToolActivity.class), new int[]{R.id.view_reset_calibration_tool,
                        R.id.view_firmware_tool, R.id.view_compensator_tool, R.id.view_ng_check_tool, R.id.view_rssi_tool,
                        R.id.view_robot_test_tool, R.id.view_user_test_tool, R.id.view_reset_factory_tool},
                TemperatureControlSocketCalibrationRestActivity.class, TemperatureControlSocketFirmwareCheckActivity.class,
                TemperatureControlSocketHardwareTempCompensatorActivity.class, TemperatureControlSocketTemperatureJumpCheckActivity.class,
                TemperatureControlSocketRssiCheckActivity.class, TemperatureControlSocketRobotFunTestActivity.class,
                TemperatureControlSocketUserFunTestActivity.class, TemperatureControlRestFactoryActivity.class);
    }

    @Test
    public void j53GenericRenamesUpgradesWhereWaitingAndRemoves() {
        // Only A is offered an MCU upgrade to 1.1.0, so the upgrade step further down should
        // change A's row alone.
        DeviceSide.setUpgrade(A, DeviceSide.TYPE_MCU, "1.1.0", "fix");
        Activity screen = open(GenericProductionActivity.class);
        // The list puts B in row 1 and A in row 0.
        assertEquals(B, row(screen, 1, R.id.view_name));

        click(screen, R.id.view_rename);
        String name = TuyaHomeSdk.getDataInstance().getDeviceBean(B).getName();
        // The new name must be nine lowercase hex characters followed by "-1"; the name is passed
        // as the failure message.
        assertTrue(name, name.matches("[0-9a-f]{9}-1"));
        assertEquals(name, row(screen, 1, R.id.view_name));
        click(screen, R.id.view_def_name);
        // The default name button gives A the fixed product name shown here.
        assertEquals("蓝湾WIFI温控插座", TuyaHomeSdk.getDataInstance().getDeviceBean(A).getName());

        click(screen, R.id.view_upgrade);
        // run(2000) moves the clock far enough for the simulated upgrade to reach 100%.
        run(2000);
        assertEquals("成功", row(screen, 0, R.id.view_result));
        assertEquals("100%", row(screen, 0, R.id.view_progress));
        assertEquals("1.1.0", row(screen, 0, R.id.view_version));
        // B had no upgrade waiting, so its progress cell stays empty.
        assertEquals("", row(screen, 1, R.id.view_progress));

        click(screen, R.id.view_remove);
        run(500);
        assertEquals("rm", row(screen, 1, R.id.view_result));
        // After removal, the home's device list is empty, which means both sockets were removed
        // and not only B.
        assertTrue(TuyaHomeSdk.getDataInstance().getHomeBean(ValueUtils.homeId).getDeviceList().isEmpty());
    }

    @Test
    public void j54PairUpgradeListsPairedSocketsUpgradesAndResets() {
        // B is offered a WIFI upgrade to 1.2.0 while A is taken offline, so the screen should act
        // on B alone.
        DeviceSide.setUpgrade(B, DeviceSide.TYPE_WIFI, "1.2.0", "fix");
        DeviceSide.setOnline(A, false);
        Activity screen = open(PairDeviceUpgradeActivity.class);
        assertEquals(A, row(screen, 0, R.id.view_name));

        click(screen, R.id.view_upgrade);
        run(2000);
        assertEquals("成功", row(screen, 1, R.id.view_result));
        assertEquals("1.2.0", TuyaHomeSdk.getDataInstance().getDeviceBean(B).getVerSw());
        // Offline A is skipped and its result cell stays empty.
        assertEquals("", row(screen, 0, R.id.view_result));

        click(screen, R.id.view_reset);
        run(500);
        // On reset, offline A is marked with the offline text, while B reports "suc" and its
        // device bean is gone.
        assertEquals("离线", row(screen, 0, R.id.view_result));
        assertEquals("suc", row(screen, 1, R.id.view_result));
        assertNull(TuyaHomeSdk.getDataInstance().getDeviceBean(B));
        // a second reset skips the socket already removed
        click(screen, R.id.view_reset);
        run(500);
        // B keeps its earlier "suc" result, which the second reset does not overwrite.
        assertEquals("suc", row(screen, 1, R.id.view_result));
    }
}
