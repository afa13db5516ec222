// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk.bean;

import java.util.List;
import com.tuya.smart.sdk.bean.DeviceBean;

public class ShareReceivedUserDetailBean {
    public String mobile;
    public List<DeviceBean> devices;
}
