/*
 * Runs a Bluetooth mesh network through the nRF Mesh MeshManagerApi: scanning, proxy connection,
 * provisioning, node configuration, rooms as group addresses, subscriptions and vendor messages.
 * The engine registers itself for all four callback sets, so each request goes out through send or
 * createMeshPdu and its answer comes back through onMeshMessageReceived or a provisioning or
 * connection callback. Multi-step work moves forward from those answers and is tracked in
 * provisioningIdentifier, configuringNodeUuid and pendingResets. Public methods mostly report
 * through delegate rather than by return value, and every failure passes through fail, which
 * writes to the log and calls delegate.onError with a code.
 */
package com.qualaria.meshbridge

import android.content.Context
import java.util.Locale
import no.nordicsemi.android.mesh.ApplicationKey
import no.nordicsemi.android.mesh.Element
import no.nordicsemi.android.mesh.MeshBearerCallbacks
import no.nordicsemi.android.mesh.MeshManagerApi
import no.nordicsemi.android.mesh.MeshManagerCallbacks
import no.nordicsemi.android.mesh.MeshModel
import no.nordicsemi.android.mesh.MeshNetwork
import no.nordicsemi.android.mesh.MeshProvisioningStatusCallbacks
import no.nordicsemi.android.mesh.MeshScanResult
import no.nordicsemi.android.mesh.MeshStatusCallbacks
import no.nordicsemi.android.mesh.ProvisionedMeshNode
import no.nordicsemi.android.mesh.ProvisioningState
import no.nordicsemi.android.mesh.UnprovisionedMeshNode
import no.nordicsemi.android.mesh.VendorModel
import no.nordicsemi.android.mesh.transport.ConfigAppKeyAdd
import no.nordicsemi.android.mesh.transport.ConfigAppKeyStatus
import no.nordicsemi.android.mesh.transport.ConfigCompositionDataGet
import no.nordicsemi.android.mesh.transport.ConfigCompositionDataStatus
import no.nordicsemi.android.mesh.transport.ConfigModelAppBind
import no.nordicsemi.android.mesh.transport.ConfigModelAppStatus
import no.nordicsemi.android.mesh.transport.ConfigModelSubscriptionAdd
import no.nordicsemi.android.mesh.transport.ConfigModelSubscriptionDelete
import no.nordicsemi.android.mesh.transport.ConfigModelSubscriptionStatus
import no.nordicsemi.android.mesh.transport.ConfigNodeReset
import no.nordicsemi.android.mesh.transport.ConfigNodeResetStatus
import no.nordicsemi.android.mesh.transport.MeshMessage
import no.nordicsemi.android.mesh.transport.ProxyConfigAddAddresses
import no.nordicsemi.android.mesh.transport.ProxyConfigSetFilterType
import no.nordicsemi.android.mesh.transport.VendorModelMessageAcked
import no.nordicsemi.android.mesh.transport.VendorModelMessageStatus

/**
 * nRF Mesh 的具体逻辑：网络、扫描、配网、节点配置、房间（组地址）、订阅与 Vendor 消息。
 * The network (nodes with their elements and models, rooms as groups, subscriptions, keys) is
 * kept by the mesh library's store and loaded again on start. Calls and callbacks run on the
 * main thread; results reach [delegate].
 */
