package com.cydaria.smartaquariumpro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cydaria.smartaquariumpro.utils.ShareUtils;
import com.tuya.smart.home.sdk.DeviceSide;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartSide;
import io.flutter.plugin.common.MethodCall;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Test support: the app's channel joined to a Flutter engine, as MainActivity joins it; what native code invoked on Dart. */
public final class DartChannel {
    public static final String NAME = "com.cydaria.smartaquariumpro";
    private final DartSide dart;
    /** The Flutter host, when started by host(). */
    public MainActivity main;

    public DartChannel() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        new MethodChannels(engine.getDartExecutor().getBinaryMessenger());
        dart = DartSide.of(engine);
    }

    DartChannel(MainActivity main) {
        this.main = main;
        dart = DartSide.of(main.getFlutterEngine());
    }

    /** A fresh cloud, the clause accepted, MainActivity started as LoadActivity starts it; Dart on its engine. */
    public static DartChannel host() {
        DeviceSide.reset();
        ShareUtils.put(RuntimeEnvironment.getApplication(), "clause", true);
        return new DartChannel(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Calls the method as Dart does, with these arguments (key, value, ...); the reply comes as the handler answers. */
    public DartSide.Reply send(String method, Object... keysAndValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return dart.invokeMethod(NAME, method, args);
    }

    /** send, then lets the main looper run; the reply ({code, data}; null if none yet). */
    @SuppressWarnings("unchecked")
    public Map<String, Object> call(String method, Object... keysAndValues) {
        DartSide.Reply reply = send(method, keysAndValues);
        idle();
        return (Map<String, Object>) reply.result();
    }

    /** Dart's sign-in to the cloud with this account (password "pw"); the reply. */
    public Map<String, Object> login(String account) {
        return call("login", "countryCode", "86", "account", account, "password", "pw", "loginAccount", account);
    }

    /**
     * A Wi-Fi device of this product put in pairing mode with these dps and paired into the home through
     * configTuyaDevice (EZ); then, on refreshHomeDevice, Dart fetches the home again (getHomeDetail).
     */
    public Map<String, Object> pair(String devId, String productId, Map<String, Object> dps) {
        DeviceSide.startPairing(devId, productId, devId, "[]", dps, DeviceSide.WIFI);
        Map<String, Object> reply = call("configTuyaDevice", "type", 2, "ssid", "Home", "password", "wifi-pw");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        if (invoked().contains("refreshHomeDevice")) {
            call("getHomeDetail");
        }
        return reply;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The method names native code invoked on Dart, in order. */
    public List<String> invoked() {
        List<String> names = new ArrayList<>();
        for (MethodCall c : dart.invoked(NAME)) {
            names.add(c.method);
        }
        return names;
    }

    /** The arguments of the last call native code invoked on Dart under this name (null if none). */
    public Object last(String method) {
        Object args = null;
        for (MethodCall c : dart.invoked(NAME)) {
            if (c.method.equals(method)) {
                args = c.arguments;
            }
        }
        return args;
    }
}
