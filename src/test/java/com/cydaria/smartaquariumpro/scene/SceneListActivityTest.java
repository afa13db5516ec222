/*
 * Tests SceneListActivity, which lists the home's rooms as "name(device count)" rows with an empty
 * view when there are none. It covers adding through a name dialog, renaming in edit mode, opening
 * DeviceListActivity, deleting after a long-press confirmation, reloading on return after a room
 * was removed elsewhere, and a room whose getRoomId throws. In that last case the failure is
 * recorded through LeanCloud's AVObject.save while the other rows still show. setUp creates a home
 * holding dev-1 before each test.
 */
package com.cydaria.smartaquariumpro.scene;

import static com.cydaria.smartaquariumpro.scene.Tanks.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.sdk.api.IResultCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/** J67: the older scene list (rooms) with its cloud-object record when loading rooms fails. */
@RunWith(RobolectricTestRunner.class)
public class SceneListActivityTest {

    @Before
    public void setUp() {
        home("dev-1");
    }

    /**
     * Builds the screen with an explicit intent and drives it through resume.
     */
    private static SceneListActivity open() {
        return Robolectric.buildActivity(SceneListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SceneListActivity.class)).setup().get();
    }

    @Test
    public void j67AddsRenamesDeletesAndOpensRooms() {
        SceneListActivity screen = open();
        ListView list = screen.findViewById(R.id.list_view);
        screen.findViewById(R.id.add_tv).performClick();
        // A name of only spaces is refused with a toast and creates no room.
        enter("  ");
        assertEquals(screen.getString(R.string.fishtank_name_no_null), ShadowToast.getTextOfLatestToast());
        assertTrue(rooms().isEmpty());

        enter("Reef");
        assertEquals("Reef", rooms().get(0).getName());
        // A new room shows with zero devices and hides the empty view.
        assertEquals("Reef(0)", row(list, 0));
        assertEquals(View.GONE, screen.findViewById(R.id.empty_ll).getVisibility());

        // ll_right switches to edit mode and relabels the button complete_txt; the row's edit_iv
        // then opens the rename dialog.
        screen.findViewById(R.id.ll_right).performClick();
        assertEquals(screen.getString(R.string.complete_txt), ((TextView) screen.findViewById(R.id.tv_right)).getText().toString());
        list.getAdapter().getView(0, null, list).findViewById(R.id.edit_iv).performClick();
        enter("Nano");
        assertEquals("Nano", rooms().get(0).getName());
        assertEquals("Nano(0)", row(list, 0));
        // Leaves edit mode before the item click below.
        screen.findViewById(R.id.ll_right).performClick();

        // Clicking row 0 starts DeviceListActivity with the room's id and name as extras.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(rooms().get(0).getRoomId(), next.getLongExtra("scene_id", 0));
        assertEquals("Nano", next.getStringExtra("scene_name"));

        // Long-pressing the row asks for confirmation; ok_tv deletes, and idling lets the removal
        // callback refresh the list.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        idle();
        assertTrue(rooms().isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_ll).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void j67RoomsRemovedElsewhereLeaveTheEmptyViewOnReturn() {
        long reef = addRoom("Reef", "dev-1");
        ActivityController<SceneListActivity> c = Robolectric.buildActivity(SceneListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SceneListActivity.class)).setup();
        // The screen is stopped while the room is removed through the SDK, so only the restart
        // path can pick up the change.
        c.pause().stop();
        TuyaHomeSdk.newHomeInstance(ValueUtils.homeId).removeRoom(reef, new IResultCallback() {
            @Override public void onSuccess() { }
            @Override public void onError(String code, String error) { }
        });
        idle();
        // Coming back reloads the rooms and shows the empty view in place of the list.
        c.restart().start().resume();
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.empty_ll).getVisibility());
        assertEquals(View.GONE, c.get().findViewById(R.id.list_view).getVisibility());
    }

    @Test
    public void j67RoomThatFailsToLoadIsRecordedThroughLeanCloudAndTheOthersStillShow() throws Exception {
        long reef = addRoom("Reef", "dev-1");
        // getRoomId throws, while name and roomId are set directly, so the row can still show
        // "Broken".
        RoomBean broken = new RoomBean() {
            @Override public long getRoomId() { throw new IllegalStateException("room not in the cache"); }
        };
        broken.roomId = -1;
        broken.name = "Broken";
        // Added to the home's cached rooms, the list the screen reads on open.
        TuyaHomeSdk.getDataInstance().getHomeBean(ValueUtils.homeId).getRooms().add(broken);
        List<Throwable> escaped = new ArrayList<>();
        // Records exceptions escaping any thread, and System.err is captured to see the stack
        // trace printed for the save.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> escaped.add(e));
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream old = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            ListView list = open().findViewById(R.id.list_view);
            // Reef keeps its one device and the broken room still gets a row, with zero devices.
            assertEquals("Reef(1)", row(list, 0));
            assertEquals("Broken(0)", row(list, 1));
            // Polls up to 100 times at 100 ms, about 10 seconds, for the save to appear in the
            // captured trace, then waits 300 ms more so a late exception can still reach the
            // handler.
            for (int i = 0; i < 100 && !err.toString().contains("at cn.leancloud.AVObject.save"); i++) {
                Thread.sleep(100);
            }
            Thread.sleep(300);
        } finally {
            // Restores System.err and the default handler even when an assertion failed.
            System.setErr(old);
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        assertTrue(err.toString(), err.toString().contains("at cn.leancloud.AVObject.save"));
        // The failure was logged without any exception escaping a thread.
        assertTrue(escaped.toString(), escaped.isEmpty());
        // The working room keeps its real id and stays first.
        assertEquals(reef, rooms().get(0).getRoomId());
    }
}
