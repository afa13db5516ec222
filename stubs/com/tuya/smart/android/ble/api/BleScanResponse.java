// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.android.ble.api;

/** Called on the main looper for each Bluetooth device in pairing mode the scan sees. */
public interface BleScanResponse {
    void onResult(ScanDeviceBean bean);
}
