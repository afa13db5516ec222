// Stand-in for the nRF Mesh library (not served): the mesh messages the app sends and the status
// messages the nodes (MeshDeviceSide lamps) answer with. Parameters are laid out little-endian as
// in the Mesh Profile; nothing is encrypted: the key a PDU went under travels beside it. See README.
package no.nordicsemi.android.mesh.transport

import java.nio.ByteBuffer
import java.nio.ByteOrder
import no.nordicsemi.android.mesh.ApplicationKey

abstract class MeshMessage {
    abstract val opCode: Int
    open val parameters: ByteArray? get() = null
}

/** Sent to a node's primary element under its device key. */
abstract class ConfigMessage : MeshMessage()

/** Sent under an application key to an element or a group address. */
abstract class ApplicationMessage(val appKey: ApplicationKey) : MeshMessage() {
    /** 64-bit TransMIC instead of 32-bit. */
    var transMic64 = false
    var forceSegmentation = false
}

/** Handled by the connected proxy node itself. */
abstract class ProxyConfigMessage : MeshMessage()

/** A status read from its parameter bytes. */
abstract class ConfigStatusMessage(final override val parameters: ByteArray) : ConfigMessage() {
    /**
     * Statuses here are parsed from raw parameter bytes; the library builds them from a received
     * AccessMessage.
     */
    protected val reader: ByteBuffer = ByteBuffer.wrap(parameters).order(ByteOrder.LITTLE_ENDIAN)
    protected fun u8() = reader.get().toInt() and 0xFF
    protected fun u16() = reader.short.toInt() and 0xFFFF
    /** SIG model ids take 2 bytes; vendor ids (company id in the upper 16 bits) take 4, company id first. */
    protected fun modelId() = if (reader.remaining() >= 4) (u16() shl 16) or u16() else u16()
}

internal fun bytes(size: Int, fill: ByteBuffer.() -> Unit): ByteArray =
    ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN).apply(fill).array()

internal fun modelIdSize(modelId: Int) = if (modelId > 0xFFFF) 4 else 2

internal fun ByteBuffer.putModelId(modelId: Int) {
    if (modelId > 0xFFFF) putShort((modelId ushr 16).toShort())
    putShort(modelId.toShort())
}

class ConfigCompositionDataGet(val page: Int = 0) : ConfigMessage() {
    override val opCode = 0x8008
    override val parameters get() = byteArrayOf(page.toByte())
}

class ConfigCompositionDataStatus(parameters: ByteArray) : ConfigStatusMessage(parameters) {
    override val opCode = 0x02
    val companyIdentifier: Int
    val productIdentifier: Int
    /** The model ids of each element, in element order. */
    val elementModels: List<List<Int>>

    init {
        u8() // page
        companyIdentifier = u16()
        productIdentifier = u16()
        reader.position(reader.position() + 6) // version id, replay protection list size, features
        val elements = mutableListOf<List<Int>>()
        while (reader.remaining() >= 4) {
            u16() // location
            val sig = u8()
            val vendor = u8()
            elements += List(sig) { u16() } + List(vendor) { (u16() shl 16) or u16() }
        }
        elementModels = elements
    }

    companion object {
        fun of(companyId: Int, productId: Int, elements: List<List<Int>>): ConfigCompositionDataStatus {
            val size = 11 + elements.sumOf { models -> 4 + models.sumOf { modelIdSize(it) } }
            return ConfigCompositionDataStatus(bytes(size) {
                put(0); putShort(companyId.toShort()); putShort(productId.toShort())
                putShort(1); putShort(10); putShort(0x0002) // proxy feature
                for (models in elements) {
                    val (vendor, sig) = models.partition { it > 0xFFFF }
                    putShort(0); put(sig.size.toByte()); put(vendor.size.toByte())
                    (sig + vendor).forEach { putModelId(it) }
                }
            })
        }
    }
}

class ConfigAppKeyAdd(val netKeyIndex: Int, val appKey: ApplicationKey) : ConfigMessage() {
    override val opCode = 0x00
    /**
     * Keeps each key index in its own 2 bytes, 20 bytes in all; the Mesh Profile and the library
     * pack both 12-bit indexes into 3 bytes, 19 in all.
     */
    override val parameters get() = bytes(20) { putShort(netKeyIndex.toShort()); putShort(appKey.keyIndex.toShort()); put(appKey.key ?: ByteArray(16)) }
}

class ConfigAppKeyStatus(parameters: ByteArray) : ConfigStatusMessage(parameters) {
    override val opCode = 0x8003
    /**
     * Reads the two indexes as 2 bytes each, 5 bytes in all, matching ConfigAppKeyAdd here; in the
     * Mesh Profile this status is 4 bytes, the indexes packed into 3.
     */
    val statusCode = u8()
    val netKeyIndex = u16()
    val appKeyIndex = u16()
    val isSuccessful get() = statusCode == 0

