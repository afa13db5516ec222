// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk.api;

import java.util.List;
import com.tuya.smart.home.sdk.callback.ITuyaGetRoomListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.home.sdk.callback.ITuyaRoomResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;

/**
 * Declares only part of the SDK's ITuyaHome, which also has methods such as dismissHome.
 */
public interface ITuyaHome {
    void getHomeDetail(ITuyaHomeResultCallback callback);
    void addRoom(String name, ITuyaRoomResultCallback callback);
    void removeRoom(long roomId, IResultCallback callback);
    void sortRoom(List<Long> roomIds, IResultCallback callback);
    void queryRoomList(ITuyaGetRoomListCallback callback);
    void registerHomeStatusListener(ITuyaHomeStatusListener listener);
    void unRegisterHomeStatusListener(ITuyaHomeStatusListener listener);
    void onDestroy();
}
