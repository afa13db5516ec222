// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.OTAErrorMessageBean;

public interface IOtaListener {
    void onSuccess(int type);
    void onFailure(int type, String code, String error);
    void onFailureWithText(int type, String code, OTAErrorMessageBean messageBean);
    void onProgress(int type, int progress);
    void onTimeout(int type);
    void onStatusChanged(int type, int status);
}
