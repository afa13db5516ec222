// Stand-in for the Xiaomi push channel (not served): records the app id and key it is given; sends nothing.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static String appId;
    public static String appKey;

    public static void register(Context context, String id, String key) {
        appId = id;
        appKey = key;
    }
}
