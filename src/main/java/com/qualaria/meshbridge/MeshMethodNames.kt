/*
 * Holds the string constants shared with the other side of the platform channel: one method
 * channel name, one event channel name, and one snake_case name for each callable method. Changing
 * a value requires the same change wherever that name is matched, or the two sides no longer
 * agree.
 */
package com.qualaria.meshbridge

/**
 * Method 与 Event 通道名称集中定义在这里。
 */
object MeshMethodNames {
    const val CHANNEL = "com.qualaria.mesh/methods"
    /**
     * The event names that MeshManager posts, such as scan_devices_updated, are string literals in
     * that class and are not defined here.
     */
    const val EVENT_CHANNEL = "com.qualaria.mesh/events"

    const val INITIALIZE = "initialize"
    const val CREATE_NEW_NETWORK = "create_new_network"
    const val RELOAD_NETWORK = "reload_network"

    const val START_SCAN = "start_scan"
    const val STOP_SCAN = "stop_scan"

    const val PROVISION_DEVICE = "provision_device"
    const val CANCEL_PROVISIONING = "cancel_provisioning"
    const val CONFIGURE_NODE = "configure_node"
    const val RESET_NODE = "reset_node"
    const val REMOVE_NODE_LOCALLY = "remove_node_locally"

    const val CONNECT = "connect"
    const val DISCONNECT = "disconnect"
    const val RECONNECT = "reconnect"
    const val GET_CONNECTION_STATE = "get_connection_state"

    const val GET_PROVISIONED_NODES = "get_provisioned_nodes"
    const val GET_NODE_INFO = "get_node_info"

    const val GET_ROOMS = "get_rooms"
    const val CREATE_ROOM = "create_room"
    const val DELETE_ROOM = "delete_room"
    const val GET_ROOM_NODES = "get_room_nodes"

    const val SUBSCRIBE_NODE = "subscribe_node"
    const val UNSUBSCRIBE_NODE = "unsubscribe_node"

    const val SEND_VENDOR_TO_NODE = "send_vendor_to_node"
    const val SEND_VENDOR_TO_ROOM = "send_vendor_to_room"
    const val SEND_CORAL_CLEAR_SETTINGS = "send_coral_clear_settings"
    const val UPDATE_PROXY_FILTER_FOR_ROOM = "update_proxy_filter_for_room"
    const val UPDATE_PROXY_FILTER_FOR_NODE = "update_proxy_filter_for_node"
    const val GET_CONNECTED_PROXY_VENDOR_COMPANY_ID = "get_connected_proxy_vendor_company_id"
    const val GET_PREFERRED_VENDOR_COMPANY_ID_FOR_ROOM = "get_preferred_vendor_company_id_for_room"
}
