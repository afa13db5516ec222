/*
 * Names a listener function type matching the event bus observer signature.
 */
@file:JvmName("MeshEventBusKt")

package com.qualaria.meshbridge

typealias MeshEventListener = (eventType: String, payload: Map<String, Any?>) -> Unit
