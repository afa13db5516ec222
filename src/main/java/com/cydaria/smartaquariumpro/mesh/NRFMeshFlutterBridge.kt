/*
 * Routes Flutter method-channel calls by name to a shared MeshManager and reports each outcome
 * through the MethodChannel.Result. Mesh events arriving on MeshEventBus are pushed to Flutter
 * through the bound EventSink, always on the main thread. The bridge is a process-wide singleton
 * built from the application context, and it registers its bus observer once, in init. Callers
 * obtain it with getInstance and then bind a sink. Events that arrive before a sink is bound, or
 * after it is cleared, are dropped. Every error reply goes through fail, which logs through
 * MeshLogger with selected argument values before answering.
 */
package com.cydaria.smartaquariumpro.mesh

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.qualaria.meshbridge.MeshEventBus
import com.qualaria.meshbridge.MeshLogger
import com.qualaria.meshbridge.MeshManager
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class NRFMeshFlutterBridge private constructor(context: Context) {
    companion object {
        /**
         * Volatile so the lock-free first read in getInstance sees a fully constructed bridge.
         */
        @Volatile
        private var instance: NRFMeshFlutterBridge? = null

        /**
         * Uses double-checked locking: the fast path reads without the lock, and the second check
         * inside synchronized stops two racing threads from each building a bridge and registering
         * a second observer.
         */
        fun getInstance(context: Context): NRFMeshFlutterBridge =
            instance ?: synchronized(this) {
                instance ?: NRFMeshFlutterBridge(context.applicationContext).also {
                    instance = it
                }
            }
    }

    private val meshManager = MeshManager.getInstance(context)
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds one sink at a time, and binding replaces the previous one. It is written from the
     * caller's thread and read inside main-thread posts.
     */
    private var flutterEventSink: EventChannel.EventSink? = null
    /**
     * Forwards every bus event, with its name and data unchanged, to emitEvent.
     */
    private val eventBusObserver: (String, Map<String, Any?>) -> Unit = { event, data ->
        emitEvent(event, data)
    }

    init {
        // getInstance creates at most one bridge, so this registration happens once.
        MeshEventBus.shared.addObserver(eventBusObserver)
    }

    fun bindFlutterEventSink(sink: EventChannel.EventSink) {
        flutterEventSink = sink
    }

    fun clearFlutterEventSink() {
        flutterEventSink = null
    }

    /**
     * Wraps each event as {"event": type, "data": data}. The sink is read when the posted block
     * runs, not when the event arrives, so clearing it first drops the event silently.
     */
    private fun emitEvent(eventType: String, data: Map<String, Any?>) {
        val payload = mapOf("event" to eventType, "data" to data)
        mainHandler.post {
            flutterEventSink?.success(payload)
        }
    }

    /**
     * Arguments that are not a map become null, so every required lookup then fails as "Missing
     * <key>". In the pattern requireArg(...) ?: return, requireArg has already replied with an
     * error, and the return prevents a second reply on the same result. Exceptions thrown
     * synchronously by any branch are caught below and turned into an "unknown" error.
     */
    fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val args = call.arguments as? Map<*, *>
        try {
            when (call.method) {
                "initialize" -> {
                    // initialize runs later on the main looper, outside the outer try block, so it
                    // needs its own catch to report failure. The reply is therefore sent
                    // asynchronously.
                    mainHandler.post {
                        try {
                            meshManager.initializeMeshNetwork()
                            result.success(null)
                        } catch (e: Exception) {
                            fail(result, call.method, "unknown", e.message ?: "Unknown error", args)
                        }
                    }
                }
                "connect" -> {
                    meshManager.connect()
                    result.success(null)
                }
                "disconnect" -> {
                    meshManager.disconnect()
                    result.success(null)
                }
                "reconnect" -> {
                    meshManager.reconnect()
                    result.success(null)
                }
                "get_connection_state" -> {
                    // proxy_name is sent as an empty string when no proxy name is known, so the
                    // Dart side never receives null for it.
                    result.success(
                        mapOf(
                            "connected" to meshManager.isConnected,
                            "state" to meshManager.connectionState,
                            "proxy_name" to (meshManager.connectedProxyName ?: "")
                        )
                    )
                }
                "start_scan" -> {
                    meshManager.startScanning()
                    result.success(null)
                }
                "stop_scan" -> {
                    meshManager.stopScanning()
                    result.success(null)
                }
                "provision_device" -> {
                    meshManager.provisionDevice(requireArg(args, "device_identifier", call.method, result) ?: return)
                    result.success(null)
                }
                "cancel_provisioning" -> {
                    meshManager.cancelProvisioning()
                    result.success(null)
                }
                "configure_node" -> {
                    meshManager.configureNode(requireArg(args, "node_uuid", call.method, result) ?: return)
                    result.success(null)
                }
                "reset_node" -> {
                    meshManager.resetNode(requireArg(args, "node_uuid", call.method, result) ?: return)
                    result.success(null)
                }
                "remove_node_locally" -> {
                    // Replies with whatever removeNodeLocally returns rather than null.
                    result.success(meshManager.removeNodeLocally(requireArg(args, "node_uuid", call.method, result) ?: return))
                }
                "get_provisioned_nodes" -> result.success(meshManager.provisionedNodes())
                "get_node_info" -> result.success(meshManager.nodeInfoForUuid(requireArg(args, "node_uuid", call.method, result) ?: return))
                "create_new_network" -> {
                    meshManager.createNewMeshNetwork()
                    result.success(null)
                }
                "reload_network" -> {
                    meshManager.reloadMeshNetwork()
                    result.success(null)
                }
                "subscribe_node" -> subscribeNode(args, result, subscribe = true)
                "unsubscribe_node" -> subscribeNode(args, result, subscribe = false)
                "send_vendor_to_node" -> sendVendorToNode(args, result)
                "send_vendor_to_room" -> sendVendorToRoom(args, result)
                "send_coral_clear_settings" -> sendCoralClear(args, result)
                "create_room" -> {
                    val name = requireArg(args, "name", call.method, result) ?: return
                    // address_hex is optional; an absent or blank value is passed to createRoom as
                    // null.
                    result.success(meshManager.createRoom(name, stringArg(args, "address_hex")))
                }
                "delete_room" -> {
                    meshManager.deleteRoom(requireArg(args, "room_address_hex", call.method, result) ?: return)
                    result.success(null)
                }
                "get_rooms" -> result.success(meshManager.rooms())
                "get_room_nodes" -> result.success(meshManager.nodesInRoom(requireArg(args, "room_address_hex", call.method, result) ?: return))
                "get_connected_proxy_vendor_company_id" -> result.success(meshManager.connectedProxyVendorCompanyIdHex())
                "get_preferred_vendor_company_id_for_room" -> result.success(
                    meshManager.preferredVendorCompanyIdHexForRoom(stringArg(args, "room_address_hex"))
                )
                "update_proxy_filter_for_room" -> {
                    meshManager.updateProxyFilterForRoom(requireArg(args, "room_address_hex", call.method, result) ?: return)
                    result.success(null)
                }
                "update_proxy_filter_for_node" -> {
                    meshManager.updateProxyFilterForNode(requireArg(args, "node_uuid", call.method, result) ?: return)
                    result.success(null)
                }
                else -> fail(result, call.method, "not_implemented", "Unknown method: ${call.method}", args)
            }
        } catch (e: Exception) {
            // Catches exceptions thrown synchronously by any branch. It cannot catch anything
            // thrown in the posted initialize block.
            fail(result, call.method, "unknown", e.message ?: "Unknown error", args)
        }
    }

    /**
     * Builds a context map that starts with the method name, then adds any of the six listed keys
     * whose value is non-blank, in list order. For example, args {"node_uuid": " ab ",
     * "room_address_hex": ""} give {method, node_uuid: "ab"}, with the blank room omitted. The
     * Flutter error carries no details object.
     */
    private fun fail(result: MethodChannel.Result, method: String, code: String, message: String, args: Map<*, *>?) {
        val map = linkedMapOf<String, String>("method" to method)
        listOf("node_uuid", "device_identifier", "room_address_hex", "company_id_hex", "model_id_hex", "op_code_hex").forEach { key ->
            val value = stringArg(args, key)
            if (value != null) map[key] = value
        }
        MeshLogger.reportError(message, code, map)
        result.error(code, message, null)
    }

    /**
     * Returns null after already sending an invalid_argument error. The caller must stop and not
     * touch the result again.
     */
    private fun requireArg(args: Map<*, *>?, key: String, method: String, result: MethodChannel.Result): String? {
        val value = stringArg(args, key)
        if (value == null) {
            fail(result, method, "invalid_argument", "Missing $key", args)
        }
        return value
    }

    /**
     * Checks node, room, company and model in that order, and the first missing one produces the
     * only error reply. element_index defaults to 0 when it is absent or unparsable.
     */
    private fun subscribeNode(args: Map<*, *>?, result: MethodChannel.Result, subscribe: Boolean) {
        val method = if (subscribe) "subscribe_node" else "unsubscribe_node"
        val nodeUuid = requireArg(args, "node_uuid", method, result) ?: return
        val roomHex = requireArg(args, "room_address_hex", method, result) ?: return
        val company = requireArg(args, "company_id_hex", method, result) ?: return
        val model = requireArg(args, "model_id_hex", method, result) ?: return
        val elementIndex = intArg(args, "element_index", 0)
        if (subscribe) {
            meshManager.subscribeNode(nodeUuid, roomHex, elementIndex, company, model)
        } else {
            meshManager.unsubscribeNode(nodeUuid, roomHex, elementIndex, company, model)
        }
        result.success(null)
    }

    /**
     * parameters_hex defaults to an empty string, and both flags default to false when they are
     * absent or not strictly boolean.
     */
    private fun sendVendorToNode(args: Map<*, *>?, result: MethodChannel.Result) {
        val nodeUuid = requireArg(args, "node_uuid", "send_vendor_to_node", result) ?: return
        val company = requireArg(args, "company_id_hex", "send_vendor_to_node", result) ?: return
        val model = requireArg(args, "model_id_hex", "send_vendor_to_node", result) ?: return
        val opCode = requireArg(args, "op_code_hex", "send_vendor_to_node", result) ?: return
        meshManager.sendVendorToNode(
            nodeUuid,
            intArg(args, "element_index", 0),
            company,
            model,
            opCode,
            stringArg(args, "parameters_hex") ?: "",
            boolArg(args, "use_high_security", false),
            boolArg(args, "force_segmentation", false)
        )
        result.success(null)
    }

    private fun sendVendorToRoom(args: Map<*, *>?, result: MethodChannel.Result) {
        val roomHex = requireArg(args, "room_address_hex", "send_vendor_to_room", result) ?: return
        val company = requireArg(args, "company_id_hex", "send_vendor_to_room", result) ?: return
        val opCode = requireArg(args, "op_code_hex", "send_vendor_to_room", result) ?: return
        // No model id is required here, unlike the node-addressed send.
        meshManager.sendVendorToRoom(
            roomHex,
            company,
            opCode,
            stringArg(args, "parameters_hex") ?: "",
            boolArg(args, "use_high_security", false),
            boolArg(args, "force_segmentation", false)
        )
        result.success(null)
    }

    private fun sendCoralClear(args: Map<*, *>?, result: MethodChannel.Result) {
        val nodeUuid = requireArg(args, "node_uuid", "send_coral_clear_settings", result) ?: return
        val company = requireArg(args, "company_id_hex", "send_coral_clear_settings", result) ?: return
        val model = requireArg(args, "model_id_hex", "send_coral_clear_settings", result) ?: return
        meshManager.sendCoralClearSettings(
            nodeUuid,
            intArg(args, "element_index", 0),
            company,
            model,
            boolArg(args, "use_high_security", false)
        )
        result.success(null)
    }

    /**
     * Any value type is converted with toString and then trimmed, so 42 becomes "42". Empty or
     * whitespace-only values become null and therefore count as missing.
     */
    private fun stringArg(args: Map<*, *>?, key: String): String? =
        args?.get(key)?.toString()?.trim()?.takeIf { it.isNotEmpty() }

    /**
     * Numbers are truncated by toInt, so 3.9 becomes 3, and a Long outside Int range wraps.
     * Strings must parse as whole integers: "7" gives 7, but "7.0" gives the fallback.
     */
    private fun intArg(args: Map<*, *>?, key: String, fallback: Int): Int =
        when (val raw = args?.get(key)) {
            null -> fallback
            is Int -> raw
            is Long -> raw.toInt()
            is Number -> raw.toInt()
            else -> raw.toString().toIntOrNull() ?: fallback
        }

    /**
     * String parsing is strict and case-sensitive. Only "true" and "false" are accepted, so "TRUE"
     * or "1" yield the fallback.
     */
    private fun boolArg(args: Map<*, *>?, key: String, fallback: Boolean): Boolean =
        when (val raw = args?.get(key)) {
            null -> fallback
            is Boolean -> raw
            else -> raw.toString().toBooleanStrictOrNull() ?: fallback
        }
}
