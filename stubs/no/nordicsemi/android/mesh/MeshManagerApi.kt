// Stand-in for the nRF Mesh library (not served): the library's API the app drives, with the
// Bluetooth bearer folded in. It scans for the lamps the host's part put in range (MeshDeviceSide),
// provisions them, connects to a provisioned one as proxy, and hands each message to the lamps of
// the network, whose status answers update the network (as the library does) before the app hears
// them. Callbacks come later on the main looper, as Bluetooth's do. See README.
package no.nordicsemi.android.mesh

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.security.SecureRandom
import java.util.UUID
import no.nordicsemi.android.mesh.transport.ApplicationMessage
import no.nordicsemi.android.mesh.transport.ConfigAppKeyStatus
import no.nordicsemi.android.mesh.transport.ConfigCompositionDataStatus
import no.nordicsemi.android.mesh.transport.ConfigMessage
import no.nordicsemi.android.mesh.transport.ConfigModelAppStatus
import no.nordicsemi.android.mesh.transport.ConfigModelSubscriptionAdd
import no.nordicsemi.android.mesh.transport.ConfigModelSubscriptionMessage
import no.nordicsemi.android.mesh.transport.ConfigModelSubscriptionStatus
import no.nordicsemi.android.mesh.transport.ConfigNodeResetStatus
import no.nordicsemi.android.mesh.transport.MeshMessage
import no.nordicsemi.android.mesh.transport.ProxyConfigMessage

/**
 * Only two callbacks here; the library's MeshManagerCallbacks also asks the app to send the PDUs
 * it creates (onMeshPduCreated, sendProvisioningPdu) and for the bearer's MTU.
 */
interface MeshManagerCallbacks {
    fun onNetworkLoaded(meshNetwork: MeshNetwork)
    fun onNetworkUpdated(meshNetwork: MeshNetwork)
}

interface MeshStatusCallbacks {
    /** The message left for the mesh (through the proxy, when one is connected). */
    fun onMeshMessageProcessed(dst: Int, meshMessage: MeshMessage)
    fun onMeshMessageReceived(src: Int, meshMessage: MeshMessage)
}

interface MeshProvisioningStatusCallbacks {
    fun onProvisioningStateChanged(meshNode: UnprovisionedMeshNode, state: ProvisioningState)
    fun onProvisioningFailed(meshNode: UnprovisionedMeshNode, state: ProvisioningState)
    fun onProvisioningCompleted(meshNode: ProvisionedMeshNode, state: ProvisioningState)
}

/** The Bluetooth side: advertisements seen while scanning and the proxy connection. */
interface MeshBearerCallbacks {
    fun onScanResult(result: MeshScanResult)
    fun onConnectionStateChanged(state: Int, proxyName: String?)
}

enum class ProvisioningState { INVITE, CAPABILITIES_RECEIVED, PROVISIONING, COMPLETE, FAILED }

/** An advertisement: an unprovisioned beacon, or a provisioned node offering itself as proxy. */
class MeshScanResult(val address: String, val name: String, val rssi: Int, val uuid: String, val isUnprovisioned: Boolean)

class UnprovisionedMeshNode(val uuid: String, val name: String, val address: String, val numberOfElements: Int)

/**
 * Unlike the library's MeshManagerApi, this class also scans, connects as proxy and delivers
 * messages itself; the library has no bearer of its own and leaves scanning and the proxy
 * connection to the app.
 */
class MeshManagerApi(context: Context) {
    companion object {
        const val STATE_DISCONNECTED = 0
        const val STATE_CONNECTING = 1
        const val STATE_CONNECTED = 2
        const val STATE_DISCONNECTING = 3
        private val random = SecureRandom()

        internal fun randomKey() = ByteArray(16).also { random.nextBytes(it) }
    }

    private val appContext = context.applicationContext
    private val main = Handler(Looper.getMainLooper())
    private val store by lazy { MeshNetworkStore(appContext) }
    private var managerCallbacks: MeshManagerCallbacks? = null
    private var statusCallbacks: MeshStatusCallbacks? = null
    private var provisioningCallbacks: MeshProvisioningStatusCallbacks? = null
    private var bearerCallbacks: MeshBearerCallbacks? = null
    private var scanning = false
    private var proxy: MeshDeviceSide.Lamp? = null
    private var provisioningLamp: MeshDeviceSide.Lamp? = null
    /** Subscription requests not answered yet (a status does not tell adding from deleting). */
    private val pendingSubscriptions = mutableListOf<ConfigModelSubscriptionMessage>()

