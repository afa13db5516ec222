package com.cydaria.smartaquariumpro;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartSide;
import io.flutter.plugin.common.MethodCall;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Test support: the app's channel joined to a Flutter engine, as MainActivity joins it; what native code invoked on Dart. */
public final class DartChannel {
    public static final String NAME = "com.cydaria.smartaquariumpro";
    private final DartSide dart;

    public DartChannel() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        new MethodChannels(engine.getDartExecutor().getBinaryMessenger());
        dart = DartSide.of(engine);
    }

    /** The method names native code invoked on Dart, in order. */
    public List<String> invoked() {
        List<String> names = new ArrayList<>();
        for (MethodCall c : dart.invoked(NAME)) {
            names.add(c.method);
        }
        return names;
    }
}
