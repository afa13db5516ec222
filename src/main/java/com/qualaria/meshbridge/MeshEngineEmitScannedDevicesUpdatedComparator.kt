/*
 * Orders scanned devices by rssi descending: comparing b before a puts strongest first.
 */
package com.qualaria.meshbridge

class MeshEngineEmitScannedDevicesUpdatedComparator<T> : Comparator<MeshEngine.ScannedDevice> {
    override fun compare(a: MeshEngine.ScannedDevice, b: MeshEngine.ScannedDevice): Int =
        compareValues(b.rssi, a.rssi)
}
