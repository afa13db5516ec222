// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk.bean;

import java.util.List;
import com.tuya.smart.sdk.bean.DeviceBean;

public class ShareReceivedUserDetailBean {
    public String mobile;
    public List<DeviceBean> devices;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public List<DeviceBean> getDevices() {
        return devices;
    }

    public void setDevices(List<DeviceBean> devices) {
        this.devices = devices;
    }
}
