// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk;

import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

/** The data cache: the current state as the logged-in account sees it (null/empty when it can't). */
class DataManager implements ITuyaHomeDataManager {

    @Override
    public DeviceBean getDeviceBean(String devId) {
        return Cloud.view(Cloud.devs.get(devId));
    }

    @Override
    public HomeBean getHomeBean(long homeId) {
        Cloud.Home h = Cloud.myHome(homeId);
        return h == null ? null : Cloud.refresh(h);
    }

    /** The home's own devices, then those shared to its owner. */
    @Override
    public List<DeviceBean> getHomeDeviceList(long homeId) {
        List<DeviceBean> list = new ArrayList<>();
        HomeBean bean = getHomeBean(homeId);
        if (bean != null) {
            list.addAll(bean.deviceList);
            list.addAll(bean.sharedDeviceList);
        }
        return list;
    }

    @Override
    public List<DeviceBean> getRoomDeviceList(long roomId) {
        Cloud.Home h = Cloud.homeOfRoom(roomId);
        return h == null || Cloud.myHome(h.bean.homeId) == null ? new ArrayList<>() : Cloud.roomDevices(roomId);
    }

    @Override
    public List<RoomBean> getHomeRoomList(long homeId) {
        HomeBean bean = getHomeBean(homeId);
        return bean == null ? new ArrayList<>() : new ArrayList<>(bean.rooms);
    }

    @Override
    public RoomBean getDeviceRoomBean(String devId) {
        Cloud.Dev d = Cloud.devs.get(devId);
        HomeBean bean = d == null || d.roomId == 0 ? null : getHomeBean(d.homeId);
        if (bean != null) {
            for (RoomBean r : bean.rooms) {
                if (r.roomId == d.roomId) {
                    return r;
                }
            }
        }
        return null;
    }

    @Override
    public void queryDev(String devId, ITuyaDataCallback<DeviceBean> callback) {
        final DeviceBean bean = getDeviceBean(devId);
        if (bean == null) {
            Cloud.post(() -> callback.onError("DEVICE_NOT_FOUND", "no device " + devId + " for this account"));
        } else {
            Cloud.post(() -> callback.onSuccess(bean));
        }
    }
}
