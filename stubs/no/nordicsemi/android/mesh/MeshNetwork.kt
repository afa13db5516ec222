// Stand-in for the nRF Mesh library (not served): the mesh network the app builds (keys, nodes
// with their elements and models, groups) and its store: application keys in a Room database
// through the ApplicationKeyDao/ApplicationKeysDao implementations, the rest as JSON in the app's
// files dir. See README.
package no.nordicsemi.android.mesh

import android.content.Context
import java.io.File
import no.nordicsemi.android.mesh.data.MeshKeyDatabase
import org.json.JSONArray
import org.json.JSONObject

/** The Room entity of table application_key. */
class ApplicationKey(var keyIndex: Int, var key: ByteArray?) {
    var id: Int = 0
    var meshUuid: String? = null
    var name: String? = null
    var oldKey: ByteArray? = null
    var boundNetKeyIndex: Int = 0
}

open class MeshModel(val modelId: Int) {
    val boundAppKeyIndexes: MutableList<Int> = mutableListOf()
    val subscribedAddresses: MutableList<Int> = mutableListOf()
}

/** modelId holds the company id in its upper 16 bits. */
class VendorModel(modelId: Int) : MeshModel(modelId) {
    val companyIdentifier get() = modelId ushr 16
}

class Element(val elementAddress: Int, val locationDescriptor: Int) {
    /** By model id. */
    val meshModels: MutableMap<Int, MeshModel> = LinkedHashMap()
}

class ProvisionedMeshNode(val uuid: String, var nodeName: String, val unicastAddress: Int, val deviceKey: ByteArray) {
    var numberOfElements = 1
    /** Null until the node's composition data is received. */
    var companyIdentifier: Int? = null
    var productIdentifier: Int? = null
    /** By element address. */
    val elements: MutableMap<Int, Element> = LinkedHashMap()
    val addedAppKeyIndexes: MutableList<Int> = mutableListOf()
}

class Group(val address: Int, var name: String)

/**
 * One network key and one provisioner address only; the library's MeshNetwork holds lists of
 * network keys and provisioners.
 */
class MeshNetwork(val meshUUID: String, val netKey: ByteArray) {
    var meshName = "Mesh Network"
    var provisionerAddress = 0x0001
    internal val appKeyList = mutableListOf<ApplicationKey>()
    internal val nodeList = mutableListOf<ProvisionedMeshNode>()
    internal val groupList = mutableListOf<Group>()
    internal var onChanged: (() -> Unit)? = null

    val appKeys: List<ApplicationKey> get() = appKeyList.toList()
    val nodes: List<ProvisionedMeshNode> get() = nodeList.toList()
    val groups: List<Group> get() = groupList.toList()

    fun getAppKey(keyIndex: Int) = appKeyList.firstOrNull { it.keyIndex == keyIndex }

    fun getNode(uuid: String) = nodeList.firstOrNull { it.uuid.equals(uuid, ignoreCase = true) }

    /** The node owning the element address. */
    fun getNode(address: Int) =
        nodeList.firstOrNull { address in it.unicastAddress until it.unicastAddress + it.numberOfElements }

    fun getGroup(address: Int) = groupList.firstOrNull { it.address == address }

    /** Null when the address is no group address or already taken. */
    fun createGroup(name: String, address: Int): Group? {
        if (address !in 0xC000..0xFEFF || getGroup(address) != null) return null
        return Group(address, name).also { groupList += it; onChanged?.invoke() }
    }

    fun removeGroup(group: Group): Boolean = groupList.remove(group).also { if (it) onChanged?.invoke() }

    fun deleteNode(node: ProvisionedMeshNode): Boolean = nodeList.remove(node).also { if (it) onChanged?.invoke() }

    /**
     * Searches upward from provisionerAddress + 1 with no upper bound, jumping past each
     * overlapping node; the library also takes the provisioner and keeps within its allocated
     * unicast ranges.
     */
    fun nextAvailableUnicastAddress(elementCount: Int): Int {
        var address = provisionerAddress + 1
        while (true) {
            val clash = nodeList.firstOrNull {
                address < it.unicastAddress + it.numberOfElements && it.unicastAddress < address + elementCount
            } ?: return address
            address = clash.unicastAddress + clash.numberOfElements
        }
    }

