/*
 * Callback contract for whoever listens to the mesh engine, with one method per outcome:
 * connection, provisioning, messages, node configuration, rooms, scan results, subscriptions,
 * removal and errors. Addresses arrive as hex strings and nodes as UUID strings.
 */
package com.qualaria.meshbridge

interface MeshEngineDelegate {
    fun onConnectionChanged(connected: Boolean, state: Int, proxyName: String)
    fun onProvisioned(nodeUuid: String, deviceIdentifier: String)
    fun onProvisioningStatus(status: String, deviceIdentifier: String)
    fun onMessageSent(destinationAddressHex: String)
    /**
     * Map values are typed Any?, so receivers must check types and nulls themselves.
     */
    fun onMessageReceived(message: Map<String, Any?>)
    fun onNodeConfigured(nodeUuid: String, vendorModels: List<Map<String, Any?>>)
    fun onRoomCreated(room: Map<String, Any?>)
    fun onRoomDeleted(roomAddressHex: String)
    fun onScanDevicesUpdated(devices: List<Map<String, Any?>>)
    fun onError(code: String, message: String)
    fun onNodeSubscribed(nodeUuid: String, roomAddressHex: String)
    fun onNodeUnsubscribed(nodeUuid: String, roomAddressHex: String)
    fun onNodeRemoved(nodeUuid: String)
}
