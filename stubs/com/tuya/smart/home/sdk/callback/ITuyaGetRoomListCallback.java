// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk.callback;

import java.util.List;
import com.tuya.smart.home.sdk.bean.RoomBean;

public interface ITuyaGetRoomListCallback {
    void onSuccess(List<RoomBean> roomList);
    void onError(String errorCode, String error);
}