    fun nextAvailableGroupAddress(): Int = (0xC000..0xFEFF).first { getGroup(it) == null }
}

/**
 * Keeps all but the application keys as one JSON file; the library stores the whole network, nodes
 * and groups included, in its Room database.
 */
internal class MeshNetworkStore(private val context: Context) {
    private val file get() = File(context.filesDir, "mesh_network.json")
    private val keys = MeshKeyDatabase.open(context)

    fun load(): MeshNetwork? {
        if (!file.exists()) return null
        val json = JSONObject(file.readText())
        val network = MeshNetwork(json.getString("meshUUID"), hex(json.getString("netKey")))
        network.meshName = json.getString("meshName")
        network.provisionerAddress = json.getInt("provisionerAddress")
        network.appKeyList += keys.applicationKeysDao().loadApplicationKeys(network.meshUUID).sortedBy { it.keyIndex }
        for (n in objects(json.getJSONArray("nodes"))) {
            val node = ProvisionedMeshNode(n.getString("uuid"), n.getString("name"), n.getInt("unicast"), hex(n.getString("deviceKey")))
            node.numberOfElements = n.getInt("elementCount")
            if (n.has("cid")) node.companyIdentifier = n.getInt("cid")
            if (n.has("pid")) node.productIdentifier = n.getInt("pid")
            node.addedAppKeyIndexes += ints(n.getJSONArray("appKeys"))
            for (e in objects(n.getJSONArray("elements"))) {
                val element = Element(e.getInt("address"), e.getInt("location"))
                for (m in objects(e.getJSONArray("models"))) {
                    val id = m.getInt("id")
                    val model = if (id > 0xFFFF) VendorModel(id) else MeshModel(id)
                    model.boundAppKeyIndexes += ints(m.getJSONArray("bound"))
                    model.subscribedAddresses += ints(m.getJSONArray("subscribed"))
                    element.meshModels[id] = model
                }
                node.elements[element.elementAddress] = element
            }
            network.nodeList += node
        }
        for (g in objects(json.getJSONArray("groups"))) network.groupList += Group(g.getInt("address"), g.getString("name"))
        return network
    }

    fun save(network: MeshNetwork) {
        val stored = network.appKeyList.filter { it.id != 0 }
        if (stored.isNotEmpty()) keys.applicationKeysDao().update(stored)
        for (key in network.appKeyList.filter { it.id == 0 }) key.id = keys.applicationKeyDao().insert(key).toInt()
        val nodes = JSONArray()
        for (node in network.nodeList) {
            val elements = JSONArray()
            for (element in node.elements.values) {
                val models = JSONArray()
                for (model in element.meshModels.values) {
                    models.put(JSONObject().put("id", model.modelId)
                        .put("bound", JSONArray(model.boundAppKeyIndexes)).put("subscribed", JSONArray(model.subscribedAddresses)))
                }
                elements.put(JSONObject().put("address", element.elementAddress).put("location", element.locationDescriptor).put("models", models))
            }
            nodes.put(JSONObject().put("uuid", node.uuid).put("name", node.nodeName).put("unicast", node.unicastAddress)
                .put("deviceKey", hex(node.deviceKey)).put("elementCount", node.numberOfElements)
                .put("cid", node.companyIdentifier).put("pid", node.productIdentifier)
                .put("appKeys", JSONArray(node.addedAppKeyIndexes)).put("elements", elements))
        }
        val groups = JSONArray()
        for (group in network.groupList) groups.put(JSONObject().put("address", group.address).put("name", group.name))
        file.writeText(JSONObject().put("meshUUID", network.meshUUID).put("meshName", network.meshName)
            .put("netKey", hex(network.netKey)).put("provisionerAddress", network.provisionerAddress)
            .put("nodes", nodes).put("groups", groups).toString())
    }

    /** Forgets the stored network and its keys. */
    fun delete() {
        keys.applicationKeysDao().deleteAll()
        file.delete()
    }

    private fun objects(array: JSONArray) = (0 until array.length()).map { array.getJSONObject(it) }

    private fun ints(array: JSONArray) = (0 until array.length()).map { array.getInt(it) }

    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02X".format(it) }

    private fun hex(text: String) = ByteArray(text.length / 2) { text.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
}