    companion object {
        fun of(status: Int, netKeyIndex: Int, appKeyIndex: Int) =
            ConfigAppKeyStatus(bytes(5) { put(status.toByte()); putShort(netKeyIndex.toShort()); putShort(appKeyIndex.toShort()) })
    }
}

class ConfigModelAppBind(val elementAddress: Int, val modelIdentifier: Int, val appKeyIndex: Int) : ConfigMessage() {
    override val opCode = 0x803D
    override val parameters
        get() = bytes(4 + modelIdSize(modelIdentifier)) {
            putShort(elementAddress.toShort()); putShort(appKeyIndex.toShort()); putModelId(modelIdentifier)
        }
}

class ConfigModelAppStatus(parameters: ByteArray) : ConfigStatusMessage(parameters) {
    override val opCode = 0x803E
    val statusCode = u8()
    val elementAddress = u16()
    val appKeyIndex = u16()
    val modelIdentifier = modelId()
    val isSuccessful get() = statusCode == 0

    companion object {
        fun of(status: Int, request: ConfigModelAppBind) =
            ConfigModelAppStatus(byteArrayOf(status.toByte()) + request.parameters)
    }
}

abstract class ConfigModelSubscriptionMessage(
    val elementAddress: Int,
    val subscriptionAddress: Int,
    val modelIdentifier: Int
) : ConfigMessage() {
    override val parameters
        get() = bytes(4 + modelIdSize(modelIdentifier)) {
            putShort(elementAddress.toShort()); putShort(subscriptionAddress.toShort()); putModelId(modelIdentifier)
        }
}

class ConfigModelSubscriptionAdd(elementAddress: Int, subscriptionAddress: Int, modelIdentifier: Int) :
    ConfigModelSubscriptionMessage(elementAddress, subscriptionAddress, modelIdentifier) {
    override val opCode = 0x801B
}

class ConfigModelSubscriptionDelete(elementAddress: Int, subscriptionAddress: Int, modelIdentifier: Int) :
    ConfigModelSubscriptionMessage(elementAddress, subscriptionAddress, modelIdentifier) {
    override val opCode = 0x801C
}

class ConfigModelSubscriptionStatus(parameters: ByteArray) : ConfigStatusMessage(parameters) {
    override val opCode = 0x801F
    val statusCode = u8()
    val elementAddress = u16()
    val subscriptionAddress = u16()
    val modelIdentifier = modelId()
    val isSuccessful get() = statusCode == 0

    companion object {
        fun of(status: Int, request: ConfigModelSubscriptionMessage) =
            ConfigModelSubscriptionStatus(byteArrayOf(status.toByte()) + request.parameters)
    }
}

class ConfigNodeReset : ConfigMessage() {
    override val opCode = 0x8049
}

class ConfigNodeResetStatus : ConfigStatusMessage(ByteArray(0)) {
    override val opCode = 0x804A
}

/** opCode is the 6-bit vendor op code; the 3-byte op code on the air adds the company id. */
abstract class VendorModelMessage(
    appKey: ApplicationKey,
    val modelIdentifier: Int,
    val companyIdentifier: Int,
    val vendorOpCode: Int,
    override val parameters: ByteArray
) : ApplicationMessage(appKey) {
    override val opCode
        get() = ((0xC0 or (vendorOpCode and 0x3F)) shl 16) or ((companyIdentifier and 0xFF) shl 8) or ((companyIdentifier shr 8) and 0xFF)
}

class VendorModelMessageAcked(appKey: ApplicationKey, modelIdentifier: Int, companyIdentifier: Int, opCode: Int, parameters: ByteArray) :
    VendorModelMessage(appKey, modelIdentifier, companyIdentifier, opCode, parameters)

class VendorModelMessageStatus(appKey: ApplicationKey, modelIdentifier: Int, companyIdentifier: Int, opCode: Int, parameters: ByteArray) :
    VendorModelMessage(appKey, modelIdentifier, companyIdentifier, opCode, parameters)

class ProxyConfigSetFilterType(val filterType: Int) : ProxyConfigMessage() {
    override val opCode = 0x00
    override val parameters get() = byteArrayOf(filterType.toByte())

    companion object {
        const val INCLUSION_LIST = 0
        const val EXCLUSION_LIST = 1
    }
}

/**
 * Carries no parameters in this stub; the library encodes the address list into the message.
 */
class ProxyConfigAddAddresses(val addresses: List<Int>) : ProxyConfigMessage() {
    override val opCode = 0x01
}

class ProxyConfigFilterStatus(val filterType: Int, val listSize: Int) : ProxyConfigMessage() {
    override val opCode = 0x03
}
