/*
 * One titled group of devices, shown by DeviceAdapter.
 */
package com.cydaria.smartaquariumpro;

import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

public class DeviceListBean {
    public List<DeviceBean> deviceBeanList;
    public String title;
}
