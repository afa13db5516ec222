// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk;

import com.tuya.smart.home.sdk.api.ITuyaHomeChangeListener;
import com.tuya.smart.home.sdk.api.ITuyaHomeManager;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;

import java.util.ArrayList;
import java.util.List;

/** The logged-in account's homes. */
class HomeManager implements ITuyaHomeManager {

    /**
     * The lon, lat and geoName arguments are ignored in this stub and never stored, unlike the
     * Tuya SDK, which keeps them with the new home.
     */
    @Override
    public void createHome(String name, double lon, double lat, String geoName, List<String> rooms,
                           ITuyaHomeResultCallback callback) {
        Cloud.Account a = Cloud.me();
        if (a == null) {
            Cloud.post(() -> callback.onError("NOT_LOGGED_IN", "log in first"));
            return;
        }
        Cloud.Home h = new Cloud.Home();
        h.owner = a.uid;
        h.bean.homeId = Cloud.nextId++;
        h.bean.name = name;
        h.bean.rooms = new ArrayList<>();
        if (rooms != null) {
            for (String roomName : rooms) {
                RoomBean r = new RoomBean();
                r.roomId = Cloud.nextId++;
                r.name = roomName;
                h.bean.rooms.add(r);
            }
        }
        Cloud.homes.put(h.bean.homeId, h);
        final HomeBean bean = Cloud.refresh(h);
        Cloud.post(() -> callback.onSuccess(bean));
        for (final ITuyaHomeChangeListener l : new ArrayList<>(Cloud.homeChangeListeners)) {
            Cloud.post(() -> l.onHomeAdded(bean.homeId));
        }
    }

    @Override
    public void queryHomeList(ITuyaGetHomeListCallback callback) {
        Cloud.Account a = Cloud.me();
        if (a == null) {
            Cloud.post(() -> callback.onError("NOT_LOGGED_IN", "log in first"));
            return;
        }
        final List<HomeBean> list = new ArrayList<>();
        for (Cloud.Home h : Cloud.homes.values()) {
            if (a.uid.equals(h.owner)) {
                list.add(Cloud.refresh(h));
            }
        }
        Cloud.post(() -> callback.onSuccess(list));
    }

    @Override
    public void registerTuyaHomeChangeListener(ITuyaHomeChangeListener listener) {
        Cloud.homeChangeListeners.add(listener);
    }

    @Override
    public void unRegisterTuyaHomeChangeListener(ITuyaHomeChangeListener listener) {
        Cloud.homeChangeListeners.remove(listener);
    }
}
