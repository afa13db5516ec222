/*
 * One titled section of the device list; the adapter reads both fields without null checks.
 */
package com.cydaria.smartaquariumpro.scene;

import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

public class DeviceListBean {
    public String title;
    public List<DeviceBean> deviceBeanList;
}