class MeshEngine private constructor(context: Context) :
    MeshManagerCallbacks, MeshStatusCallbacks, MeshProvisioningStatusCallbacks, MeshBearerCallbacks {

    companion object {
        @Volatile
        private var instance: MeshEngine? = null

        fun getInstance(context: Context): MeshEngine {
            return instance ?: synchronized(this) {
                // The application context is stored, so the singleton does not keep an Activity
                // alive.
                instance ?: MeshEngine(context.applicationContext).also { instance = it }
            }
        }

        /**
         * 0xC000 to 0xFEFF is the range of group addresses that Bluetooth Mesh leaves free for
         * use; 0xFF00 and above are fixed group addresses and are refused as rooms.
         */
        private const val ROOM_ADDRESS_FIRST = 0xC000
        private const val ROOM_ADDRESS_LAST = 0xFEFF
    }

    /** identifier is the device's Bluetooth address, the one provision_device takes. */
    data class ScannedDevice(val identifier: String, val name: String, val rssi: Int, val uuid: String) {
        fun toMap(): Map<String, Any?> =
            mapOf("device_identifier" to identifier, "name" to name, "rssi" to rssi, "uuid" to uuid)
    }

    private class VendorTarget(val node: ProvisionedMeshNode, val element: Element, val model: MeshModel)

    var delegate: MeshEngineDelegate? = null

    /**
     * All callbacks are registered at construction, before any load, scan or connect can raise an
     * event.
     */
    private val meshManagerApi = MeshManagerApi(context).also {
        it.setMeshManagerCallbacks(this)
        it.setMeshStatusCallbacks(this)
        it.setProvisioningStatusCallbacks(this)
        it.setBearerCallbacks(this)
    }
    /**
     * Stays null until onNetworkLoaded. Most methods return early or give empty results while it
     * is null.
     */
    private var network: MeshNetwork? = null
    /**
     * Unprovisioned devices keyed by Bluetooth address. Repeat sightings overwrite one entry,
     * which keeps the device's latest rssi.
     */
    private val scannedDevices = LinkedHashMap<String, ScannedDevice>()
    /** Provisioned nodes of this network seen advertising as proxy, by Bluetooth address. */
    private val proxies = LinkedHashMap<String, MeshScanResult>()
    /**
     * Set only by startScanning. It separates a user's scan from one that connect() started just
     * to find a proxy.
     */
    private var scanning = false
    /**
     * Set when connect() found no proxy and started a scan; the next matching proxy result is
     * connected to.
     */
    private var connectWhenFound = false
    /**
     * Set by reconnect() so that the next disconnect event calls connect() once.
     */
    private var reconnectWhenDisconnected = false
    /**
     * Address of the single device being provisioned; null when none is.
     */
    private var provisioningIdentifier: String? = null
    /**
     * Uuid of the node whose configuration chain is running; replies from other nodes are ignored.
     */
    private var configuringNodeUuid: String? = null
    /** Node reset requests waiting for their status: unicast address to node uuid. */
    private val pendingResets = HashMap<Int, String>()

    val isConnected: Boolean
        get() = meshManagerApi.isConnected

    fun getConnectionState(): Int = meshManagerApi.connectionState

    fun getConnectedProxyName(): String? = meshManagerApi.connectedProxyName

    // ---- network ----

    fun initializeMeshNetwork() {
        // Loads only once; reloadMeshNetwork loads again regardless.
        if (network == null) meshManagerApi.loadMeshNetwork()
    }

    fun createNewMeshNetwork() {
        stopScanning()
        cancelProvisioning()
        // Local caches are cleared before the reset, so no proxy, pending reset or configuration
        // from the old network is matched against the new one.
        scannedDevices.clear()
        proxies.clear()
        pendingResets.clear()
        configuringNodeUuid = null
        meshManagerApi.resetMeshNetwork()
    }

    fun reloadMeshNetwork() {
        meshManagerApi.loadMeshNetwork()
    }

    override fun onNetworkLoaded(meshNetwork: MeshNetwork) {
        network = meshNetwork
        MeshLogger.step("网络已加载", "uuid=${meshNetwork.meshUUID}, nodes=${meshNetwork.nodes.size}, rooms=${meshNetwork.groups.size}")
    }

    override fun onNetworkUpdated(meshNetwork: MeshNetwork) {
        network = meshNetwork
    }

    // ---- scanning and proxy connection ----

    fun startScanning() {
        // The network must be loaded so that proxy results can be matched to its nodes.
        initializeMeshNetwork()
        scannedDevices.clear()
        scanning = true
        MeshLogger.step("开始扫描")
        meshManagerApi.startScan()
    }

    fun stopScanning() {
        scanning = false
        // While connect() is waiting for a proxy the scan keeps running, and only the user's scan
        // flag is dropped.
        if (!connectWhenFound) meshManagerApi.stopScan()
        MeshLogger.step("停止扫描")
    }

    override fun onScanResult(result: MeshScanResult) {
        if (result.isUnprovisioned) {
            // Unprovisioned devices are listed only during a user's scan, while proxies are
            // recorded at any time.
            if (!scanning) return
            scannedDevices[result.address] = ScannedDevice(result.address, result.name, result.rssi, result.uuid)
            emitScannedDevicesUpdated()
        } else if (network?.getNode(result.uuid) != null) {
            proxies[result.address] = result
            // A device that now advertises as a proxy leaves the unprovisioned list.
            if (scannedDevices.remove(result.address) != null) emitScannedDevicesUpdated()
            if (connectWhenFound) {
                connectWhenFound = false
                // The first matching proxy answers connect(). The scan stops unless the user's own
                // scan still needs it.
                if (!scanning) meshManagerApi.stopScan()
                meshManagerApi.connect(result.address)
            }
        }
    }

    private fun emitScannedDevicesUpdated() {
        // The whole sorted list is sent each time, not just the change.
        val devices = scannedDevices.values.sortedWith(MeshEngineEmitScannedDevicesUpdatedComparator<ScannedDevice>())
        delegate?.onScanDevicesUpdated(devices.map { it.toMap() })
    }

    /** Connects to the strongest proxy seen; with none seen yet, scans until one shows. */
    fun connect() {
        initializeMeshNetwork()
        // Does nothing unless fully disconnected, so a call while connecting or connected is
        // ignored.
        if (getConnectionState() != MeshManagerApi.STATE_DISCONNECTED) return
        // The highest rssi wins: a proxy at -60 is picked over one at -75.
        val proxy = proxies.values.maxByOrNull { it.rssi }
        if (proxy != null) {
            meshManagerApi.connect(proxy.address)
        } else {
            connectWhenFound = true
            meshManagerApi.startScan()
        }
    }

    fun disconnect() {
        connectWhenFound = false
        reconnectWhenDisconnected = false
        meshManagerApi.disconnect()
    }

    fun reconnect() {
        // disconnect() clears reconnectWhenDisconnected, so the flag is set after that call, not
        // before it.
        if (getConnectionState() == MeshManagerApi.STATE_DISCONNECTED) return connect()
        disconnect()
        reconnectWhenDisconnected = true
    }

    override fun onConnectionStateChanged(state: Int, proxyName: String?) {
        MeshLogger.step("连接状态", "state=$state, proxy=${proxyName.orEmpty()}")
        delegate?.onConnectionChanged(state == MeshManagerApi.STATE_CONNECTED, state, proxyName.orEmpty())
        // The flag is cleared first, so the reconnect happens only once.
        if (state == MeshManagerApi.STATE_DISCONNECTED && reconnectWhenDisconnected) {
            reconnectWhenDisconnected = false
            connect()
        }
    }

    // ---- provisioning ----

    fun provisionDevice(deviceIdentifier: String) {
        // Only devices found by the current scan list can be provisioned.
        val device = scannedDevices[deviceIdentifier]
            ?: return fail("device_not_found", "No unprovisioned device $deviceIdentifier was found by the scan")
        // Only one device is provisioned at a time.
        if (provisioningIdentifier != null) return fail("provisioning_busy", "Provisioning of $provisioningIdentifier is running")
        provisioningIdentifier = device.identifier
        MeshLogger.step("开始配网", "${device.name} ${device.identifier}")
        // identifyNode starts the exchange. The next step is onProvisioningStateChanged with
        // CAPABILITIES_RECEIVED.
        meshManagerApi.identifyNode(device.identifier)
    }

    fun cancelProvisioning() {
        val identifier = provisioningIdentifier ?: return
        provisioningIdentifier = null
        meshManagerApi.cancelProvisioning()
        delegate?.onProvisioningStatus("cancelled", identifier)
    }

    override fun onProvisioningStateChanged(meshNode: UnprovisionedMeshNode, state: ProvisioningState) {
        // Events for any device other than the one being provisioned are dropped.
        val identifier = provisioningIdentifier?.takeIf { it == meshNode.address } ?: return
        // The state name is lowercased, so CAPABILITIES_RECEIVED is reported as
        // "capabilities_received".
        delegate?.onProvisioningStatus(state.name.lowercase(Locale.US), identifier)
        if (state == ProvisioningState.CAPABILITIES_RECEIVED) meshManagerApi.startProvisioning(meshNode)
    }

    override fun onProvisioningFailed(meshNode: UnprovisionedMeshNode, state: ProvisioningState) {
        val identifier = provisioningIdentifier?.takeIf { it == meshNode.address } ?: return
        // The busy marker is cleared before the delegate hears of the failure, so a new
        // provisionDevice call from that callback is accepted.
        provisioningIdentifier = null
        delegate?.onProvisioningStatus("failed", identifier)
        fail("provisioning_failed", "Provisioning of $identifier failed")
    }

    override fun onProvisioningCompleted(meshNode: ProvisionedMeshNode, state: ProvisioningState) {
        val identifier = provisioningIdentifier ?: return
        provisioningIdentifier = null
        // The device moves from the scan list to the proxies, keeping its last rssi, or 0 when it
        // was not in the list.
        val device = scannedDevices.remove(identifier)
        emitScannedDevicesUpdated()
        proxies[identifier] = MeshScanResult(identifier, meshNode.nodeName, device?.rssi ?: 0, meshNode.uuid, false)
        MeshLogger.step("配网完成", "${meshNode.nodeName} ${MeshHexUtils.formatAddress(meshNode.unicastAddress)}")
        delegate?.onProvisioningStatus("complete", identifier)
        delegate?.onProvisioned(meshNode.uuid, identifier)
        // The new node is in reach: it becomes the proxy when none is connected.
        if (getConnectionState() == MeshManagerApi.STATE_DISCONNECTED) meshManagerApi.connect(identifier)
    }

    // ---- nodes ----

    fun provisionedNodes(): List<Map<String, Any>> = network?.nodes.orEmpty().map { nodeInfo(it) }

    /** Reads the composition data, adds the application key and binds it to every vendor model. */
    fun configureNode(nodeUuid: String) {
        // Starts the configuration chain. Each status reply calls continueConfiguration until
        // every vendor model is bound.
        val node = findNode(nodeUuid) ?: return fail("node_not_found", "No node $nodeUuid")
        if (!requireConnected()) return
        configuringNodeUuid = node.uuid
        MeshLogger.step("开始配置节点", node.uuid)
        send(node.unicastAddress, ConfigCompositionDataGet(0))
    }

    private fun continueConfiguration(node: ProvisionedMeshNode) {
        // Every node is configured with the network's first application key.
        val appKey = network?.appKeys?.firstOrNull() ?: return fail("no_app_key", "The network has no application key")
        if (appKey.keyIndex !in node.addedAppKeyIndexes) {
            // The key is added first. The ConfigAppKeyStatus reply re-enters this method, and the
            // key then counts as added.
            send(node.unicastAddress, ConfigAppKeyAdd(appKey.boundNetKeyIndex, appKey))
            return
        }
        val next = findNextUnboundVendorModel(node, appKey.keyIndex)
        if (next != null) {
            // One model is bound per round trip. A node with two vendor models takes four
            // requests: composition, key add, bind, bind.
            send(node.unicastAddress, ConfigModelAppBind(next.first.elementAddress, next.second.modelId, appKey.keyIndex))
            return
        }
        configuringNodeUuid = null
        MeshLogger.step("节点配置完成", node.uuid)
        delegate?.onNodeConfigured(node.uuid, vendorModelsForNode(node))
    }

    fun resetNode(nodeUuid: String) {
        val node = findNode(nodeUuid) ?: return fail("node_not_found", "No node $nodeUuid")
        if (!requireConnected()) return
        // Keyed by unicast address because the reset status reply is identified only by its source
        // address.
        pendingResets[node.unicastAddress] = node.uuid
        send(node.unicastAddress, ConfigNodeReset())
    }

    /** Forgets the node without telling it (for a lamp that is gone). */
    fun removeNodeLocally(nodeUuid: String): Boolean {
        val node = findNode(nodeUuid) ?: return false
        // When the library does not delete the node, nothing local changes.
        if (network?.deleteNode(node) != true) return false
        nodeRemoved(node.uuid)
        return true
    }

    private fun nodeRemoved(nodeUuid: String) {
        // Drops the node's proxy entries so that connect() cannot pick it.
        proxies.values.removeAll { it.uuid == nodeUuid }
        if (configuringNodeUuid == nodeUuid) configuringNodeUuid = null
        delegate?.onNodeRemoved(nodeUuid)
    }

    private fun findNode(nodeUuid: String): ProvisionedMeshNode? {
        val wanted = normalizeUuid(nodeUuid)
        // Uuids match after trimming, uppercasing and removing dashes: " ab-cd " and "ABCD" are
        // treated as the same node.
        return network?.nodes?.firstOrNull { normalizeUuid(it.uuid) == wanted }
    }

    private fun normalizeUuid(uuid: String) = uuid.trim().uppercase(Locale.US).replace("-", "")

    private fun nodeInfo(node: ProvisionedMeshNode): Map<String, Any> {
        val vendorModels = vendorModelsForNode(node)
        // "configured" is true only when there is at least one vendor model and every one of them
        // is bound, so a node without vendor models reports false.
        val info = linkedMapOf<String, Any>(
            "uuid" to node.uuid,
            "name" to node.nodeName,
            "unicast_address_hex" to MeshHexUtils.formatAddress(node.unicastAddress),
            "element_count" to node.numberOfElements,
            "configured" to (vendorModels.isNotEmpty() && vendorModels.all { it["bound"] == true }),
            "vendor_models" to vendorModels,
            "rooms" to roomsOf(node).map { MeshHexUtils.formatAddress(it) }
        )
        // The company id is printed as four hex digits; 89 becomes "0059".
        node.companyIdentifier?.let { info["company_id_hex"] = "%04X".format(it) }
        return info
    }

    private fun vendorModelsForNode(node: ProvisionedMeshNode): List<Map<String, Any?>> {
        // "bound" is judged against the first application key only, the same key
        // continueConfiguration adds.
        val appKeyIndex = network?.appKeys?.firstOrNull()?.keyIndex
        val models = mutableListOf<Map<String, Any?>>()
        for (element in node.elements.entries.sortedWith(MeshEngineVendorModelsForNodeComparator<Element>())) {
            for (model in element.value.meshModels.entries.sortedWith(MeshEngineVendorModelsForNodeComparator<MeshModel>())) {
                // Models that are not vendor models are not listed.
                if (model.value !is VendorModel) continue
                models += mapOf(
                    "element_index" to elementIndexOf(node, element.value),
                    "element_address_hex" to MeshHexUtils.formatAddress(element.key),
                    "company_id_hex" to MeshHexUtils.formatCompanyId(model.key),
                    "model_id_hex" to MeshHexUtils.formatModelId(model.key),
                    "bound" to (appKeyIndex != null && appKeyIndex in model.value.boundAppKeyIndexes),
                    "room_address_hexes" to model.value.subscribedAddresses.map { MeshHexUtils.formatAddress(it) }
                )
            }
        }
        return models
    }

    private fun elementAtIndex(node: ProvisionedMeshNode, index: Int): Element? =
        node.elements.entries.sortedWith(MeshEngineElementAtIndexComparator<Element>()).getOrNull(index)?.value

    private fun elementIndexOf(node: ProvisionedMeshNode, element: Element): Int =
        node.elements.entries.sortedWith(MeshEngineElementIndexOfComparator<Element>()).indexOfFirst { it.value === element }

    private fun findNextUnboundVendorModel(node: ProvisionedMeshNode, appKeyIndex: Int): Pair<Element, MeshModel>? {
        for (element in node.elements.entries.sortedWith(MeshEngineFindNextUnboundVendorModelComparator<Element>())) {
            for (model in element.value.meshModels.entries.sortedWith(MeshEngineFindNextUnboundVendorModelComparator<MeshModel>())) {
                // Returns the first vendor model in sorted order that lacks the key.
                if (model.value is VendorModel && appKeyIndex !in model.value.boundAppKeyIndexes) return element.value to model.value
            }
        }
        return null
    }

    // ---- rooms ----

    fun rooms(): List<Map<String, Any>> =
        network?.groups.orEmpty().sortedBy { it.address }.map { group ->
            mapOf(
                "name" to group.name,
                "address_hex" to MeshHexUtils.formatAddress(group.address),
                "node_count" to nodesIn(group.address).size
            )
        }

    /** Returns the room's address, or null (with an error event) when it can't be made. */
    fun createRoom(name: String, addressHex: String?): String? {
        initializeMeshNetwork()
        val network = network ?: return null
        val address = if (addressHex == null) {
            // With no address given, the network picks the next free group address.
            network.nextAvailableGroupAddress()
        } else {
            parseAddressOrNull(addressHex)
        }
        // The address must lie in the group range: 0xC001 is accepted, while a unicast address
        // such as 0x0001 or the fixed address 0xFF01 is refused.
        if (address == null || address !in ROOM_ADDRESS_FIRST..ROOM_ADDRESS_LAST) {
            fail("invalid_room_address", "$addressHex is no group address")
            return null
        }
        val group = network.createGroup(name, address)
        // A null group from createGroup is reported as an existing room.
        if (group == null) {
            fail("room_exists", "Room ${MeshHexUtils.formatAddress(address)} exists")
            return null
        }
        // The event uses the same map shape that rooms() returns.
        val room = rooms().first { it["address_hex"] == MeshHexUtils.formatAddress(address) }
        delegate?.onRoomCreated(room)
        return MeshHexUtils.formatAddress(address)
    }

    /** Takes the room's subscriptions off its nodes (when connected) and forgets the room. */
    fun deleteRoom(roomAddressHex: String) {
        val address = roomAddress(roomAddressHex) ?: return
        val network = network ?: return
        // Subscription deletes are sent only while connected; offline, the room is still removed
        // locally.
        if (isConnected) {
            for (node in nodesIn(address)) {
                for (element in node.elements.values) {
                    for (model in element.meshModels.values.filter { address in it.subscribedAddresses }) {
                        send(node.unicastAddress, ConfigModelSubscriptionDelete(element.elementAddress, address, model.modelId))
                    }
                }
            }
        }
        network.getGroup(address)?.let { network.removeGroup(it) }
        delegate?.onRoomDeleted(MeshHexUtils.formatAddress(address))
    }

    fun nodesInRoom(roomAddressHex: String): List<Map<String, Any>> {
        // A bad hex string gives an empty list. A well-formed address that is not a known room
        // still lists any node subscribed to it.
        val address = parseAddressOrNull(roomAddressHex) ?: return emptyList()
        return nodesIn(address).map { nodeInfo(it) }
    }

    private fun nodesIn(address: Int): List<ProvisionedMeshNode> =
        network?.nodes.orEmpty().filter { address in roomsOf(it) }

    private fun roomsOf(node: ProvisionedMeshNode): Set<Int> =
        node.elements.values.flatMap { element -> element.meshModels.values.flatMap { it.subscribedAddresses } }.toSortedSet()

    fun subscribeNodeToRoom(nodeUuid: String, roomAddressHex: String, elementIndex: Int, companyIdHex: String, modelIdHex: String) {
        val target = vendorTarget(nodeUuid, elementIndex, companyIdHex, modelIdHex) ?: return
        // The target is checked before the room, and each failed check sends its own error and
        // stops.
        val address = roomAddress(roomAddressHex) ?: return
        if (!requireConnected()) return
        send(target.node.unicastAddress, ConfigModelSubscriptionAdd(target.element.elementAddress, address, target.model.modelId))
    }

    fun unsubscribeNodeFromRoom(nodeUuid: String, roomAddressHex: String, elementIndex: Int, companyIdHex: String, modelIdHex: String) {
        val target = vendorTarget(nodeUuid, elementIndex, companyIdHex, modelIdHex) ?: return
        // Only the parse is checked, not that the room still exists.
        val address = parseAddressOrNull(roomAddressHex) ?: return fail("invalid_argument", "Bad room address $roomAddressHex")
        if (!requireConnected()) return
        send(target.node.unicastAddress, ConfigModelSubscriptionDelete(target.element.elementAddress, address, target.model.modelId))
    }

    private fun roomAddress(roomAddressHex: String): Int? {
        val address = parseAddressOrNull(roomAddressHex)
        if (address == null || network?.getGroup(address) == null) {
            fail("room_not_found", "No room $roomAddressHex")
            return null
        }
        return address
    }

    private fun parseAddressOrNull(hex: String): Int? =
        try {
            MeshHexUtils.parseAddress(hex)
        } catch (e: NumberFormatException) {
            null
        }

    private fun vendorTarget(nodeUuid: String, elementIndex: Int, companyIdHex: String, modelIdHex: String): VendorTarget? {
        // Each failed lookup sends its own error code and returns null.
        val node = findNode(nodeUuid) ?: return null.also { fail("node_not_found", "No node $nodeUuid") }
        val element = elementAtIndex(node, elementIndex)
            ?: return null.also { fail("element_not_found", "Node $nodeUuid has no element $elementIndex") }
        val modelId = try {
            MeshHexUtils.vendorModelId(companyIdHex, modelIdHex)
        } catch (e: NumberFormatException) {
            return null.also { fail("invalid_argument", "Bad company or model id $companyIdHex/$modelIdHex") }
        }
        val model = element.meshModels[modelId]
            ?: return null.also { fail("model_not_found", "Node $nodeUuid has no model $companyIdHex$modelIdHex") }
        return VendorTarget(node, element, model)
    }

    // ---- vendor messages ----

    fun sendVendorMessage(
        nodeUuid: String,
        elementIndex: Int,
        companyIdHex: String,
        modelIdHex: String,
        opCodeHex: String,
        parametersHex: String,
        useHighSecurity: Boolean,
        forceSegmentation: Boolean
    ) {
        val target = vendorTarget(nodeUuid, elementIndex, companyIdHex, modelIdHex) ?: return
        sendVendor(target.element.elementAddress, target.model, opCodeHex, parametersHex, useHighSecurity, forceSegmentation)
    }

    /** Goes to the vendor model of that company that the room's nodes subscribe to the room. */
    fun sendVendorMessageToRoom(
        roomAddressHex: String,
        companyIdHex: String,
        opCodeHex: String,
        parametersHex: String,
        useHighSecurity: Boolean,
        forceSegmentation: Boolean
    ) {
        val address = roomAddress(roomAddressHex) ?: return
        val companyId = companyIdHex.toIntOrNull(16) ?: return fail("invalid_argument", "Bad company id $companyIdHex")
        // The message is sent to the group address using the model id of the first subscribed
        // vendor model of that company found among the room's nodes.
        val model = nodesIn(address).flatMap { node -> node.elements.values.flatMap { it.meshModels.values } }
            .firstOrNull { it is VendorModel && it.companyIdentifier == companyId && address in it.subscribedAddresses }
            ?: return fail("model_not_found", "No node in room $roomAddressHex has a model of company $companyIdHex")
        sendVendor(address, model, opCodeHex, parametersHex, useHighSecurity, forceSegmentation)
    }

    fun sendCoralClearSettings(nodeUuid: String, elementIndex: Int, companyIdHex: String, modelIdHex: String, useHighSecurity: Boolean) {
        sendVendorMessage(
            nodeUuid, elementIndex, companyIdHex, modelIdHex,
            CoralLightProtocol.CARRIER_OP_CODE_HEX, CoralLightProtocol.CLEAR_SETTINGS_PARAMS_HEX, useHighSecurity, false
        )
    }

    private fun sendVendor(
        destination: Int,
        model: MeshModel,
        opCodeHex: String,
        parametersHex: String,
        useHighSecurity: Boolean,
        forceSegmentation: Boolean
    ) {
        // Uses the first of the model's bound key indexes that the network still holds.
        val appKey: ApplicationKey = model.boundAppKeyIndexes.firstNotNullOfOrNull { network?.getAppKey(it) }
            ?: return fail("model_not_bound", "Model ${"%08X".format(model.modelId)} has no application key; configure the node first")
        val parameters: ByteArray
        val opCode: Int
        try {
            parameters = MeshHexUtils.parseHexBytes(parametersHex)
            // Op code bytes are folded big-endian: C1 59 00 becomes 0xC15900, which is shifted
            // right by 16 and masked to 0x01. A single byte C1 is masked to 0x01 as well.
            val value = MeshHexUtils.parseHexBytes(opCodeHex).fold(0) { acc, b -> (acc shl 8) or (b.toInt() and 0xFF) }
            // A full 3-byte vendor op code carries the 6-bit op code in its first byte.
            opCode = (if (value > 0xFF) value ushr 16 else value) and 0x3F
        } catch (e: IllegalArgumentException) {
            return fail("invalid_argument", "Bad op code or parameters: $opCodeHex / $parametersHex")
        }
        val companyId = MeshParserUtilsCompat.companyId(model.modelId)
        // The low 16 bits of the model id are passed as the model identifier.
        val message = VendorModelMessageAcked(appKey, model.modelId and 0xFFFF, companyId, opCode, parameters)
        message.transMic64 = useHighSecurity
        message.forceSegmentation = forceSegmentation
        MeshLogger.vendorMessageDetail(
            opCodeHex, message.opCode, MeshHexUtils.formatCompanyId(model.modelId), MeshHexUtils.formatModelId(model.modelId),
            MeshHexUtils.toHex(parameters), useHighSecurity, forceSegmentation
        )
        // The message is built and logged before this check, so the log shows it even when it is
        // not sent.
        if (!isConnected) {
            MeshLogger.sendFailed(destination, message, "not connected")
            fail("not_connected", "No mesh proxy is connected")
            return
        }
        send(destination, message)
    }

    fun updateProxyFilterForRoom(roomAddressHex: String) {
        val address = roomAddress(roomAddressHex) ?: return
        setProxyFilter(listOf(address))
    }

    fun updateProxyFilterForNode(nodeUuid: String) {
        val node = findNode(nodeUuid) ?: return fail("node_not_found", "No node $nodeUuid")
        // Uses the node's element addresses, or its unicast address when no elements are known.
        setProxyFilter(node.elements.keys.ifEmpty { setOf(node.unicastAddress) }.toList())
    }

    /** The proxy passes on only what goes to these addresses and to this phone. */
    private fun setProxyFilter(addresses: List<Int>) {
        val network = network ?: return
        if (!requireConnected()) return
        // Setting the filter type empties the proxy's list, so the addresses must be added after
        // it. Both proxy configuration PDUs go to address 0.
        meshManagerApi.createMeshPdu(0, ProxyConfigSetFilterType(ProxyConfigSetFilterType.INCLUSION_LIST))
        meshManagerApi.createMeshPdu(0, ProxyConfigAddAddresses(addresses + network.provisionerAddress))
    }

    fun connectedProxyVendorCompanyIdHex(): String? {
        val node = meshManagerApi.connectedProxyUuid?.let { findNode(it) } ?: return null
        // The first vendor model's company is used, with the node's own company id as a fallback.
        val companyId = vendorCompanies(listOf(node)).firstOrNull() ?: node.companyIdentifier ?: return null
        return "%04X".format(companyId)
    }

    /** The company most of the room's vendor models belong to; else the connected proxy's. */
    fun preferredVendorCompanyIdHex(roomAddressHex: String?): String? {
        val address = roomAddressHex?.let { parseAddressOrNull(it) }
        // A null or unparsable room uses every node of the network.
        val nodes = if (address != null) nodesIn(address) else network?.nodes.orEmpty()
        // The most frequent company wins: vendor models from 0x59, 0x59 and 0x2E5 give "0059".
        val companyId = vendorCompanies(nodes).groupingBy { it }.eachCount().maxByOrNull { it.value }?.key
        return companyId?.let { "%04X".format(it) } ?: connectedProxyVendorCompanyIdHex()
    }

    private fun vendorCompanies(nodes: List<ProvisionedMeshNode>): List<Int> =
        nodes.flatMap { node -> node.elements.values.flatMap { it.meshModels.values } }
            .filterIsInstance<VendorModel>().map { it.companyIdentifier }

    // ---- messages ----

    private fun send(destination: Int, message: MeshMessage) {
        // The source is null in the log until the network has loaded.
        MeshLogger.sent(network?.let { MeshHexUtils.formatAddress(it.provisionerAddress) }, destination, message)
        meshManagerApi.createMeshPdu(destination, message)
    }

    private fun requireConnected(): Boolean {
        if (isConnected) return true
        fail("not_connected", "No mesh proxy is connected")
        return false
    }

    override fun onMeshMessageProcessed(dst: Int, meshMessage: MeshMessage) {
        // Only vendor messages are reported as sent.
        if (meshMessage is VendorModelMessageAcked) delegate?.onMessageSent(MeshHexUtils.formatAddress(dst))
    }

    override fun onMeshMessageReceived(src: Int, meshMessage: MeshMessage) {
        // Messages that arrive before the network loads are dropped.
        val network = network ?: return
        val node = network.getNode(src)
        MeshLogger.received(src, network.provisionerAddress, meshMessage, false, node?.nodeName)
        when (meshMessage) {
            is ConfigCompositionDataStatus, is ConfigAppKeyStatus, is ConfigModelAppStatus -> {
                // Configuration replies count only from the node whose chain is running.
                if (node == null || node.uuid != configuringNodeUuid) return
                // Only key-add and bind replies carry a success flag here; a composition reply
                // always moves the chain forward.
                val failed = (meshMessage as? ConfigAppKeyStatus)?.isSuccessful == false ||
                    (meshMessage as? ConfigModelAppStatus)?.isSuccessful == false
                if (failed) {
                    configuringNodeUuid = null
                    fail("configuration_failed", "Configuring node ${node.uuid} failed")
                } else {
                    continueConfiguration(node)
                }
            }
            is ConfigModelSubscriptionStatus -> {
                if (node == null) return
                val roomHex = MeshHexUtils.formatAddress(meshMessage.subscriptionAddress)
                if (!meshMessage.isSuccessful) return fail("subscription_failed", "Node ${node.uuid} refused room $roomHex (${meshMessage.statusCode})")
                // Whether the library's model state now holds the address decides between
                // subscribed and unsubscribed, so a successful add or delete reports the matching
                // event.
                val model = node.elements[meshMessage.elementAddress]?.meshModels?.get(meshMessage.modelIdentifier)
                if (model != null && meshMessage.subscriptionAddress in model.subscribedAddresses) {
                    delegate?.onNodeSubscribed(node.uuid, roomHex)
                } else {
                    delegate?.onNodeUnsubscribed(node.uuid, roomHex)
                }
            }
            is ConfigNodeResetStatus -> pendingResets.remove(src)?.let { nodeRemoved(it) }
            is VendorModelMessageStatus -> delegate?.onMessageReceived(
                mapOf(
                    "source_address_hex" to MeshHexUtils.formatAddress(src),
                    "node_uuid" to node?.uuid,
                    "company_id_hex" to "%04X".format(meshMessage.companyIdentifier),
                    "model_id_hex" to "%04X".format(meshMessage.modelIdentifier),
                    "op_code_hex" to "%02X".format(meshMessage.opCode ushr 16),
                    "parameters_hex" to MeshHexUtils.toHex(meshMessage.parameters)
                )
            )
        }
    }

    private fun fail(code: String, message: String) {
        // Every error is logged with its code before the delegate is told.
        MeshLogger.error(message, code)
        delegate?.onError(code, message)
    }
}
