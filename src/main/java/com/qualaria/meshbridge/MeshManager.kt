/*
 * Acts as a single facade over MeshEngine. Commands pass straight down to the engine, and the
 * engine's callbacks come back up through the MeshEngineDelegate overrides. Each override packs
 * its arguments into a string-keyed map and posts it to MeshEventBus.shared under a fixed
 * snake_case event name. No callback reaches the bus before the init block registers this object
 * as the engine's delegate. Among the forwarding methods, only nodeInfoForUuid adds matching logic
 * of its own.
 */
package com.qualaria.meshbridge

import android.content.Context
import java.util.Locale

/**
 * 桥接层对外暴露的协调器。
 * nRF Mesh 的具体逻辑由 [MeshEngine] 实现。
 */
class MeshManager private constructor(context: Context) : MeshEngineDelegate {

    companion object {
        @Volatile
        private var instance: MeshManager? = null

        fun getInstance(context: Context): MeshManager {
            return instance ?: synchronized(this) {
                instance ?: MeshManager(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }

    /**
     * Property initializers and init blocks run in declaration order, so engine is already set
     * when the init block below assigns the delegate; placing init above this line would not
     * compile.
     */
    private val engine = MeshEngine.getInstance(context)

    init {
        // 引擎事件统一经由这里转发到 MeshEventBus。
        engine.delegate = this
    }

    /**
     * Scan results are nested under the single key devices, so listeners read the list from
     * payload["devices"].
     */
    override fun onScanDevicesUpdated(devices: List<Map<String, Any?>>) {
        post("scan_devices_updated", mapOf("devices" to devices))
    }

    override fun onProvisioningStatus(status: String, deviceIdentifier: String) {
        post(
            "provisioning_status",
            mapOf(
                "status" to status,
                "device_identifier" to deviceIdentifier
            )
        )
    }

    override fun onProvisioned(nodeUuid: String, deviceIdentifier: String) {
        post(
            "provisioned",
            mapOf(
                "node_uuid" to nodeUuid,
                "device_identifier" to deviceIdentifier
            )
        )
    }

    override fun onNodeConfigured(nodeUuid: String, vendorModels: List<Map<String, Any?>>) {
        // 配置完成事件除了给出节点信息，还会把 vendor 模型列表一并带上。
        post(
            "node_configured",
            mapOf(
                "node_uuid" to nodeUuid,
                "vendor_models" to vendorModels
            )
        )
    }

    /**
     * Unlike the other events, the engine's map is posted as the payload itself rather than nested
     * under a key, so its own keys become the top-level fields listeners see.
     */
    override fun onMessageReceived(message: Map<String, Any?>) {
        post("message_received", message)
    }

    override fun onMessageSent(destinationAddressHex: String) {
        post("message_sent", mapOf("destination_address_hex" to destinationAddressHex))
    }

    override fun onConnectionChanged(connected: Boolean, state: Int, proxyName: String) {
        post(
            "connection_changed",
            mapOf(
                "connected" to connected,
                "state" to state,
                "proxy_name" to proxyName.orEmpty()
            )
        )
    }

    override fun onNodeRemoved(nodeUuid: String) {
        post("node_removed", mapOf("node_uuid" to nodeUuid))
    }

    override fun onRoomCreated(room: Map<String, Any?>) {
        post("room_created", mapOf("room" to room))
    }

    override fun onRoomDeleted(roomAddressHex: String) {
        post("room_deleted", mapOf("room_address_hex" to roomAddressHex))
    }

    override fun onNodeSubscribed(nodeUuid: String, roomAddressHex: String) {
        post(
            "node_subscribed",
            mapOf(
                "node_uuid" to nodeUuid,
                "room_address_hex" to roomAddressHex
            )
        )
    }

    override fun onNodeUnsubscribed(nodeUuid: String, roomAddressHex: String) {
        post(
            "node_unsubscribed",
            mapOf(
                "node_uuid" to nodeUuid,
                "room_address_hex" to roomAddressHex
            )
        )
    }

    override fun onError(code: String, message: String) {
        post("error", mapOf("code" to code, "message" to message))
    }

    /**
     * Every delegate callback reaches the bus through this one method. Listeners match on these
     * event strings, so renaming one breaks any listener still using the old name.
     */
    private fun post(event: String, data: Map<String, Any?>) {
        MeshEventBus.shared.post(event, data)
    }

    // 下面这些方法都是对 MeshEngine 的委托层。
    fun initializeMeshNetwork() = engine.initializeMeshNetwork()

    fun createNewMeshNetwork() = engine.createNewMeshNetwork()

    fun reloadMeshNetwork() = engine.reloadMeshNetwork()

    fun startScanning() = engine.startScanning()

    fun stopScanning() = engine.stopScanning()

    fun provisionDevice(deviceIdentifier: String) = engine.provisionDevice(deviceIdentifier)

    fun cancelProvisioning() = engine.cancelProvisioning()

    fun connect() = engine.connect()

    fun disconnect() = engine.disconnect()

    fun reconnect() = engine.reconnect()

    /**
     * Read from the engine on every access and not cached here, so two reads can differ if the
     * connection changes between them.
     */
    val isConnected: Boolean
        get() = engine.isConnected

    val connectionState: Int
        get() = engine.getConnectionState()

    val connectedProxyName: String?
        get() = engine.getConnectedProxyName()

    fun provisionedNodes(): List<Map<String, Any>> = engine.provisionedNodes()

    /**
     * Both sides are trimmed, upper-cased with Locale.US so the result does not depend on the
     * device locale, and stripped of hyphens. For example, " 12ab-34cd " matches a stored
     * "12AB34CD". A node whose uuid entry is missing or not a String yields a null candidate and
     * never matches. The method re-reads provisionedNodes on each call and returns the first
     * match, or null.
     */
    fun nodeInfoForUuid(nodeUuid: String): Map<String, Any>? {
        // 查节点时容忍格式差异：
        // 去掉首尾空格、统一大小写、去掉横线后再比较。
        val normalizedRequested = nodeUuid.trim().uppercase(Locale.US).replace("-", "")
        return provisionedNodes().firstOrNull { node ->
            val candidate = (node["uuid"] as? String)?.trim()?.uppercase(Locale.US)?.replace("-", "")
            candidate == normalizedRequested
        }
    }

    fun configureNode(nodeUuid: String) = engine.configureNode(nodeUuid)

    fun resetNode(nodeUuid: String) = engine.resetNode(nodeUuid)

    fun removeNodeLocally(nodeUuid: String): Boolean = engine.removeNodeLocally(nodeUuid)

    fun rooms(): List<Map<String, Any>> = engine.rooms()

    fun createRoom(name: String, addressHex: String?): String? = engine.createRoom(name, addressHex)

    fun deleteRoom(roomAddressHex: String) = engine.deleteRoom(roomAddressHex)

    fun nodesInRoom(roomAddressHex: String): List<Map<String, Any>> = engine.nodesInRoom(roomAddressHex)

    /**
     * Exposed as subscribeNode but calls engine.subscribeNodeToRoom, with the arguments in the
     * same order; unsubscribeNode does the same.
     */
    fun subscribeNode(
        nodeUuid: String,
        roomAddressHex: String,
        elementIndex: Int,
        companyIdHex: String,
        modelIdHex: String
    ) = engine.subscribeNodeToRoom(nodeUuid, roomAddressHex, elementIndex, companyIdHex, modelIdHex)

    fun unsubscribeNode(
        nodeUuid: String,
        roomAddressHex: String,
        elementIndex: Int,
        companyIdHex: String,
        modelIdHex: String
    ) = engine.unsubscribeNodeFromRoom(nodeUuid, roomAddressHex, elementIndex, companyIdHex, modelIdHex)

    fun sendVendorToNode(
        nodeUuid: String,
        elementIndex: Int,
        companyIdHex: String,
        modelIdHex: String,
        opCodeHex: String,
        parametersHex: String,
        useHighSecurity: Boolean,
        forceSegmentation: Boolean
    ) = engine.sendVendorMessage(
        nodeUuid,
        elementIndex,
        companyIdHex,
        modelIdHex,
        opCodeHex,
        parametersHex,
        useHighSecurity,
        forceSegmentation
    )

    /**
     * Unlike sendVendorToNode, this takes no element index or model id; the engine receives only
     * the room address, company id, opcode, parameters and the two flags.
     */
    fun sendVendorToRoom(
        roomAddressHex: String,
        companyIdHex: String,
        opCodeHex: String,
        parametersHex: String,
        useHighSecurity: Boolean,
        forceSegmentation: Boolean
    ) = engine.sendVendorMessageToRoom(
        roomAddressHex,
        companyIdHex,
        opCodeHex,
        parametersHex,
        useHighSecurity,
        forceSegmentation
    )

    fun sendCoralClearSettings(
        nodeUuid: String,
        elementIndex: Int,
        companyIdHex: String,
        modelIdHex: String,
        useHighSecurity: Boolean
    ) = engine.sendCoralClearSettings(
        nodeUuid,
        elementIndex,
        companyIdHex,
        modelIdHex,
        useHighSecurity
    )

    fun updateProxyFilterForRoom(roomAddressHex: String) = engine.updateProxyFilterForRoom(roomAddressHex)

    fun updateProxyFilterForNode(nodeUuid: String) = engine.updateProxyFilterForNode(nodeUuid)

    fun connectedProxyVendorCompanyIdHex(): String? = engine.connectedProxyVendorCompanyIdHex()

    /**
     * A null room address is passed to the engine unchanged, and this class gives it no meaning of
     * its own.
     */
    fun preferredVendorCompanyIdHexForRoom(roomAddressHex: String?): String? =
        engine.preferredVendorCompanyIdHex(roomAddressHex)
}
