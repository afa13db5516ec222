// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk;

/** Bluetooth scanning: nothing in the app starts a scan through here, so there is none to stop. */
public class BleOperator {

    public void stopLeScan() {
    }
}
