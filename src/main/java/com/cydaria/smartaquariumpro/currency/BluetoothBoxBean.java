/*
 * Bundles a Tuya BLE scan result with the product configuration info that goes with it, as public
 * fields; toString shows only the scan result, so scanDeviceBean must not be null.
 */
package com.cydaria.smartaquariumpro.currency;

import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.home.sdk.bean.ConfigProductInfoBean;

public class BluetoothBoxBean {

    public ConfigProductInfoBean configProductInfoBean;
    public ScanDeviceBean scanDeviceBean;

    public BluetoothBoxBean(ScanDeviceBean scanDeviceBean, ConfigProductInfoBean configProductInfoBean){
        this.configProductInfoBean = configProductInfoBean;
        this.scanDeviceBean = scanDeviceBean;
    }

    @Override
    public String toString() {
        return scanDeviceBean.toString();
    }
}
