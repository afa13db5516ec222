// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.sdk.api;

public interface ITuyaDevice {
    void registerDevListener(IDevListener listener);
    void unRegisterDevListener();
    void publishDps(String dps, IResultCallback callback);
    void removeDevice(IResultCallback callback);
    void renameDevice(String name, IResultCallback callback);
    void resetFactory(IResultCallback callback);
    void requestWifiSignal(WifiSignalListener listener);
    void onDestroy();
}
