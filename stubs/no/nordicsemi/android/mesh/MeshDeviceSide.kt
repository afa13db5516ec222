// Stand-in for the nRF Mesh library (not served): the host's part (tests, the start example) puts
// Bluetooth-mesh lamps in range here. A lamp keeps what provisioning and the configuration
// messages hand it (network key, address, keys, bindings, subscriptions), answers them with
// their status messages, takes vendor messages sent to its address or a group it subscribes
// (there each subscribed model of the company), and answers with a status per model that
// carries the parameters it took. See README.
package no.nordicsemi.android.mesh

import java.util.Locale
import java.util.UUID
import no.nordicsemi.android.mesh.transport.ConfigAppKeyAdd
import no.nordicsemi.android.mesh.transport.ConfigAppKeyStatus
import no.nordicsemi.android.mesh.transport.ConfigCompositionDataGet
import no.nordicsemi.android.mesh.transport.ConfigCompositionDataStatus
import no.nordicsemi.android.mesh.transport.ConfigMessage
import no.nordicsemi.android.mesh.transport.ConfigModelAppBind
import no.nordicsemi.android.mesh.transport.ConfigModelAppStatus
import no.nordicsemi.android.mesh.transport.ConfigModelSubscriptionAdd
import no.nordicsemi.android.mesh.transport.ConfigModelSubscriptionMessage
import no.nordicsemi.android.mesh.transport.ConfigModelSubscriptionStatus
import no.nordicsemi.android.mesh.transport.ConfigNodeReset
import no.nordicsemi.android.mesh.transport.ConfigNodeResetStatus
import no.nordicsemi.android.mesh.transport.MeshMessage
import no.nordicsemi.android.mesh.transport.ProxyConfigAddAddresses
import no.nordicsemi.android.mesh.transport.ProxyConfigFilterStatus
import no.nordicsemi.android.mesh.transport.ProxyConfigMessage
import no.nordicsemi.android.mesh.transport.ProxyConfigSetFilterType
import no.nordicsemi.android.mesh.transport.VendorModelMessageAcked
import no.nordicsemi.android.mesh.transport.VendorModelMessageStatus

object MeshDeviceSide {
    private val lamps = mutableListOf<Lamp>()
    internal val scanners = mutableListOf<MeshManagerApi>()
    private var count = 0

    /** A lamp with one element: configuration and health servers plus the given vendor models of companyId. */
    @JvmStatic
    fun putInRange(name: String, rssi: Int, companyId: Int, vararg vendorModelIds: Int): Lamp {
        count++
        val lamp = Lamp(name, String.format(Locale.US, "C0:FF:EE:00:%02X:%02X", count shr 8 and 0xFF, count and 0xFF), rssi, companyId, vendorModelIds.toList())
        lamps += lamp
        scanners.toList().forEach { it.advertise(lamp) }
        return lamp
    }

    /** Takes every lamp out of range. */
    @JvmStatic
    fun clear() {
        lamps.forEach { it.inRange = false }
        lamps.clear()
    }

    @JvmStatic
    fun lamps(): List<Lamp> = lamps.toList()

    internal fun find(address: String) = lamps.firstOrNull { it.address.equals(address, ignoreCase = true) }

    /** A vendor message the lamp took, by the address it was sent to. */
    class Received(val destination: Int)

