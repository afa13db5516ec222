/*
 * Runs ZhoneKeSceneListActivity against a home built with Tanks helpers and checks its room list
 * and its edit mode. Rows read "name(device count)". ll_right switches edit mode: a row's delete
 * works only inside it, and a row click opens DeviceListActivity only outside it.
 * ValueUtils.homeId is zeroed before opening, so the screen has to find "jyhome" itself, or create
 * it when it is missing.
 */
package com.cydaria.smartaquariumpro.zhongke;

import static com.cydaria.smartaquariumpro.scene.Tanks.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cydaria.smartaquariumpro.R;
import com.cydaria.smartaquariumpro.scene.DeviceListActivity;
import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J66: the fish tank list: rooms of "jyhome" listed, added, renamed, deleted and opened. */
@RunWith(RobolectricTestRunner.class)
public class ZhoneKeSceneListActivityTest {

    /** As DevListFragment opens it (no extras), the privacy clause agreed so the SDK may start. */
    private static ZhoneKeSceneListActivity open() {
        // Stored before the activity is built, so the screen sees it when it is created.
        ShareUtils.put(RuntimeEnvironment.getApplication(), "clause", true);
        ZhoneKeSceneListActivity screen = Robolectric.buildActivity(ZhoneKeSceneListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZhoneKeSceneListActivity.class)).setup().get();
        // Drains the work the screen queues on opening, such as loading the home and its rooms.
        idle();
        return screen;
    }

    private static View rowView(ListView list, int pos) {
        // A row built anew from the adapter reflects the current state, such as edit mode, which a
        // row laid out earlier would not.
        return list.getAdapter().getView(pos, null, list);
    }

    @Test
    public void j66TanksListedAddedRenamedDeletedAndOpened() {
        home("dev-1", "dev-2");
        long jyhome = ValueUtils.homeId;
        addRoom("Reef", "dev-1", "dev-2");
        // Zeroed so that the next assertion proves the screen looked the home up.
        ValueUtils.homeId = 0L;
        ZhoneKeSceneListActivity screen = open();
        assertEquals("the screen finds the home jyhome", jyhome, ValueUtils.homeId);
        ListView list = screen.findViewById(R.id.list_view);
        assertEquals("Reef(2)", row(list, 0));
        assertEquals(View.GONE, screen.findViewById(R.id.empty_ll).getVisibility());

        screen.findViewById(R.id.add_tv).performClick();
        // An empty name is refused with a toast, and no room is added.
        enter("");
        assertEquals(screen.getString(R.string.fishtank_name_no_null), ShadowToast.getTextOfLatestToast());
        assertEquals(1, rooms().size());
        enter("Nano");
        // The new room is appended, so it is at index 1 and in row 1.
        assertEquals("Nano", rooms().get(1).getName());
        assertEquals("Nano(0)", row(list, 1));

        rowView(list, 1).findViewById(R.id.edit_iv).performClick();
        enter("Pico");
        assertEquals("Pico", rooms().get(1).getName());
        assertEquals("Pico(0)", row(list, 1));

        // Kept to prove that the next click opens no dialog.
        Dialog rename = ShadowDialog.getLatestDialog();
        rowView(list, 1).findViewById(R.id.item_del).performClick();
        assertSame("no delete outside edit mode", rename, ShadowDialog.getLatestDialog());
        screen.findViewById(R.id.ll_right).performClick();
        assertEquals(View.VISIBLE, rowView(list, 1).findViewById(R.id.item_del).getVisibility());
        list.performItemClick(null, 0, 0);
        // Null means nothing was started.
        assertNull("no opening in edit mode", shadowOf(screen).getNextStartedActivity());
        rowView(list, 1).findViewById(R.id.item_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        idle();
        assertEquals(1, rooms().size());
        assertEquals(1, list.getAdapter().getCount());

        // The second click leaves edit mode, so a row opens again.
        screen.findViewById(R.id.ll_right).performClick();
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(rooms().get(0).getRoomId(), next.getLongExtra("scene_id", 0));
        assertEquals("Reef", next.getStringExtra("scene_name"));
        // The room screen is opened with dark set to true.
        assertTrue(next.getBooleanExtra("dark", false));
    }

    @Test
    public void withoutTheHomeTheScreenCreatesJyhome() {
        // A fresh account with no home; opening must create jyhome and set homeId.
        fresh("tanks");
        ValueUtils.homeId = 0L;
        open();
        assertNotEquals(0L, ValueUtils.homeId);
        assertEquals("jyhome", TuyaHomeSdk.getDataInstance().getHomeBean(ValueUtils.homeId).getName());
    }
}
