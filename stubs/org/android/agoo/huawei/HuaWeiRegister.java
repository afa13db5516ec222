// Stand-in for the Huawei push channel (not served): records that the app registered; sends nothing.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static Application registeredApp;

    public static void register(Application application) {
        registeredApp = application;
    }
}
