/*
 * Checks the custom mode list against the local custom wave store. Two saved modes are listed. The
 * pump's running mode, reported on dp 101, checks both the matching preset and the custom row
 * whose data is equal. The long-press popup renames rows, refusing an empty name, and deletes
 * them. The helpers share the list field, so item, popup and rename work only after the test has
 * assigned it from the started activity.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave;

import static com.cydaria.smartaquariumpro.zhongke.smart_wave.WaveCloud.WAVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.scene.Tanks;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.WaveCustomBean;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.service.LocalUserCustomWaveStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J47: presets and custom modes, the running one checked, rename (empty refused) and delete. */
@RunWith(RobolectricTestRunner.class)
public class SmartWaveCustomModeListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocalUserCustomWaveStore store = new LocalUserCustomWaveStore();
    private SmartWaveCustomModeListActivity activity;
    private RecyclerView list;

    /**
     * Writes a mode straight to the store before the screen starts, so the screen's first load
     * finds it.
     */
    private void save(String id, String title, String data) {
        WaveCustomBean bean = new WaveCustomBean();
        bean.setId(id);
        bean.setTitle(title);
        bean.setData(data);
        store.save(app, bean);
    }

    /**
     * Reads the title view of the row at an adapter position; a row that is not laid out has no
     * view holder, and the call then fails with a NullPointerException.
     */
    private CheckedTextView item(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.view_title);
    }

    /**
     * Long-pressing a row opens a PopupWindow; the latest one shown by the application is taken
     * and its action view is clicked.
     */
    private void popup(int position, int action) {
        list.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(action).performClick();
    }

    /**
     * The dialog comes from the popup's rename action, so ShadowDialog.getLatestDialog returns
     * that dialog for both the input and the confirm button.
     */
    private void rename(int position, String name) {
        popup(position, R.id.view_rename);
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.view_input).setText(name);
        ShadowDialog.getLatestDialog().findViewById(R.id.view_enter).performClick();
        Tanks.idle();
    }

    @Test
    public void listsModesChecksTheRunningOneRenamesAndDeletes() {
        WaveCloud.home();
        WaveCloud.pump("p1", WAVE);
        WaveCloud.select("p1", WAVE);
        save("m1", "Morning", WaveCustomBean.LPS.getData());
        save("m2", "Night", WaveCustomBean.FOT.getData());

        activity = Robolectric.buildActivity(SmartWaveCustomModeListActivity.class).setup().get();
        Tanks.run(200);
        list = activity.findViewById(R.id.view_custom_mode_list);
        // Morning, saved first, is row 0.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Morning", item(0).getText().toString());
        // on resume the screen asks the pump for its running mode (dp 106 naming dp 101)
        assertEquals("000065", Tanks.dp("p1", "106"));

        // The report carries the FOT preset's slices, the same data saved as Night. So the FOT
        // preset and row 1 are checked, while SPS and row 0 (LPS data) are not: the check follows
        // the data, not the title.
        Tanks.report("p1", "101", WaveCustomBean.FOT.getData());
        assertTrue(activity.<CheckedTextView>findViewById(R.id.view_fot).isChecked());
        assertFalse(activity.<CheckedTextView>findViewById(R.id.view_sps).isChecked());
        assertTrue(item(1).isChecked());
        assertFalse(item(0).isChecked());

        // An empty name is refused with a toast, and the stored title stays Night.
        rename(1, "");
        assertEquals(activity.getString(R.string.please_input_name), ShadowToast.getTextOfLatestToast());
        assertEquals("Night", store.getById(app, "m2").getTitle());
        // A valid name updates both the store and the visible row.
        rename(1, "Reef");
        assertEquals("Reef", store.getById(app, "m2").getTitle());
        assertEquals("Reef", item(1).getText().toString());

        // No dialog is clicked after the delete action; after idling, m1 is gone from the store
        // and one row remains.
        popup(0, R.id.view_delete);
        Tanks.idle();
        assertNull(store.getById(app, "m1"));
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
