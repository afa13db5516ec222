/*
 * Mirrors scene geofence conditions into platform geofence services that are looked up lazily
 * through PluginManager. Every operation does anything only when TuyaBaseSdk.isForeignAccount() is
 * true; otherwise it returns without calling the listener. If a service or its instance is null,
 * the ?. chains make the call a no-op, and the listener is again not called. Exceptions thrown by
 * the service calls are caught by runCatching and logged with L.e instead of propagating.
 */
package com.tuya.smart.scene.lib.util

import com.tuya.sdk.core.PluginManager
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.interior.api.ITuyaGeoFenceOperatePlugin
import com.tuya.smart.interior.api.ITuyaGeoFencePlugin
import com.tuya.smart.scene.api.IResultCallback
import com.tuya.smart.scene.model.condition.SceneCondition
import com.tuya.smart.scene.model.constant.GeofencingType
import com.tuya.smart.sdk.TuyaBaseSdk
import com.tuya.smart.sdk.api.OnTuyaGeoFenceStatusListener
import com.tuya.smart.sdk.api.OnTuyaGeoFencesListener
import com.tuya.smart.sdk.bean.LocationInfo

object GeofenceUtil {

    // Entity type of a scene condition that is a geofence
    private const val CONDITION_TYPE_GEOFENCE = 10

    // Geofence trigger types passed to addGeoFence
    private const val GEOFENCE_TYPE_IN = 1
    private const val GEOFENCE_TYPE_OUT = 2

    /**
     * The lookup happens on first use and its result is cached, including a null result.
     */
    private val geoFenceOperateService: ITuyaGeoFenceOperatePlugin? by lazy {
        PluginManager.service(ITuyaGeoFenceOperatePlugin::class.java)
    }

    private val geoFenceService: ITuyaGeoFencePlugin? by lazy {
        PluginManager.service(ITuyaGeoFencePlugin::class.java)
    }

    fun removeAllGeofence() {
        if (TuyaBaseSdk.isForeignAccount()) {
            runCatching {
                // Passing a null listener means the outcome is never reported, only a thrown
                // exception is logged.
                geoFenceOperateService?.geoFenceOperateInstance?.removeAllGeoFence(null)
            }.onFailure {
                L.e("Geofence remove fail", it.message)
            }
        }
    }

    fun addGeofence(geofenceCondition: SceneCondition, listener: IResultCallback<Unit>? = null) {
        // Conditions of any other entity type are ignored without a callback.
        if (TuyaBaseSdk.isForeignAccount() && geofenceCondition.entityType == CONDITION_TYPE_GEOFENCE) {
            val expr = geofenceCondition.expr
            // The type defaults to entering. The first element of expr is cast to a list, and a
            // non-list element throws here, outside the runCatching below. A list with fewer than
            // three entries keeps the entering type. Otherwise, a third entry whose string form
            // differs from GEOFENCING_TYPE_ENTER.type selects leaving.
            var type: Int = GEOFENCE_TYPE_IN
            if (!expr.isNullOrEmpty()) {
                val geofenceList = expr.firstOrNull() as List<*>?
                if (geofenceList != null && geofenceList.size > 2) {
                    if ("${geofenceList[2]}" != GeofencingType.GEOFENCING_TYPE_ENTER.type) {
                        type = GEOFENCE_TYPE_OUT
                    }
                }
            }
            // Missing extraInfo fields fall back to an empty title, 0.0 coordinates and a radius
            // of 0.
            LocationInfo().apply {
                geoFenceId = geofenceCondition.entityId
                address = geofenceCondition.extraInfo?.geotitle ?: ""
                lat = geofenceCondition.extraInfo?.center?.get("latitude") ?: 0.0
                lng = geofenceCondition.extraInfo?.center?.get("longitude") ?: 0.0
                geoFenceRadius = geofenceCondition.extraInfo?.radius ?: 0
            }.also {
                runCatching {
                    geoFenceOperateService?.geoFenceOperateInstance?.addGeoFence(
                        type, 0, it,
                        object : OnTuyaGeoFenceStatusListener {
                            override fun onSuccess(geoFenceId: String?) {
                                listener?.onSuccess(Unit)
                            }

                            override fun onFail(errorCode: String?, errorMsg: String?) {
                                listener?.onError(errorCode, errorMsg)
                            }
                        }
                    )
                }.onFailure {
                    L.e("Geofence add fail", it.message)
                }
            }
        }
    }

    /**
     * The account check sits inside runCatching here, so an exception from isForeignAccount is
     * also logged rather than thrown.
     */
    fun removeGeofence(geofenceId: String, listener: IResultCallback<Unit>? = null) {
        runCatching {
            if (TuyaBaseSdk.isForeignAccount()) {
                geoFenceOperateService?.geoFenceOperateInstance?.removeGeoFence(
                    geofenceId,
                    object : OnTuyaGeoFenceStatusListener {
                        override fun onSuccess(geoFenceId: String?) {
                            listener?.onSuccess(Unit)
                        }

                        override fun onFail(errorCode: String?, errorMsg: String?) {
                            listener?.onError(errorCode, errorMsg)
                        }
                    }
                )
            }
        }.onFailure {
            L.e("Geofence remove fail", it.message)
        }
    }

    fun resetGeofence() {
        runCatching {
            if (TuyaBaseSdk.isForeignAccount()) {
                // Asks the service to re-register geofences from the remote list. The returned
                // list is ignored on success, and failure is only logged.
                geoFenceService?.geoFenceInstance?.batchRegisterGeoFenceFromRemote(
                    object : OnTuyaGeoFencesListener {
                        override fun onSuccess(geoFences: List<LocationInfo>?) {
                        }

                        override fun onFail(errorCode: String?, errorMsg: String?) {
                            L.e("Geofence reset fail", errorMsg)
                        }
                    }
                )
            }
        }.onFailure {
            L.e("Geofence reset fail", it.message)
        }
    }

}
