/*
 * Drives NRFMeshFlutterPlugin through a FlutterEngine the way Dart does: method calls go over
 * "com.qualaria.mesh/methods" and return a Reply, while progress arrives on the events channel as
 * maps with "event" and "data" keys. Each test clears MeshDeviceSide, puts lamps in range,
 * registers the plugin, listens for events, then calls initialize and create_new_network before
 * scanning. The first test walks a node through scan, provisioning, configuration, room
 * subscription, vendor messages, reload, unsubscription, local removal and reset, ending with the
 * error codes. The second checks that a vendor message is answered by the model it addressed.
 */
package com.cydaria.smartaquariumpro.mesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartSide;
import no.nordicsemi.android.mesh.MeshDeviceSide;

/** J68: the mesh network driven over "com.qualaria.mesh/methods" as Dart calls it. */
@RunWith(RobolectricTestRunner.class)
public class NRFMeshFlutterPluginTest {
    /**
     * Event channel name; the method channel name is written inline in call.
     */
    private static final String EVENTS = "com.qualaria.mesh/events";
    /**
     * Set in each test before any helper runs, since every helper reads events or sends calls
     * through it.
     */
    private DartSide dart;

    /**
     * keysAndValues alternate key and value, so call("x", "a", 1) sends {a=1}; an odd count throws
     * ArrayIndexOutOfBoundsException. The main looper is idled so events posted while handling the
     * call are recorded before it returns.
     */
    private DartSide.Reply call(String method, Object... keysAndValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        DartSide.Reply reply = dart.invokeMethod("com.qualaria.mesh/methods", method, args);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /**
     * Collects the data map of each event with this name, in the order received.
     */
    private List<Map<?, ?>> events(String name) {
        List<Map<?, ?>> data = new ArrayList<>();
        for (Object event : dart.events(EVENTS)) {
            if (name.equals(((Map<?, ?>) event).get("event"))) {
                data.add((Map<?, ?>) ((Map<?, ?>) event).get("data"));
            }
        }
        return data;
    }

    /**
     * Data of the latest event with this name; fails with "no <name> event" when there is none.
     */
    private Map<?, ?> last(String name) {
        List<Map<?, ?>> data = events(name);
        assertFalse("no " + name + " event", data.isEmpty());
        return data.get(data.size() - 1);
    }

    @Test
    public void meshNetworkOverTheChannel() {
        MeshDeviceSide.clear();
        // Lamp A is added with -50 and lamp B with -70, both with company 0x0A5B and model 0x0001;
        // the scan lists A first.
        MeshDeviceSide.Lamp lampA = MeshDeviceSide.putInRange("Coral A", -50, 0x0A5B, 0x0001);
        MeshDeviceSide.Lamp lampB = MeshDeviceSide.putInRange("Coral B", -70, 0x0A5B, 0x0001);
        Application app = RuntimeEnvironment.getApplication();
        FlutterEngine engine = new FlutterEngine(app);
        NRFMeshFlutterPlugin.registerWithEngine(app, engine);
        dart = DartSide.of(engine);
        // Listening starts before initialize, so every event from then on is captured.
        dart.listen(EVENTS, null);
        assertTrue(call("initialize").isSuccess());
        call("create_new_network");

        call("start_scan");
        List<?> devices = (List<?>) last("scan_devices_updated").get("devices");
        assertEquals(2, devices.size());
        assertEquals(lampA.getAddress(), ((Map<?, ?>) devices.get(0)).get("device_identifier"));
        call("provision_device", "device_identifier", lampA.getAddress());
        // The provisioned node's uuid is the lamp's own UUID, used as node_uuid in every later
        // call.
        String uuid = (String) last("provisioned").get("node_uuid");
        assertEquals(lampA.getUuid(), uuid);
        assertEquals("complete", last("provisioning_status").get("status"));
        assertEquals(true, last("connection_changed").get("connected"));

        call("configure_node", "node_uuid", uuid);
        // Ids are reported as four uppercase hex digits, and bound is true once configuration has
        // bound the model.
        Map<?, ?> model = (Map<?, ?>) ((List<?>) last("node_configured").get("vendor_models")).get(0);
        assertEquals("0A5B", model.get("company_id_hex"));
        assertEquals("0001", model.get("model_id_hex"));
        assertEquals(true, model.get("bound"));

        // create_room answers with the room's address in hex, which later calls pass as
        // room_address_hex.
        String room = (String) call("create_room", "name", "Reef").result();
        assertEquals("Reef", ((Map<?, ?>) last("room_created").get("room")).get("name"));
        call("subscribe_node", "node_uuid", uuid, "room_address_hex", room, "company_id_hex", "0A5B", "model_id_hex", "0001");
        assertEquals(room, last("node_subscribed").get("room_address_hex"));

        call("send_vendor_to_node", "node_uuid", uuid, "company_id_hex", "0A5B", "model_id_hex", "0001",
                "op_code_hex", "01", "parameters_hex", "0A0B");
        // The node message went to 0002, the unicast address the lamp got here, and the lamp
        // echoed the parameters back.
        assertEquals("0002", last("message_sent").get("destination_address_hex"));
        assertEquals("0A0B", last("message_received").get("parameters_hex"));
        call("send_vendor_to_room", "room_address_hex", room, "company_id_hex", "0A5B", "op_code_hex", "02", "parameters_hex", "FF");
        assertEquals(room, last("message_sent").get("destination_address_hex"));
        assertEquals("FF", last("message_received").get("parameters_hex"));
        // The lamp's second received message is the room message, sent to group address 0xC000.
        assertEquals(0xC000, lampA.getReceived().get(1).getDestination());

        call("reload_network");
        // After reload_network the room still reports one node, so the subscription survived the
        // reload.
        assertEquals(1, ((Map<?, ?>) ((List<?>) call("get_rooms").result()).get(0)).get("node_count"));
        assertEquals(uuid, ((Map<?, ?>) ((List<?>) call("get_room_nodes", "room_address_hex", room).result()).get(0)).get("uuid"));
        assertEquals(List.of(room), ((Map<?, ?>) call("get_node_info", "node_uuid", uuid).result()).get("rooms"));

        call("unsubscribe_node", "node_uuid", uuid, "room_address_hex", room, "company_id_hex", "0A5B", "model_id_hex", "0001");
        assertEquals(room, last("node_unsubscribed").get("room_address_hex"));
        assertTrue(((List<?>) call("get_room_nodes", "room_address_hex", room).result()).isEmpty());
        // Lamp B is provisioned only so remove_node_locally has a node to drop; it returns true.
        call("provision_device", "device_identifier", lampB.getAddress());
        assertEquals(true, call("remove_node_locally", "node_uuid", lampB.getUuid()).result());
        // reset_node emits node_removed and unprovisions lamp A; with lamp B already removed, no
        // provisioned node is left.
        call("reset_node", "node_uuid", uuid);
        assertEquals(uuid, last("node_removed").get("node_uuid"));
        assertFalse(lampA.isProvisioned());
        assertTrue(((List<?>) call("get_provisioned_nodes").result()).isEmpty());

        // A missing node_uuid gives invalid_argument and an unknown method gives not_implemented.
        assertEquals("invalid_argument", call("configure_node").errorCode());
        assertEquals("not_implemented", call("fly_to_moon").errorCode());
    }

    @Test
    public void aVendorMessageIsAnsweredByTheModelItWasSentTo() {
        MeshDeviceSide.clear();
        // This lamp carries two vendor models, 0001 and 0002.
        MeshDeviceSide.Lamp lamp = MeshDeviceSide.putInRange("Coral C", -50, 0x0A5B, 0x0001, 0x0002);
        Application app = RuntimeEnvironment.getApplication();
        FlutterEngine engine = new FlutterEngine(app);
        NRFMeshFlutterPlugin.registerWithEngine(app, engine);
        dart = DartSide.of(engine);
        dart.listen(EVENTS, null);
        call("initialize");
        call("create_new_network");
        call("start_scan");
        call("provision_device", "device_identifier", lamp.getAddress());
        call("configure_node", "node_uuid", lamp.getUuid());
        // Configuration bound the second model too (index 1), so it can be addressed.
        assertEquals(true, ((Map<?, ?>) ((List<?>) last("node_configured").get("vendor_models")).get(1)).get("bound"));

        call("send_vendor_to_node", "node_uuid", lamp.getUuid(), "company_id_hex", "0A5B", "model_id_hex", "0002",
                "op_code_hex", "C2", "parameters_hex", "0102");
        // The answer names model 0002 and echoes op code C2 and the parameters, so it came from
        // the addressed model.
        Map<?, ?> answer = last("message_received");
        assertEquals("0002", answer.get("model_id_hex"));
        assertEquals("C2", answer.get("op_code_hex"));
        assertEquals("0102", answer.get("parameters_hex"));
    }
}
