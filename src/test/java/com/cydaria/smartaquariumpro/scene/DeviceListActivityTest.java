/*
 * Opens DeviceListActivity for one room the way the room list opens it, with scene_id, scene_name
 * and dark extras, then taps devices between the "In" and "Out" groups of its expandable list.
 * Each tap must change both the room's device list in the home data and the rebuilt groups. Tanks
 * supplies the home, the room, the taps and the readers.
 */
package com.cydaria.smartaquariumpro.scene;

import static com.cydaria.smartaquariumpro.scene.Tanks.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J66: a fish tank opened from the tank list; devices moved into it and out of it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

    @Test
    public void j66TankOpenedDevicesMovedInAndOut() {
        // A home with two devices and one room, Reef, holding only dev-1.
        home("dev-1", "dev-2");
        long reef = addRoom("Reef", "dev-1");
        // As ZhoneKeSceneListActivity opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceListActivity.class)
                .putExtra("scene_id", reef).putExtra("scene_name", "Reef").putExtra("dark", true);
        DeviceListActivity screen = Robolectric.buildActivity(DeviceListActivity.class, intent).setup().get();
        ExpandableListView list = screen.findViewById(R.id.list_view);
        assertEquals("Reef", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        // groups lists each non-empty group as name and device ids, groups separated by "|".
        assertEquals("In:dev-1|Out:dev-2", groups(list));

        // Tapping child 0 of group 1, the Out group, moves dev-2 in; with Out then empty, only In
        // remains.
        tap(list, 1, 0);
        assertEquals("dev-1,dev-2", inRoom(reef));
        assertEquals("In:dev-1,dev-2", groups(list));

        // Child 0 of group 0 is the first device in the room, here dev-1, which moves out.
        tap(list, 0, 0);
        assertEquals("dev-2", inRoom(reef));
        assertEquals("In:dev-2|Out:dev-1", groups(list));
        tap(list, 0, 0);
        // With both devices out the room is empty and only the Out group remains.
        assertEquals("", inRoom(reef));
        assertEquals("Out:dev-1,dev-2", groups(list));
    }
}
