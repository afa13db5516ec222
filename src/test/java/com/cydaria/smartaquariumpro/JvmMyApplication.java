package com.cydaria.smartaquariumpro;

import static org.robolectric.Shadows.shadowOf;

import anet.channel.GlobalAppRuntimeInfo;

/**
 * The application the tests run (robolectric.properties): MyApplication, its onCreate unchanged,
 * after two things a device gives the Umeng push library and the JVM does not. Tests make a new
 * Application each time while the library's state lives on in the process:
 * - its process name: once Robolectric has cleared its running-process list, the library's
 *   fallback runs a shell it never ends while holding TaobaoRegister's lock, and every later
 *   PushHelper.preInit waits for it;
 * - no service to bind: the library's ACCS services are not in this manifest (the AARs' manifests
 *   are not merged), so binding one is refused, as a device refuses it; Robolectric would instead
 *   call back with no component, and the callback throws on the main looper of a later test.
 */
public class JvmMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        GlobalAppRuntimeInfo.setCurrentProcess(getPackageName());
        shadowOf(this).setThrowInBindService(new SecurityException("no such service in the manifest"));
        super.onCreate();
    }
}