    class Lamp internal constructor(
        val name: String,
        val address: String,
        var rssi: Int,
        val companyId: Int,
        vendorModelIds: List<Int>
    ) {
        val uuid: String = UUID.randomUUID().toString().uppercase()
        var inRange = true
            internal set
        /** The primary element's model ids; vendor ids carry the company id in the upper 16 bits. */
        val models: List<Int> = listOf(0x0000, 0x0002) + vendorModelIds.map { (companyId shl 16) or (it and 0xFFFF) }
        private var netKey: ByteArray? = null
        private var deviceKey: ByteArray? = null
        var unicastAddress = 0
            private set
        val appKeys = LinkedHashMap<Int, ByteArray>()
        /** Model id to the application key indexes bound to it. */
        val bindings = LinkedHashMap<Int, MutableSet<Int>>()
        /** Model id to the group addresses it subscribes. */
        val subscriptions = LinkedHashMap<Int, MutableList<Int>>()
        val received = mutableListOf<Received>()
        var proxyFilter = mutableListOf<Int>()
            private set
        val isProvisioned get() = netKey != null

        internal fun belongsTo(network: MeshNetwork) = inRange && netKey?.contentEquals(network.netKey) == true

        internal fun provision(netKey: ByteArray, unicastAddress: Int, deviceKey: ByteArray) {
            this.netKey = netKey.copyOf()
            this.unicastAddress = unicastAddress
            this.deviceKey = deviceKey.copyOf()
        }

        private fun reset() {
            netKey = null
            deviceKey = null
            unicastAddress = 0
            appKeys.clear(); bindings.clear(); subscriptions.clear(); proxyFilter.clear()
        }

        /** The lamp's answers to a message sent to dst under key, none when the lamp takes no part. */
        internal fun receive(dst: Int, key: ByteArray?, message: MeshMessage): List<MeshMessage> {
            if (!isProvisioned || key == null) return emptyList()
            if (message is ConfigMessage) return listOfNotNull(if (dst == unicastAddress && key.contentEquals(deviceKey)) config(message) else null)
            if (message !is VendorModelMessageAcked) return emptyList()
            val keyIndex = appKeys.entries.firstOrNull { it.value.contentEquals(key) }?.key ?: return emptyList()
            // Sent to the lamp's address, the model it names (company and model id) takes it; sent
            // to a group, every model of that company subscribed to the group does.
            val modelIds = models.filter { id ->
                keyIndex in bindings[id].orEmpty() && if (dst == unicastAddress) {
                    id == ((message.companyIdentifier shl 16) or message.modelIdentifier)
                } else {
                    id ushr 16 == message.companyIdentifier && dst in subscriptions[id].orEmpty()
                }
            }
            return modelIds.map { modelId ->
                received += Received(dst)
                VendorModelMessageStatus(message.appKey, modelId and 0xFFFF, message.companyIdentifier, message.vendorOpCode, message.parameters.copyOf())
            }
        }

        private fun config(message: ConfigMessage): MeshMessage? = when (message) {
            is ConfigCompositionDataGet -> ConfigCompositionDataStatus.of(companyId, 0x0001, listOf(models))
            is ConfigAppKeyAdd -> {
                appKeys[message.appKey.keyIndex] = (message.appKey.key ?: ByteArray(16)).copyOf()
                ConfigAppKeyStatus.of(0, message.netKeyIndex, message.appKey.keyIndex)
            }
            is ConfigModelAppBind -> {
                val status = when {
                    message.elementAddress != unicastAddress -> 0x01 // invalid address
                    message.modelIdentifier !in models -> 0x02 // invalid model
                    message.appKeyIndex !in appKeys -> 0x03 // invalid application key index
                    else -> 0
                }
                if (status == 0) bindings.getOrPut(message.modelIdentifier) { mutableSetOf() } += message.appKeyIndex
                ConfigModelAppStatus.of(status, message)
            }
            is ConfigModelSubscriptionMessage -> {
                val status = when {
                    message.elementAddress != unicastAddress || message.subscriptionAddress !in 0xC000..0xFEFF -> 0x01
                    message.modelIdentifier !in models -> 0x02
                    else -> 0
                }
                if (status == 0) {
                    val list = subscriptions.getOrPut(message.modelIdentifier) { mutableListOf() }
                    list -= message.subscriptionAddress
                    if (message is ConfigModelSubscriptionAdd) list += message.subscriptionAddress
                }
                ConfigModelSubscriptionStatus.of(status, message)
            }
            is ConfigNodeReset -> ConfigNodeResetStatus().also { reset() }
            else -> null
        }

        /** The proxy's answer to a proxy configuration message from the connected phone. */
        internal fun proxyConfig(message: ProxyConfigMessage): MeshMessage? {
            when (message) {
                is ProxyConfigSetFilterType -> { proxyFilter = mutableListOf(); filterType = message.filterType }
                is ProxyConfigAddAddresses -> message.addresses.filter { it !in proxyFilter }.forEach { proxyFilter += it }
                else -> return null
            }
            return ProxyConfigFilterStatus(filterType, proxyFilter.size)
        }

        var filterType = ProxyConfigSetFilterType.EXCLUSION_LIST
            private set
    }
}
