// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.android.user.api;

public interface ILogoutCallback {
    void onSuccess();
    void onError(String code, String error);
}
