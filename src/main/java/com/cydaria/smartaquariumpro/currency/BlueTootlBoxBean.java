/*
 * Pairs a BLE scan result with its product configuration info, so both can travel together as one
 * value through device-pairing code.
 */
package com.cydaria.smartaquariumpro.currency;

import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.home.sdk.bean.ConfigProductInfoBean;

public class BlueTootlBoxBean {

    public ScanDeviceBean scanDeviceBean;
    public ConfigProductInfoBean configProductInfoBean;


    public BlueTootlBoxBean(ScanDeviceBean bean1, ConfigProductInfoBean bean2) {
        this.configProductInfoBean = bean2;
        this.scanDeviceBean = bean1;
    }

}
