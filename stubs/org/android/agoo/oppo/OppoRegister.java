// Stand-in for the OPPO push channel (not served): registering does nothing; sends nothing.
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {
    public static void register(Context context, String key, String secret) {
    }
}
