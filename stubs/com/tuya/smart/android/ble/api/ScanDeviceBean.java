// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.android.ble.api;

public class ScanDeviceBean {
    public int deviceType;
    public String uuid;
    public String address;
    public String mac;
    public String productId;

    public int getDeviceType() {
        return deviceType;
    }

    public String getUuid() {
        return uuid;
    }

    public String getAddress() {
        return address;
    }

    public String getMac() {
        return mac;
    }

    public String getProductId() {
        return productId;
    }
}
