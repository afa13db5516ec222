package com.cydaria.smartaquariumpro;

import static com.cydaria.smartaquariumpro.scene.Tanks.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartSide;
import io.flutter.plugin.common.MethodCall;

/** J66 on the copy Dart opens through devChangeOwnership; closing it asks Dart to reload the scenes. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {
    private static final String CHANNEL = "com.cydaria.smartaquariumpro";

    @Test
    public void j66DevChangeOwnershipMovesDevicesAndClosingReachesDart() {
        home("dev-1", "dev-2");
        long reef = addRoom("Reef", "dev-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartSide dart = DartSide.of(main.getFlutterEngine());
        Map<String, Object> args = new HashMap<>();
        args.put("scene_id", (int) reef);
        args.put("scene_name", "Reef");
        assertTrue(dart.invokeMethod(CHANNEL, "devChangeOwnership", args).isSuccess());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<DeviceListActivity> controller = Robolectric.buildActivity(DeviceListActivity.class, intent).setup();
        DeviceListActivity screen = controller.get();
        ExpandableListView list = screen.findViewById(R.id.list_view);
        assertEquals("Reef", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals("In:dev-1|Out:dev-2", groups(list));
        tap(list, 1, 0);
        assertEquals("dev-1,dev-2", inRoom(reef));
        assertEquals("In:dev-1,dev-2", groups(list));
        tap(list, 0, 1);
        assertEquals("dev-1", inRoom(reef));
        assertEquals("In:dev-1|Out:dev-2", groups(list));

        assertFalse(reloads(dart));
        screen.findViewById(R.id.ll_left).performClick();
        assertTrue(screen.isFinishing());
        controller.destroy();
        idle();
        assertTrue(reloads(dart));
    }

    private static boolean reloads(DartSide dart) {
        boolean reload = false;
        for (MethodCall call : dart.invoked(CHANNEL)) {
            reload |= call.method.equals("REGETSCENELIST");
        }
        return reload;
    }
}
