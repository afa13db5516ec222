package com.cydaria.smartaquariumpro.zhongke.smart_socket;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.cydaria.smartaquariumpro.MainActivity;
import com.cydaria.smartaquariumpro.MainP;
import com.cydaria.smartaquariumpro.scene.Tanks;
import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.tuya.smart.home.sdk.DeviceSide;

import io.flutter.embedding.engine.dart.DartSide;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Test support: an account with a home, a smart socket paired into it by the cloud stand-in's
 * device side, and the Flutter host opening it as Dart's "jump" / "toDevice" does.
 */
public final class SocketDevice {
    public static final String DEV = "socket-1";
    public static final String PID = "dc74h3q0jogqs8lu";
    static final String SCHEMA = "[{\"id\":1,\"code\":\"switch_1\"},{\"id\":14,\"code\":\"countdown_1\"},"
            + "{\"id\":17,\"code\":\"add_ele\"},{\"id\":19,\"code\":\"cur_power\"}]";
    /** The intent that started the device's screen (SmartSocketActivity with its "type"). */
    public static Intent screen;

    private SocketDevice() {
    }

    /** A fresh cloud, account aq13800000001 logged in, the socket paired with these dps and opened. */
    public static void pair(Map<String, Object> dps) {
        pair(DEV, dps);
    }

    public static void pair(String id, Map<String, Object> dps) {
        Tanks.fresh("aq13800000001");
        Tanks.createHome("jyhome");
        Tanks.pairWifi(id, PID, "Socket", SCHEMA, dps);
        DeviceSide.setFirmware(id, "1.0.0", "1.0.0");
        // The socket answers the app's dp 107 query ("00") with its outlet status.
        DeviceSide.answer(id, "107", "000000");
        new MainP(RuntimeEnvironment.getApplication());
        ValueUtils.timerBean = null;
        ValueUtils.list = null;
        // Dart opens the device: MethodChannels sets ValueUtils, fills the schemas, listens to the
        // device (its dp reports reach the open screen on EventBus) and starts its screen.
        MainActivity.mainActivity = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<String, Object> args = new HashMap<>();
        args.put("name", "toDevice");
        args.put("devId", id);
        DartSide.of(main.getFlutterEngine()).invokeMethod("com.cydaria.smartaquariumpro", "jump", args);
        Tanks.idle();
        screen = shadowOf(main).getNextStartedActivity();
    }

    /** Turns the wheels of the picker just shown to these values, in order, and presses OK. */
    public static void pick(int... values) {
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup wheels = (ViewGroup) root.getChildAt(1);
        for (int i = 0, n = 0; i < wheels.getChildCount(); i++) {
            if (wheels.getChildAt(i) instanceof NumberPicker) ((NumberPicker) wheels.getChildAt(i)).setValue(values[n++]);
        }
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        Tanks.idle();
    }
}
