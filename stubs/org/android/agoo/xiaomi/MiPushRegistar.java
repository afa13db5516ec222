// Stand-in for the Xiaomi push channel (not served): registering does nothing; sends nothing.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static void register(Context context, String id, String key) {
    }
}
