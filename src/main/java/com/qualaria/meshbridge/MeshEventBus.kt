/*
 * Process-wide publish/subscribe hub reached only through shared, since the constructor is
 * private. post hands each event to the observers registered when it is called, in registration
 * order.
 */
package com.qualaria.meshbridge

class MeshEventBus private constructor() {
    private val observers = mutableListOf<(String, Map<String, Any?>) -> Unit>()

    /**
     * Returns the same lambda so the caller can later pass it to removeObserver; adding it twice
     * registers it twice.
     */
    fun addObserver(observer: (String, Map<String, Any?>) -> Unit): (String, Map<String, Any?>) -> Unit {
        synchronized(observers) { observers.add(observer) }
        return observer
    }

    fun removeObserver(observer: (String, Map<String, Any?>) -> Unit) {
        synchronized(observers) { observers.remove(observer) }
    }

    fun post(eventType: String, payload: Map<String, Any?>) {
        // Snapshot so observers can add or remove themselves while being notified
        val snapshot = synchronized(observers) { observers.toList() }
        // Runs outside the lock on the posting thread; an exception from one observer skips the
        // rest.
        for (observer in snapshot) observer(eventType, payload)
    }

    companion object {
        val shared = MeshEventBus()
    }
}
