package com.cydaria.smartaquariumpro;

import android.content.Intent;
import android.content.ServiceConnection;

/**
 * Robolectric starts this in place of MyApplication (same package, name prefixed with Test). The
 * push library that MyApplication starts binds its channel service, which runs in a process of
 * its own on a device; no such process runs here, so a bind fails as it does where the service is
 * absent (Robolectric would otherwise answer it with no component).
 */
public class TestMyApplication extends MyApplication {

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return false;
    }
}
