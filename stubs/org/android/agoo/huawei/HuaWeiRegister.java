// Stand-in for the Huawei push channel (not served): registering does nothing; sends nothing.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static void register(Application application) {
    }
}
