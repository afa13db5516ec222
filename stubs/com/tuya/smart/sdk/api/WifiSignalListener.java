// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.sdk.api;

public interface WifiSignalListener {
    void onSignalValueFind(String signal);
    void onError(String errorCode, String errorMsg);
}
