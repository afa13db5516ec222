// Stand-in for the OPPO push channel (not served): records the key and secret it is given; sends nothing.
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {
    public static String appKey;
    public static String appSecret;

    public static void register(Context context, String key, String secret) {
        appKey = key;
        appSecret = secret;
    }
}
