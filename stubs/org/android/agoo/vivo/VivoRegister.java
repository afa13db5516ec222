// Stand-in for the vivo push channel (not served): registering does nothing; sends nothing.
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {
    public static void register(Context context) {
    }
}
