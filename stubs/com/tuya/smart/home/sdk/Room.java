// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk;

import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.sdk.api.IResultCallback;

/** One room of a home the logged-in account owns: its name and which of the home's devices it holds. */
public class Room {
    private final long roomId;

    Room(long roomId) {
        this.roomId = roomId;
    }

    private Cloud.Home home(IResultCallback callback) {
        Cloud.Home h = Cloud.me() == null ? null : Cloud.homeOfRoom(roomId);
        if (h == null || Cloud.myHome(h.bean.homeId) == null) {
            Cloud.post(() -> callback.onError("ROOM_NOT_FOUND", "no room " + roomId + " for this account"));
            return null;
        }
        return h;
    }

    private Cloud.Dev device(Cloud.Home h, String devId, IResultCallback callback) {
        Cloud.Dev d = Cloud.devs.get(devId);
        if (d == null || d.homeId != h.bean.homeId) {
            Cloud.post(() -> callback.onError("DEVICE_NOT_FOUND", "no device " + devId + " in the room's home"));
            return null;
        }
        return d;
    }

    public void addDevice(String devId, IResultCallback callback) {
        Cloud.Home h = home(callback);
        Cloud.Dev d = h == null ? null : device(h, devId, callback);
        if (d != null) {
            d.roomId = roomId;
            Cloud.post(callback::onSuccess);
        }
    }

    public void removeDevice(String devId, IResultCallback callback) {
        Cloud.Home h = home(callback);
        Cloud.Dev d = h == null ? null : device(h, devId, callback);
        if (d != null) {
            if (d.roomId == roomId) {
                d.roomId = 0;
            }
            Cloud.post(callback::onSuccess);
        }
    }

    public void updateRoom(String name, IResultCallback callback) {
        Cloud.Home h = home(callback);
        if (h != null) {
            for (RoomBean r : h.bean.rooms) {
                if (r.roomId == roomId) {
                    r.name = name;
                }
            }
            Cloud.post(callback::onSuccess);
        }
    }
}