    var meshNetwork: MeshNetwork? = null
        private set
    var connectionState = STATE_DISCONNECTED
        private set
    val isConnected get() = connectionState == STATE_CONNECTED
    val connectedProxyName get() = proxy?.name
    val connectedProxyUuid get() = proxy?.uuid

    fun setMeshManagerCallbacks(callbacks: MeshManagerCallbacks) { managerCallbacks = callbacks }

    fun setMeshStatusCallbacks(callbacks: MeshStatusCallbacks) { statusCallbacks = callbacks }

    fun setProvisioningStatusCallbacks(callbacks: MeshProvisioningStatusCallbacks) { provisioningCallbacks = callbacks }

    fun setBearerCallbacks(callbacks: MeshBearerCallbacks) { bearerCallbacks = callbacks }

    /** Loads the stored network, or makes and stores a new one (one network key, one application key). */
    fun loadMeshNetwork() {
        val network = store.load() ?: newNetwork()
        attach(network)
        managerCallbacks?.onNetworkLoaded(network)
    }

    /** Forgets the stored network and starts a new one. */
    fun resetMeshNetwork() {
        disconnect()
        store.delete()
        val network = newNetwork()
        attach(network)
        managerCallbacks?.onNetworkLoaded(network)
    }

    private fun newNetwork(): MeshNetwork {
        val network = MeshNetwork(UUID.randomUUID().toString().uppercase(), randomKey())
        network.appKeyList += ApplicationKey(0, randomKey()).apply { name = "Application Key 1"; meshUuid = network.meshUUID }
        store.save(network)
        return network
    }

    private fun attach(network: MeshNetwork) {
        meshNetwork?.onChanged = null
        meshNetwork = network
        network.onChanged = { store.save(network); managerCallbacks?.onNetworkUpdated(network) }
    }

    fun startScan() {
        scanning = true
        if (this !in MeshDeviceSide.scanners) MeshDeviceSide.scanners += this
        MeshDeviceSide.lamps().forEach { advertise(it) }
    }

    fun stopScan() {
        scanning = false
        MeshDeviceSide.scanners -= this
    }

    internal fun advertise(lamp: MeshDeviceSide.Lamp) {
        val result = MeshScanResult(lamp.address, lamp.name, lamp.rssi, lamp.uuid, !lamp.isProvisioned)
        main.post { if (scanning && lamp.inRange) bearerCallbacks?.onScanResult(result) }
    }

    /** Connects to a provisioned node of this network in range, as the proxy. */
    fun connect(address: String) {
        if (connectionState != STATE_DISCONNECTED) return
        val lamp = MeshDeviceSide.find(address)
        setState(STATE_CONNECTING, lamp?.name)
        main.post {
            val network = meshNetwork
            if (connectionState != STATE_CONNECTING) return@post
            if (lamp != null && lamp.inRange && network != null && lamp.belongsTo(network)) {
                proxy = lamp
                setState(STATE_CONNECTED, lamp.name)
            } else {
                setState(STATE_DISCONNECTED, lamp?.name)
            }
        }
    }

    fun disconnect() {
        if (connectionState == STATE_DISCONNECTED) return
        val name = proxy?.name
        proxy = null
        setState(STATE_DISCONNECTING, name)
        setState(STATE_DISCONNECTED, name)
    }

    private fun setState(state: Int, name: String?) {
        connectionState = state
        main.post { bearerCallbacks?.onConnectionStateChanged(state, name) }
    }

    /** Invites the unprovisioned device at address; its capabilities follow. */
    fun identifyNode(address: String) {
        val lamp = MeshDeviceSide.find(address)
        val node = UnprovisionedMeshNode(lamp?.uuid ?: "", lamp?.name ?: "", address, 1)
        if (lamp == null || lamp.isProvisioned) {
            main.post { provisioningCallbacks?.onProvisioningFailed(node, ProvisioningState.FAILED) }
            return
        }
        provisioningLamp = lamp
        for (state in listOf(ProvisioningState.INVITE, ProvisioningState.CAPABILITIES_RECEIVED)) {
            main.post { if (provisioningLamp === lamp) provisioningCallbacks?.onProvisioningStateChanged(node, state) }
        }
    }

