// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk;

import com.tuya.smart.android.ble.api.BleScanResponse;
import com.tuya.smart.android.ble.api.LeScanSetting;
import com.tuya.smart.android.ble.api.ScanDeviceBean;

/**
 * Bluetooth scanning: one scan per process, whichever getBleOperator() started it; it reports each
 * Bluetooth device in pairing mode (DeviceSide.startPairing with BLE), those already waiting and
 * those put there while it runs, once each, as a ScanDeviceBean whose uuid and mac are the devId,
 * until stopped or timed out.
 */
public class BleOperator {

    private static Activators.Waiter scan;

    public void startLeScan(LeScanSetting setting, final BleScanResponse response) {
        stopLeScan();
        scan = new Activators.Waiter() {
            private final java.util.Set<String> seen = new java.util.HashSet<>();

            @Override
            boolean take(Cloud.Dev d) {
                if (d.kind == DeviceSide.BLE && seen.add(d.bean.devId)) {
                    final ScanDeviceBean b = new ScanDeviceBean();
                    b.uuid = d.bean.devId;
                    b.mac = d.bean.devId;
                    b.address = d.bean.devId;
                    b.productId = d.bean.productId;
                    Cloud.post(() -> response.onResult(b));
                }
                return false;
            }

            @Override
            void timedOut() {
            }
        };
        scan.begin(setting.timeout);
    }

    public void stopLeScan() {
        if (scan != null) {
            scan.end();
            scan = null;
        }
    }
}
