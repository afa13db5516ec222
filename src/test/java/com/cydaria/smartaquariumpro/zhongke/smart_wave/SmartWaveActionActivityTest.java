/*
 * Builds a home of wave pumps in the cloud and opens the link screen for pump p1. It checks that
 * tapping sync or async on another pump's row stores a link with p1 as master in the local store,
 * that tapping the chosen mode again removes the link, and that a pump already slave to another
 * master is refused. The home screens of master and slave then show the link.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave;

import static com.cydaria.smartaquariumpro.zhongke.smart_wave.WaveCloud.WATER;
import static com.cydaria.smartaquariumpro.zhongke.smart_wave.WaveCloud.WAVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.scene.Tanks;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.WaveActionBean;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.service.LocalUserWaveActionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J50: this pump linked as master with the home's other wave pumps, sync or async. */
@RunWith(RobolectricTestRunner.class)
public class SmartWaveActionActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Links are saved and read back through the local store by master id.
     */
    private final LocalUserWaveActionStore store = new LocalUserWaveActionStore();
    private RecyclerView list;

    /**
     * Finds the row whose name text equals the device id; only rows the list has laid out are
     * searched, and a missing row fails the test.
     */
    private CheckedTextView button(String devId, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.view_name);
            if (devId.contentEquals(name.getText())) {
                return list.getChildAt(i).findViewById(id);
            }
        }
        throw new AssertionError("no row for " + devId);
    }

    @Test
    public void linksOtherWavePumpsAsSlaves() {
        WaveCloud.home();
        WaveCloud.pump("p1", WAVE);
        WaveCloud.pump("p2", WAVE);
        WaveCloud.pump("p3", WAVE);
        WaveCloud.pump("w1", WATER);
        WaveCloud.select("p1", WAVE);
        // p3 is already linked to master p9 before the screen opens.
        store.save(app, WaveCloud.link("p9", "p3", false));

        SmartWaveActionActivity activity = Robolectric.buildActivity(SmartWaveActionActivity.class).setup().get();
        Tanks.run(100);
        list = activity.findViewById(R.id.view_device_list);
        // Only p2 and p3 are listed; p1 itself and the water pump w1 are left out.
        assertEquals(2, list.getAdapter().getItemCount());

        button("p2", R.id.view_sync).performClick();
        Tanks.idle();
        List<WaveActionBean> links = store.getByMasterDevId(app, "p1");
        assertEquals(1, links.size());
        assertEquals("p2", links.get(0).getSlaveDevId());
        assertTrue(links.get(0).isSync());
        assertTrue(button("p2", R.id.view_sync).isChecked());

        // Async replaces the sync link's mode, and a second async tap removes the link.
        button("p2", R.id.view_async).performClick();
        Tanks.idle();
        assertTrue(store.getByMasterDevId(app, "p1").get(0).isAsync());
        assertFalse(store.getByMasterDevId(app, "p1").get(0).isSync());
        button("p2", R.id.view_async).performClick();
        assertTrue(store.getByMasterDevId(app, "p1").isEmpty());

        // p3's existing link to p9 makes the screen refuse it with a toast and store nothing.
        button("p3", R.id.view_sync).performClick();
        assertEquals(activity.getString(R.string.wave_link_refused), ShadowToast.getTextOfLatestToast());
        assertTrue(store.getByMasterDevId(app, "p1").isEmpty());

        // the home screens of master and slave show the link
        button("p2", R.id.view_sync).performClick();
        assertEquals("Linked 1", homeBadge("p1").getText().toString());
        assertEquals("Linked 1", homeBadge("p2").getText().toString());
        assertTrue(homeBadge("p2").isChecked());
    }

    private static CheckedTextView homeBadge(String devId) {
        // Makes the device the selected pump before opening its home screen, whose badge shows the
        // link count; the test expects the slave's badge to be checked.
        WaveCloud.select(devId, WAVE);
        SmartWaveHomeActivity home = Robolectric.buildActivity(SmartWaveHomeActivity.class).setup().get();
        Tanks.run(200);
        return home.findViewById(R.id.view_action);
    }
}
