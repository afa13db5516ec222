/*
 * Checks the two local stores behind the wave screens. One holds custom modes keyed by id and kept
 * apart by product kind. The other holds master-slave pump links keyed by the pair. The custom
 * store picks its list by ValueUtils.productId, so tearDown clears that field after each test.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave.service;

import static com.cydaria.smartaquariumpro.zhongke.smart_wave.WaveCloud.link;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cydaria.smartaquariumpro.utils.ValueUtils;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.beans.WaveCustomBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The custom modes and the pump links, kept on SharedPreferences ("user_config"). */
@RunWith(RobolectricTestRunner.class)
public class WaveStoresTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ValueUtils.productId = null;
    }

    /**
     * Every mode carries the FOT preset's slices; only the id and title differ.
     */
    private static WaveCustomBean mode(String id, String title) {
        WaveCustomBean bean = new WaveCustomBean();
        bean.setId(id);
        bean.setTitle(title);
        bean.setData(WaveCustomBean.FOT.getData());
        return bean;
    }

    @Test
    public void customModesAreSavedInPlaceRenamedAndRemovedPerProductKind() {
        UserCustomWaveStore store = new LocalUserCustomWaveStore();
        store.save(ctx, mode("a", "A"));
        store.save(ctx, mode("b", "B"));
        // Saving an existing id replaces that entry in place: there are still two modes, and A2
        // stays first, where a was.
        store.save(ctx, mode("a", "A2"));
        assertEquals(2, store.getAll(ctx).size());
        assertEquals("A2", store.getAll(ctx).get(0).getTitle());
        // getById returns a full bean whose seven slices decode from the saved data.
        assertEquals(7, store.getById(ctx, "a").getRawData().size());

        store.rename(ctx, "b", "B2");
        // Renaming an unknown id changes nothing and adds nothing.
        store.rename(ctx, "zzz", "none");
        assertEquals("B2", store.getById(ctx, "b").getTitle());
        assertEquals(2, store.getAll(ctx).size());

        store.remove(ctx, "a");
        assertNull(store.getById(ctx, "a"));
        assertEquals(1, store.getAll(ctx).size());

        // The water-pump id sees an empty list. A mode saved under it cannot be found once the
        // wave id is back, while b is still found there.
        ValueUtils.productId = "lwlbhsifgw7ec8nk";
        assertTrue(store.getAll(ctx).isEmpty());
        store.save(ctx, mode("w", "W"));
        ValueUtils.productId = "icgtkgzy9gvaaixh";
        assertNull(store.getById(ctx, "w"));
        assertEquals("B2", store.getById(ctx, "b").getTitle());
    }

    @Test
    public void linksAreKeptPerPairAndDroppedWithEitherPump() {
        UserWaveActionStore store = new LocalUserWaveActionStore();
        store.save(ctx, link("m", "s1", true));
        store.save(ctx, link("m", "s2", true));
        // Saving the same master-slave pair replaces the earlier link, so m still has two links
        // and the s1 link is now async.
        store.save(ctx, link("m", "s1", false));
        store.save(ctx, link("x", "y", true));

        assertEquals(2, store.getByMasterDevId(ctx, "m").size());
        assertTrue(store.getByMasterDevId(ctx, "m").get(0).isAsync());
        assertFalse(store.getByMasterDevId(ctx, "m").get(0).isSync());
        assertEquals("m", store.getBySlaveDevId(ctx, "s2").get(0).getMasterDevId());
        // hasRelationShip is true for s1, a pump that appears in a stored link, and false for a
        // pump that appears in none.
        assertTrue(store.hasRelationShip(ctx, "s1"));
        assertFalse(store.hasRelationShip(ctx, "other"));

        // Removing by the pair drops only that link.
        store.remove(ctx, "m", "s2");
        assertTrue(store.getBySlaveDevId(ctx, "s2").isEmpty());

        // Removing by master drops all of its links, leaving only the x-to-y link.
        store.remove(ctx, "m");
        assertTrue(store.getByMasterDevId(ctx, "m").isEmpty());
        assertFalse(store.hasRelationShip(ctx, "s1"));
        assertEquals(1, store.getWaveActionBeans(ctx).size());
    }
}
