/*
 * String keys for event types, written in lowercase snake_case. The thirteen names match the
 * thirteen MeshEngineDelegate callbacks one to one by name, so each delegate outcome has a key
 * that can serve as the eventType given to MeshEventBus.post.
 */
package com.qualaria.meshbridge

object MeshEventNames {
    const val ERROR = "error"
    const val CONNECTION_CHANGED = "connection_changed"
    const val PROVISIONED = "provisioned"
    const val PROVISIONING_STATUS = "provisioning_status"
    const val ROOM_CREATED = "room_created"
    const val ROOM_DELETED = "room_deleted"
    const val NODE_CONFIGURED = "node_configured"
    const val NODE_SUBSCRIBED = "node_subscribed"
    const val NODE_UNSUBSCRIBED = "node_unsubscribed"
    const val NODE_REMOVED = "node_removed"
    const val MESSAGE_SENT = "message_sent"
    const val MESSAGE_RECEIVED = "message_received"
    const val SCAN_DEVICES_UPDATED = "scan_devices_updated"
}
