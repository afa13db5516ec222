// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk.api;

import java.util.List;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.sdk.api.ITuyaDataCallback;

public interface ITuyaHomeDataManager {
    DeviceBean getDeviceBean(String devId);
    HomeBean getHomeBean(long homeId);
    List<DeviceBean> getHomeDeviceList(long homeId);
    List<DeviceBean> getRoomDeviceList(long roomId);
    List<RoomBean> getHomeRoomList(long homeId);
    RoomBean getDeviceRoomBean(String devId);
    void queryDev(String devId, ITuyaDataCallback<DeviceBean> callback);
}
