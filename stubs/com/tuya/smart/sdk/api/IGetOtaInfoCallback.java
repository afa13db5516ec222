// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.sdk.api;

import java.util.List;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;

public interface IGetOtaInfoCallback {
    void onSuccess(List<UpgradeInfoBean> list);
    void onFailure(String code, String error);
}
