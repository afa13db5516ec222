package com.cydaria.smartaquariumpro;

import android.content.Context;

import anet.channel.GlobalAppRuntimeInfo;

/**
 * Test support for tests that accept the privacy clause (so MyApplication starts the Umeng push
 * registration). On a device the push library finds its process name in the running-process
 * list; on the JVM, once Robolectric has reset that list between tests, its fallback runs a shell
 * it never ends and holds TaobaoRegister's lock, which every later MyApplication.onCreate waits for.
 * Naming the process up front, as the device would, keeps it on the first path.
 */
public final class PushOnJvm {
    private PushOnJvm() {
    }

    public static void nameProcess(Context context) {
        GlobalAppRuntimeInfo.setCurrentProcess(context.getPackageName());
    }
}
