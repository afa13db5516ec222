// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.android.ble.api;

/** How long a Bluetooth scan runs (ms). */
public class LeScanSetting {
    public long timeout;

    public static class Builder {
        private long timeout;

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public LeScanSetting build() {
            LeScanSetting s = new LeScanSetting();
            s.timeout = timeout;
            return s;
        }
    }
}
