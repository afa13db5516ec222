/*
 * Drives a new custom mode through the edit screen from start to finish. Two slices are added on
 * the circular seek bar, and an overlapping third start is refused. The mode is then previewed on
 * dp 104, published on dp 101 of the selected pump and mirrored to its linked slave on dp 105.
 * Finally it is saved to the local custom store and read back by the list screen. Each step builds
 * on the one before: the string published to the pump is the value later compared with the stored
 * mode.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave;

import static com.cydaria.smartaquariumpro.zhongke.smart_wave.WaveCloud.WAVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.scene.Tanks;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.WaveCustomBean;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.WaveOptionBean;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.dp.DpCurMode;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.dp.DpPreview;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.service.LocalUserCustomWaveStore;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.service.LocalUserWaveActionStore;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.widget.BingoCircleSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J48: a new mode built slice by slice, previewed, published to the pump and its linked slave, saved. */
@RunWith(RobolectricTestRunner.class)
public class SmartWaveCustomModeEditActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void newModeIsBuiltPreviewedPublishedAndSaved() {
        WaveCloud.home();
        WaveCloud.pump("p1", WAVE);
        WaveCloud.pump("p2", WAVE);
        WaveCloud.select("p1", WAVE);
        // Stores a sync link with p1 as master and p2 as slave, which is why the publish step
        // later expects a write on p2.
        new LocalUserWaveActionStore().save(app, WaveCloud.link("p1", "p2", true));

        SmartWaveCustomModeEditActivity activity =
                Robolectric.buildActivity(SmartWaveCustomModeEditActivity.class).setup().get();
        Tanks.run(600);
        View add = activity.findViewById(R.id.view_wave_params_add);
        View edit = activity.findViewById(R.id.view_wave_params_edit);
        BingoCircleSeekBar ring = activity.findViewById(R.id.view_wave_cir_seekbar);

        // the add panel opens with 00:00-01:59; the next one follows the last slice
        add.findViewById(R.id.view_mode_save_btn).performClick();
        // The add panel opens again after the first slice was saved, so its start should be the
        // minute after the first slice's 01:59 end: 02:00.
        edit.findViewById(R.id.view_mode_add_btn).performClick();
        assertEquals("02:00", add.<TextView>findViewById(R.id.view_start_time).getText().toString());
        add.findViewById(R.id.view_mode_save_btn).performClick();
        // The ring's data set holds the slices saved so far, here two.
        assertEquals(2, ring.getDataSet().size());

        // a third slice moved to start inside the first is refused
        edit.findViewById(R.id.view_mode_add_btn).performClick();
        add.findViewById(R.id.view_start_time).performClick();
        // 01:30 lies inside the first slice (00:00-01:59), so the pick is refused with a toast and
        // the start stays at 03:00, the minute after the second slice ends at 02:59:59.
        Tanks.pick(1, 30);
        assertEquals(activity.getString(R.string.time_cannot_repeat), ShadowToast.getTextOfLatestToast());
        assertEquals("03:00", add.<TextView>findViewById(R.id.view_start_time).getText().toString());
        // Closing discards the refused third slice, so the published mode still has two slices.
        add.findViewById(R.id.view_mode_close_btn).performClick();

        add.findViewById(R.id.view_preview).performClick();
        Tanks.idle();
        // The preview is read back from dp 104 of p1; decoding it gives the start state and a
        // duration of 120.
        DpPreview preview = DpPreview.decode((String) Tanks.dp("p1", "104"));
        assertEquals(DpPreview.STATE_START, preview.getState());
        assertEquals(120, preview.getDuration());

        activity.findViewById(R.id.view_publish).performClick();
        Tanks.idle();
        String published = (String) Tanks.dp("p1", "101");
        List<WaveOptionBean> slices = DpCurMode.decode(published).getOptions();
        assertEquals(2, slices.size());
        // The second slice is stored in seconds of the day: 02:00:00 is 2 * 3600 = 7200 and
        // 02:59:59 is 3 * 3600 - 1 = 10799.
        assertEquals(7200, slices.get(1).getStartTime());
        assertEquals(10799, slices.get(1).getEndTime());
        // The slave gets the same slices behind a four-hex-digit prefix: the action byte and the
        // identity byte that DpWaveAction puts before the slices.
        assertEquals("0100" + published, Tanks.dp("p2", "105"));

        activity.findViewById(R.id.view_save).performClick();
        // Saving closes the editor.
        assertTrue(activity.isFinishing());
        List<WaveCustomBean> saved = new LocalUserCustomWaveStore().getAll(app);
        assertEquals(1, saved.size());
        // The stored mode's data equals the string published to the pump.
        assertEquals(published, saved.get(0).getData());

        SmartWaveCustomModeListActivity list =
                Robolectric.buildActivity(SmartWaveCustomModeListActivity.class).setup().get();
        Tanks.run(200);
        RecyclerView modes = list.findViewById(R.id.view_custom_mode_list);
        // A fresh list screen reads the same store, so the saved mode shows up as its one custom
        // row.
        assertEquals(1, modes.getAdapter().getItemCount());
    }
}
