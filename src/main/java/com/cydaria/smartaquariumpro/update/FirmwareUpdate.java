/*
 * Wraps one OTA instance for ValueUtils.devId, created in the constructor, and forwards its
 * firmware info query to a single registered callback. The type argument takes no part in the
 * query; it comes back unchanged with the result so the receiver can pick the WiFi or MCU entry.
 */
package com.cydaria.smartaquariumpro.update;

import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.cydaria.smartaquariumpro.utils.ValueUtils;

import java.util.List;

public class FirmwareUpdate {
    private ITuyaOta iTuyaOta;
    private FirmwareUpdateCallback firmwareUpdateCallback;

    public FirmwareUpdate() {
        iTuyaOta = TuyaHomeSdk.newOTAInstance(ValueUtils.devId);
    }

    public void getFirewareVersion(int type) {
        //    MCU 9 Wifi 0
        iTuyaOta.getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> otaInfo) {
                // Results that arrive while no callback is set are dropped, so set the callback
                // before calling getFirewareVersion().
                if (firmwareUpdateCallback != null) {
                    firmwareUpdateCallback.onSuccess(otaInfo, type);
                }
            }

            @Override
            public void onFailure(String s, String s1) {
                if (firmwareUpdateCallback != null) {
                    firmwareUpdateCallback.onFailure();
                }
            }
        });
    }

    public void setFirmwareUpdateCallback(FirmwareUpdateCallback firmwareUpdateCallback) {
        this.firmwareUpdateCallback = firmwareUpdateCallback;
    }

    public interface FirmwareUpdateCallback {
        void onSuccess(List<UpgradeInfoBean> otaInfo, int type);

        void onFailure();
    }
}
