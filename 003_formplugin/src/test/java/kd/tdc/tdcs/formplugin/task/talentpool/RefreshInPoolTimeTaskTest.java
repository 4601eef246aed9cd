/*
 * Saves two reserve talents with the same stored days-in-pool and entry date, one with status 10
 * and one with status 20. It runs RefreshInPoolTimeTask and checks that only the first gets a
 * recomputed value.
 */
package kd.tdc.tdcs.formplugin.task.talentpool;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;

/** J20: days in pool are recomputed for members in pool only. */
class RefreshInPoolTimeTaskTest {
    /**
     * Every talent starts at 3 days, so a value other than 3 afterwards shows the task rewrote it.
     */
    private static Object talent(String status, int daysAgo) {
        DynamicObject talent = Store.newObject("tdcs_reservetalent");
        talent.set("inpoolstatus", status);
        talent.set("inpooltime", 3);
        // The entry date is daysAgo days plus one hour before now. For 10 days the expected result
        // is 11.
        talent.set("intopooldate", new Date(System.currentTimeMillis() - daysAgo * 86_400_000L - 3_600_000L));
        return Store.save(talent)[0].getPkValue();
    }

    @Test
    void recomputesDaysInPool() {
        Store.clear();
        Object in = talent("10", 10);
        Object out = talent("20", 10);
        new RefreshInPoolTimeTask().execute(RequestContext.get(), Map.of());
        assertEquals(11, Store.loadOne("tdcs_reservetalent", in).getInt("inpooltime"));
        assertEquals(3, Store.loadOne("tdcs_reservetalent", out).getInt("inpooltime"));
    }
}
