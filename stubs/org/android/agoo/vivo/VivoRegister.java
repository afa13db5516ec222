// Stand-in for the vivo push channel (not served): records that the app registered; sends nothing.
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {
    public static boolean registered;

    public static void register(Context context) {
        registered = true;
    }
}
