/*
 * Writes Android log lines for mesh messaging under one tag, and can forward errors to a handler
 * that the host sets. The message helpers (received, sent, sendFailed and vendorMessageDetail)
 * build field maps. They label each message by its class or opcode and hex-encode the parameters
 * of four status classes. They then pass the maps to data, which writes them as a single line.
 * error always logs; when upload is requested it also passes the code, message and extras to
 * remoteErrorHandler. Nothing leaves the process while that handler is null.
 */
package com.qualaria.meshbridge

import android.util.Log
import java.util.Locale
import no.nordicsemi.android.mesh.transport.ConfigAppKeyAdd
import no.nordicsemi.android.mesh.transport.ConfigAppKeyStatus
import no.nordicsemi.android.mesh.transport.ConfigCompositionDataGet
import no.nordicsemi.android.mesh.transport.ConfigCompositionDataStatus
import no.nordicsemi.android.mesh.transport.ConfigModelAppBind
import no.nordicsemi.android.mesh.transport.ConfigModelAppStatus
import no.nordicsemi.android.mesh.transport.ConfigNodeReset
import no.nordicsemi.android.mesh.transport.ConfigNodeResetStatus
import no.nordicsemi.android.mesh.transport.MeshMessage

object MeshLogger {
    private const val TAG = "[Mesh日志]"

    /**
     * Volatile so that a handler assigned on one thread is seen by threads that report errors. It
     * is invoked on the reporting thread with the code, message and field map.
     */
    @Volatile
    @JvmStatic
    var remoteErrorHandler: ((String, String, Map<String, String>) -> Unit)? = null

    @JvmStatic
    fun info(message: String) {
        Log.i(TAG, message)
    }

    @JvmStatic
    fun step(step: String, detail: String? = null) {
        // A null detail and an empty detail are treated alike, so step("Scan", "") logs only "▶
        // Scan" with no trailing separator.
        if (detail.isNullOrEmpty()) {
            Log.i(TAG, "▶ $step")
        } else {
            Log.i(TAG, "▶ $step | $detail")
        }
    }

    @JvmStatic
    fun data(title: String, fields: Map<String, Any?>) {
        // Sorting by key discards the insertion order that callers build with linkedMapOf. Values
        // go through string templates, so a null value prints as "null".
        val line = fields.entries
            .sortedBy { it.key }
            .joinToString(", ") { (k, v) -> "$k=$v" }
        Log.i(TAG, "📦 $title | $line")
    }

