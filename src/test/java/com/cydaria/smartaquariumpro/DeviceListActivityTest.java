/*
 * Drives the device-list screen that MainActivity starts when Dart sends devChangeOwnership with a
 * scene id and name. It checks that tapping a child row moves a device between the "In" and "Out"
 * groups, both in the list and in the stored room, that two quick taps move it only once, and that
 * leaving the screen ends with native code invoking REGETSCENELIST on Dart.
 */
package com.cydaria.smartaquariumpro;

import static com.cydaria.smartaquariumpro.scene.Tanks.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J66 on the copy Dart opens through devChangeOwnership; closing it asks Dart to reload the scenes. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {
    @Test
    public void j66DevChangeOwnershipMovesDevicesAndClosingReachesDart() {
        home("dev-1", "dev-2");
        // The long id goes over the channel cast to int.
        long reef = addRoom("Reef", "dev-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartChannel dart = new DartChannel(main);
        // send does not run the looper itself, so the started intent is read straight from main's
        // shadow.
        assertTrue(dart.send("devChangeOwnership", "scene_id", (int) reef, "scene_name", "Reef").isSuccess());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), intent.getComponent().getClassName());

        // The screen is built from the very intent MainActivity started, so it gets the scene id
        // and name that Dart sent.
        ActivityController<DeviceListActivity> controller = Robolectric.buildActivity(DeviceListActivity.class, intent).setup();
        DeviceListActivity screen = controller.get();
        ExpandableListView list = screen.findViewById(R.id.list_view);
        assertEquals("Reef", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals("In:dev-1|Out:dev-2", groups(list));
        // Group 1 is "Out" and its child 0 is dev-2; after the tap both devices are in the room
        // and the Out part drops out of groups().
        tap(list, 1, 0);
        assertEquals("dev-1,dev-2", inRoom(reef));
        assertEquals("In:dev-1,dev-2", groups(list));
        // Now In lists dev-1,dev-2, so child 1 of group 0 is dev-2, and tapping it moves it back
        // out.
        tap(list, 0, 1);
        assertEquals("dev-1", inRoom(reef));
        assertEquals("In:dev-1|Out:dev-2", groups(list));
        // a double tap before the cloud answers moves the device once
        View add = list.getExpandableListAdapter().getChildView(1, 0, false, null, list).findViewById(R.id.rl);
        // Both clicks land before idle(), so the second one comes while the first move is still
        // pending; the group then shows dev-2 once.
        add.performClick();
        add.performClick();
        idle();
        assertEquals("In:dev-1,dev-2", groups(list));

        assertFalse(dart.invoked().contains("REGETSCENELIST"));
        screen.findViewById(R.id.ll_left).performClick();
        assertTrue(screen.isFinishing());
        controller.destroy();
        idle();
        // The call is checked only after destroy and a looper idle.
        assertTrue(dart.invoked().contains("REGETSCENELIST"));
    }
}
