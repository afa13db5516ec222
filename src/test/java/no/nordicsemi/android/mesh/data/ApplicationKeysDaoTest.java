/*
 * Robolectric test of application keys stored in one MeshKeyDatabase through two DAOs, one taking
 * single keys and one taking lists. Keys are inserted, renamed, loaded by mesh UUID, updated as a
 * list and deleted one by one or all together. The checks show that loading filters by mesh and
 * keeps each key's bytes.
 */
package no.nordicsemi.android.mesh.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import no.nordicsemi.android.mesh.ApplicationKey;

/** J69: application keys stored through the Room DAO implementations. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationKeysDaoTest {
    private static ApplicationKey key(int index, String meshUuid) {
        // The first key byte is the index, so index 0 stores {0, 1, 2, 3}.
        ApplicationKey key = new ApplicationKey(index, new byte[] {(byte) index, 1, 2, 3});
        key.setMeshUuid(meshUuid);
        return key;
    }

    @Test
    public void keysInsertedUpdatedLoadedByMeshAndDeleted() {
        MeshKeyDatabase db = MeshKeyDatabase.open(RuntimeEnvironment.getApplication());
        ApplicationKeyDao oneKey = db.applicationKeyDao();
        ApplicationKeysDao keys = db.applicationKeysDao();
        ApplicationKey first = key(0, "mesh-1");
        // first is later updated and deleted as an object, so it is given the row id that insert
        // returns.
        first.setId((int) oneKey.insert(first));
        keys.insert(Arrays.asList(key(1, "mesh-1"), key(0, "mesh-2")));
        first.setName("Lights");
        oneKey.update(first);

        List<ApplicationKey> loaded = keys.loadApplicationKeys("mesh-1");
        // Only the two mesh-1 keys come back, with first (renamed "Lights") at position 0. The
        // mesh-2 key is left out.
        assertEquals(2, loaded.size());
        assertEquals("Lights", loaded.get(0).getName());
        assertArrayEquals(new byte[] {0, 1, 2, 3}, loaded.get(0).getKey());
        loaded.get(1).setName("Pumps");
        keys.update(loaded);
        assertEquals("Pumps", keys.loadApplicationKeys("mesh-1").get(1).getName());

        oneKey.delete(first);
        // Deleting first leaves the index-1 key as the only mesh-1 row.
        assertEquals(1, keys.loadApplicationKeys("mesh-1").size());
        keys.deleteAll();
        assertTrue(keys.loadApplicationKeys("mesh-1").isEmpty());
        // deleteAll clears keys of every mesh, not just mesh-1.
        assertTrue(keys.loadApplicationKeys("mesh-2").isEmpty());
        db.close();
    }
}
