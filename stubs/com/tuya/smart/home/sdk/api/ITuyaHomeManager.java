// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk.api;

import java.util.List;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;

public interface ITuyaHomeManager {
    void createHome(String name, double lon, double lat, String geoName, List<String> rooms, ITuyaHomeResultCallback callback);
    void queryHomeList(ITuyaGetHomeListCallback callback);
    void registerTuyaHomeChangeListener(ITuyaHomeChangeListener listener);
    void unRegisterTuyaHomeChangeListener(ITuyaHomeChangeListener listener);
}