    /** Hands the device the network key, a unicast address and a new device key. */
    fun startProvisioning(node: UnprovisionedMeshNode) {
        val lamp = provisioningLamp?.takeIf { it.uuid == node.uuid } ?: return
        main.post { if (provisioningLamp === lamp) provisioningCallbacks?.onProvisioningStateChanged(node, ProvisioningState.PROVISIONING) }
        main.post {
            val network = meshNetwork
            if (provisioningLamp !== lamp || network == null) return@post
            provisioningLamp = null
            if (!lamp.inRange || lamp.isProvisioned) {
                provisioningCallbacks?.onProvisioningFailed(node, ProvisioningState.FAILED)
                return@post
            }
            val provisioned = ProvisionedMeshNode(lamp.uuid, lamp.name, network.nextAvailableUnicastAddress(node.numberOfElements), randomKey())
            provisioned.numberOfElements = node.numberOfElements
            lamp.provision(network.netKey, provisioned.unicastAddress, provisioned.deviceKey)
            network.nodeList += provisioned
            network.onChanged?.invoke()
            provisioningCallbacks?.onProvisioningCompleted(provisioned, ProvisioningState.COMPLETE)
        }
    }

    fun cancelProvisioning() {
        provisioningLamp = null
    }

    /** Sends a message to dst: config messages under the node's device key, others under their app key. */
    fun createMeshPdu(dst: Int, meshMessage: MeshMessage) {
        val network = meshNetwork ?: throw IllegalStateException("No mesh network loaded")
        val key = when (meshMessage) {
            is ConfigMessage -> network.getNode(dst)?.deviceKey
            is ApplicationMessage -> meshMessage.appKey.key
            else -> null
        }
        if (meshMessage is ConfigModelSubscriptionMessage) pendingSubscriptions += meshMessage
        main.post { statusCallbacks?.onMeshMessageProcessed(dst, meshMessage) }
        val proxyLamp = proxy ?: return
        if (!proxyLamp.inRange || !proxyLamp.belongsTo(network)) {
            disconnect()
            return
        }
        if (meshMessage is ProxyConfigMessage) {
            main.post { proxyLamp.proxyConfig(meshMessage)?.let { received(proxyLamp.unicastAddress, it) } }
            return
        }
        for (lamp in MeshDeviceSide.lamps().filter { it.belongsTo(network) }) {
            main.post {
                val src = lamp.unicastAddress
                val replies = lamp.receive(dst, key, meshMessage).ifEmpty { return@post }
                replies.forEach { received(src, it) }
                if (lamp === proxy && !lamp.isProvisioned) disconnect()
            }
        }
    }

    /** Applies a node's answer to the network, as the library does, then tells the app. */
    private fun received(src: Int, message: MeshMessage) {
        val network = meshNetwork ?: return
        val node = network.getNode(src)
        if (node != null) {
            when (message) {
                is ConfigCompositionDataStatus -> {
                    node.companyIdentifier = message.companyIdentifier
                    node.productIdentifier = message.productIdentifier
                    node.numberOfElements = message.elementModels.size
                    node.elements.clear()
                    message.elementModels.forEachIndexed { index, models ->
                        val element = Element(node.unicastAddress + index, 0)
                        for (id in models) element.meshModels[id] = if (id > 0xFFFF) VendorModel(id) else MeshModel(id)
                        node.elements[element.elementAddress] = element
                    }
                }
                is ConfigAppKeyStatus ->
                    if (message.isSuccessful && message.appKeyIndex !in node.addedAppKeyIndexes) node.addedAppKeyIndexes += message.appKeyIndex
                is ConfigModelAppStatus -> {
                    val model = node.elements[message.elementAddress]?.meshModels?.get(message.modelIdentifier)
                    if (message.isSuccessful && model != null && message.appKeyIndex !in model.boundAppKeyIndexes) {
                        model.boundAppKeyIndexes += message.appKeyIndex
                    }
                }
                is ConfigModelSubscriptionStatus -> {
                    val model = node.elements[message.elementAddress]?.meshModels?.get(message.modelIdentifier)
                    val request = pendingSubscriptions.firstOrNull {
                        it.elementAddress == message.elementAddress && it.subscriptionAddress == message.subscriptionAddress &&
                            it.modelIdentifier == message.modelIdentifier
                    }
                    if (request != null) pendingSubscriptions.remove(request)
                    if (message.isSuccessful && model != null && request != null) {
                        model.subscribedAddresses -= message.subscriptionAddress
                        if (request is ConfigModelSubscriptionAdd) model.subscribedAddresses += message.subscriptionAddress
                    }
                }
                is ConfigNodeResetStatus -> network.nodeList -= node
            }
            if (message is ConfigMessage) network.onChanged?.invoke()
        }
        statusCallbacks?.onMeshMessageReceived(src, message)
    }
}
