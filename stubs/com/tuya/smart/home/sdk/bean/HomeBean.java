// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk.bean;

import java.util.List;
import com.tuya.smart.sdk.bean.DeviceBean;

public class HomeBean {
    public long homeId;
    public String name;
    public List<RoomBean> rooms;
    public List<DeviceBean> deviceList;
    public List<DeviceBean> sharedDeviceList;

    public long getHomeId() {
        return homeId;
    }

    public String getName() {
        return name;
    }

    public List<RoomBean> getRooms() {
        return rooms;
    }

    public List<DeviceBean> getDeviceList() {
        return deviceList;
    }

    public List<DeviceBean> getSharedDeviceList() {
        return sharedDeviceList;
    }
}
