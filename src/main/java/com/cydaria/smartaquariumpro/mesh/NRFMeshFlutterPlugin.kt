/*
 * Connects a Flutter engine to the mesh bridge. A method channel passes each Dart call to the
 * bridge's onMethodCall, and an event channel binds the bridge's event sink when Dart starts
 * listening and clears it on cancel. First, a remote error handler is installed that forwards
 * MeshLogger errors to AppLogTool. Last, an "initialize" call is posted to the main thread, and
 * only its error result is reported, through MeshLogger.reportError.
 */
package com.cydaria.smartaquariumpro.mesh

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.qualaria.meshbridge.MeshLogger
import com.cydaria.smartaquariumpro.zhongke.util.AppLogTool
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

object NRFMeshFlutterPlugin {

    @JvmStatic
    fun registerWithEngine(context: Context, flutterEngine: FlutterEngine) {
        installRemoteLogHandler()

        // Both channels and the posted initialize call share this one bridge object.
        val bridge = NRFMeshFlutterBridge.getInstance(context)
        val messenger: BinaryMessenger = flutterEngine.dartExecutor.binaryMessenger
        MethodChannel(messenger, "com.qualaria.mesh/methods")
            .setMethodCallHandler { call, result -> bridge.onMethodCall(call, result) }

        EventChannel(messenger, "com.qualaria.mesh/events")
            .setStreamHandler(object : EventChannel.StreamHandler {
                // Binding on listen and clearing on cancel keeps the sink the bridge holds in step
                // with Dart's subscription.
                override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
                    bridge.bindFlutterEventSink(events)
                }

                override fun onCancel(arguments: Any?) {
                    bridge.clearFlutterEventSink()
                }
            })

        // Initialize the bridge on the main thread; only failures are reported.
        Handler(Looper.getMainLooper()).post {
            // The initialize call is built here with null arguments, so Dart never sends it.
            bridge.onMethodCall(
                MethodCall("initialize", null),
                object : MethodChannel.Result {
                    override fun success(result: Any?) = Unit
                    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                        MeshLogger.reportError(
                            errorMessage ?: "initialize failed",
                            errorCode,
                            mapOf("method" to "initialize"),
                        )
                    }
                    override fun notImplemented() = Unit
                },
            )
        }
    }

    private fun installRemoteLogHandler() {
        // The guard keeps an existing handler, so a second registerWithEngine call does not
        // replace it.
        if (MeshLogger.remoteErrorHandler != null) return
        MeshLogger.remoteErrorHandler = { code, message, extras ->
            val payload = HashMap<String, String>()
            for ((k, v) in extras) {
                payload[k] = v
            }
            payload["errorCode"] = code
            AppLogTool.getInstance().error(
                null,
                "mesh_native_error",
                message,
                payload,
            )
        }
    }
}
