// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.sdk.api;

public interface IRequestCallback {
    void onSuccess(Object result);
    void onFailure(String errorCode, String errorMsg);
}
