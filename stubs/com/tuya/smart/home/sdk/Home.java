// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk;

import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeStatusListener;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetRoomListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.home.sdk.callback.ITuyaRoomResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.List;

/** One home of the logged-in account: its detail, rooms and device added/removed listeners. */
class Home implements ITuyaHome {
    private final long homeId;

    Home(long homeId) {
        this.homeId = homeId;
    }

    @Override
    public void getHomeDetail(ITuyaHomeResultCallback callback) {
        Cloud.Home h = Cloud.home(homeId, callback::onError);
        if (h == null) {
            return;
        }
        final HomeBean bean = Cloud.refresh(h);
        Cloud.post(() -> callback.onSuccess(bean));
    }

    @Override
    public void addRoom(String name, ITuyaRoomResultCallback callback) {
        Cloud.Home h = Cloud.home(homeId, callback::onError);
        if (h == null) {
            return;
        }
        final RoomBean r = new RoomBean();
        r.roomId = Cloud.nextId++;
        r.name = name;
        r.deviceList = new ArrayList<>();
        h.bean.rooms.add(r);
        Cloud.post(() -> callback.onSuccess(r));
    }

    @Override
    public void removeRoom(long roomId, IResultCallback callback) {
        Cloud.Home h = Cloud.home(homeId, null);
        RoomBean room = null;
        for (RoomBean r : h == null ? new ArrayList<RoomBean>() : h.bean.rooms) {
            if (r.roomId == roomId) {
                room = r;
            }
        }
        if (room == null) {
            Cloud.post(() -> callback.onError("ROOM_NOT_FOUND", "no room " + roomId + " in home " + homeId));
            return;
        }
        h.bean.rooms.remove(room);
        for (Cloud.Dev d : Cloud.devs.values()) {
            if (d.roomId == roomId) {
                d.roomId = 0;
            }
        }
        Cloud.post(callback::onSuccess);
    }

    /** Puts the rooms in the order of roomIds; rooms not named keep their order after them. */
    @Override
    public void sortRoom(List<Long> roomIds, IResultCallback callback) {
        Cloud.Home h = Cloud.home(homeId, callback::onError);
        if (h == null) {
            return;
        }
        List<RoomBean> sorted = new ArrayList<>();
        for (Object id : roomIds) {
            for (RoomBean r : h.bean.rooms) {
                if (String.valueOf(r.roomId).equals(String.valueOf(id)) && !sorted.contains(r)) {
                    sorted.add(r);
                }
            }
        }
        for (RoomBean r : h.bean.rooms) {
            if (!sorted.contains(r)) {
                sorted.add(r);
            }
        }
        h.bean.rooms = sorted;
        Cloud.post(callback::onSuccess);
    }

    @Override
    public void queryRoomList(ITuyaGetRoomListCallback callback) {
        Cloud.Home h = Cloud.home(homeId, callback::onError);
        if (h == null) {
            return;
        }
        final List<RoomBean> rooms = new ArrayList<>(Cloud.refresh(h).rooms);
        Cloud.post(() -> callback.onSuccess(rooms));
    }

    @Override
    public void registerHomeStatusListener(ITuyaHomeStatusListener listener) {
        Cloud.Home h = Cloud.homes.get(homeId);
        if (h != null && !h.listeners.contains(listener)) {
            h.listeners.add(listener);
        }
    }

    @Override
    public void unRegisterHomeStatusListener(ITuyaHomeStatusListener listener) {
        Cloud.Home h = Cloud.homes.get(homeId);
        if (h != null) {
            h.listeners.remove(listener);
        }
    }

    @Override
    public void onDestroy() {
    }
}
