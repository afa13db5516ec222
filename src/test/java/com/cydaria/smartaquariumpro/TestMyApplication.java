package com.cydaria.smartaquariumpro;

import android.content.Intent;
import android.content.ServiceConnection;

import anet.channel.GlobalAppRuntimeInfo;

/**
 * Robolectric starts this in place of MyApplication (same package, name prefixed with Test). The
 * push library that MyApplication starts binds its channel service, which runs in a process of
 * its own on a device; no such process runs here, so a bind fails as it does where the service is
 * absent (Robolectric would otherwise answer it with no component).
 * Tests make a new Application each time while the library's state lives on, so its process name
 * is given first, as a device gives it: once Robolectric has cleared its running-process list, the
 * library's fallback runs a shell it never ends while holding TaobaoRegister's lock, and every
 * later PushHelper.preInit would wait for it.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        GlobalAppRuntimeInfo.setCurrentProcess(getPackageName());
        super.onCreate();
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return false;
    }
}
