/*
 * Hosts the Flutter UI and wires native features into its engine. onCreate makes sure the device
 * SDK is initialized before Flutter starts, then turns on crash reporting. configureFlutterEngine
 * publishes this instance statically, opens the method channels on the engine's binary messenger,
 * and registers the mesh and shared-preferences plugins.
 */
package com.cydaria.smartaquariumpro;

import android.os.Bundle;

import com.tencent.bugly.crashreport.CrashReport;
import com.cydaria.smartaquariumpro.mesh.NRFMeshFlutterPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin;

public class MainActivity extends FlutterActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyApplication.ensureTuyaSdkInit();
        super.onCreate(savedInstanceState);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);


    }

    public MethodChannels methodChannels;
    /**
     * Set in configureFlutterEngine. MyApplication.releaseTuyaSdk reads it to skip SDK teardown
     * while this activity is alive.
     */
    public static MainActivity mainActivity;


    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        mainActivity = this;
        methodChannels = new MethodChannels(flutterEngine.getDartExecutor().getBinaryMessenger());
        NRFMeshFlutterPlugin.registerWithEngine(this, flutterEngine);
        flutterEngine.getPlugins().add(new SharedPreferencesPlugin());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


}