    @JvmStatic
    @JvmOverloads
    fun error(
        message: String,
        code: String? = null,
        extras: Map<String, String> = emptyMap(),
        upload: Boolean = false
    ) {
        if (code == null) {
            Log.e(TAG, "❌ 错误 $message")
        } else {
            Log.e(TAG, "❌ 错误[$code] $message")
        }
        // The local log line is always written. With upload set, a null code is reported as
        // "mesh_error".
        if (upload) {
            reportRemote(code ?: "mesh_error", message, extras)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun reportError(message: String, code: String, extras: Map<String, String> = emptyMap()) {
        // Same as error with upload forced on, so callers must supply a code here.
        error(message, code, extras, upload = true)
    }

    private fun reportRemote(code: String, message: String, extras: Map<String, String>) {
        // Extras are copied first so that an "errorCode" key inside extras is overwritten by code.
        // The handler receives this new map, not the caller's.
        val fields = LinkedHashMap<String, String>()
        fields.putAll(extras)
        fields["errorCode"] = code
        remoteErrorHandler?.invoke(code, message, fields)
    }

    @JvmStatic
    fun received(
        source: Int,
        destination: Int,
        message: MeshMessage,
        isLocalLoopback: Boolean,
        sourceNodeName: String?
    ) {
        val params = messageParametersHex(message)
        // Masking the opcode with 0xFFFFFF keeps its low three bytes so it prints as six hex
        // digits; for example, 0x8008 prints as 0x008008.
        val fields = linkedMapOf<String, String>(
            "来源地址" to MeshHexUtils.formatAddress(source),
            "目标地址" to MeshHexUtils.formatAddress(destination),
            "消息类型" to messageTypeName(message),
            "OpCode" to String.format(Locale.US, "0x%06X", message.opCode and 0xFFFFFF),
            "参数" to params.ifEmpty { "无" }
        )
        // Loopback messages get an explanatory note instead of a device name, and are logged under
        // a separate title from device responses.
        if (isLocalLoopback) {
            fields["说明"] = "SDK 本地回环，非设备响应"
            data("本地回环", fields)
        } else {
            if (!sourceNodeName.isNullOrEmpty()) {
                fields["设备名称"] = sourceNodeName
            }
            data("设备响应", fields)
        }
    }

    @JvmStatic
    fun sent(localAddressHex: String?, destination: Int, message: MeshMessage) {
        val fields = linkedMapOf<String, String>(
            "目标地址" to MeshHexUtils.formatAddress(destination),
            "消息类型" to messageTypeName(message),
            "OpCode" to String.format(Locale.US, "0x%06X", message.opCode and 0xFFFFFF),
            "参数" to messageParametersHex(message).ifEmpty { "无" }
        )
        // The local address field is added only when the caller has one to show.
        if (!localAddressHex.isNullOrEmpty()) {
            fields["本地地址"] = localAddressHex
        }
        data("发送消息", fields)
    }

    @JvmStatic
    fun sendFailed(destination: Int, message: MeshMessage, reason: String) {
        // Plain mapOf is enough here because data sorts the fields anyway.
        data(
            "发送失败",
            mapOf(
                "目标地址" to MeshHexUtils.formatAddress(destination),
                "消息类型" to messageTypeName(message),
                "OpCode" to String.format(Locale.US, "0x%06X", message.opCode and 0xFFFFFF),
                "原因" to reason
            )
        )
    }

    @JvmStatic
    fun vendorMessageDetail(
        opCodeInput: String,
        fullOpCode: Int,
        companyIdHex: String,
        modelIdHex: String,
        parametersHex: String,
        highSecurity: Boolean,
        segmented: Boolean
    ) {
        // The booleans are rendered as yes/no labels, and the full opcode is masked to 24 bits
        // like the other opcode fields.
        data(
            "Vendor 消息参数",
            mapOf(
                "输入OpCode" to opCodeInput,
                "完整OpCode" to String.format(Locale.US, "0x%06X", fullOpCode and 0xFFFFFF),
                "厂商ID" to companyIdHex,
                "模型ID" to modelIdHex,
                "参数" to parametersHex.ifEmpty { "无" },
                "高安全" to if (highSecurity) "是" else "否",
                "强制分段" to if (segmented) "是" else "否"
            )
        )
    }

    /**
     * Only these four status classes have their parameters read. Any other message, including
     * every request, yields "", which callers replace with a placeholder.
     */
    private fun messageParametersHex(message: MeshMessage): String {
        return when (message) {
            is ConfigCompositionDataStatus -> MeshHexUtils.toHex(message.parameters)
            is ConfigAppKeyStatus -> MeshHexUtils.toHex(message.parameters)
            is ConfigModelAppStatus -> MeshHexUtils.toHex(message.parameters)
            is ConfigNodeResetStatus -> MeshHexUtils.toHex(message.parameters)
            else -> ""
        }
    }

    private fun messageTypeName(message: MeshMessage): String {
        // Class checks run first, so a known class is named by its type. The opcode comparisons
        // further down only label messages whose class is not listed here.
        return when {
            message is ConfigCompositionDataStatus -> "配置-Composition Data 响应"
            message is ConfigCompositionDataGet -> "配置-获取Composition Data"
            message is ConfigAppKeyAdd -> "配置-添加 Application Key"
            message is ConfigAppKeyStatus -> "配置-Application Key 状态"
            message is ConfigModelAppBind -> "配置-绑定 Application Key 到模型"
            message is ConfigModelAppStatus -> "配置-模型绑定状态"
            message is ConfigNodeReset -> "配置-节点重置(删除组网)"
            message is ConfigNodeResetStatus -> "配置-节点重置状态"
            // Three-byte vendor opcode: top two bits of the first byte are set
            message.opCode and 0x3FFFFF.inv() == 0xC00000 -> {
                val companyId = (message.opCode shr 16) and 0x3F
                "Vendor 自定义消息(${String.format(Locale.US, "0x%02X", companyId)})"
            }
            // Fallback labels by raw opcode value for messages of unlisted classes. Anything
            // unmatched is shown as unknown with its six-digit opcode.
            message.opCode == 0x02 -> "配置-Composition Data 响应"
            message.opCode == 0x8008 -> "配置-获取Composition Data"
            message.opCode == 0x00 -> "配置-添加 Application Key"
            message.opCode == 0x8003 -> "配置-Application Key 状态"
            message.opCode == 0x803D -> "配置-绑定 Application Key 到模型"
            message.opCode == 0x803E -> "配置-模型绑定状态"
            message.opCode == 0x8049 -> "配置-节点重置(删除组网)"
            message.opCode == 0x804A -> "配置-节点重置状态"
            else -> "未知消息(${String.format(Locale.US, "0x%06X", message.opCode and 0xFFFFFF)})"
        }
    }
}
