/*
 * Checks that the talent pool save and submit operations work on rows held in the in-memory Store,
 * which is cleared before each test. The pool helper builds an unsaved pool with a stored pool
 * type and one scope row for each org and flag pair. Ops.run runs an operation by key and entity,
 * and Ops.stored reads back the stored copy of the pool.
 */
package kd.tdc.tdcs.opplugin.web.talentpool;

import static kd.tdc.tdcs.opplugin.Ops.run;
import static kd.tdc.tdcs.opplugin.Ops.stored;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.host.Store;

class TalentPoolOpTest {
    @BeforeEach
    void clear() {
        // Clearing the Store keeps rows from an earlier test out of the lookups and counts in this
        // one.
        Store.clear();
    }

    /**
     * The scope is read in pairs of (org, includelowlevel), so (head, true, own, false) gives two
     * entry rows. An odd count makes scope[i + 1] run past the end of the array.
     */
    private static DynamicObject pool(String uses, String isLimit, Object... scope) {
        DynamicObject pool = Store.newObject("tdcs_talentpool");
        pool.set("group", Store.put("tdcs_talentpooltype", "uses", uses));
        pool.set("islimitpersonnum", isLimit);
        for (int i = 0; i < scope.length; i += 2) {
            DynamicObject entry = pool.getDynamicObjectCollection("entryentity").addNew();
            entry.set("applyadminorg", scope[i]);
            entry.set("includelowlevel", scope[i + 1]);
        }
        return pool;
    }

    @Test
    void saveAndSubmitCollectTheApplicableOrgs() {
        // The org tree is head, then active, then below, plus closed under head with enable "0",
        // and own with one enabled child. Head includes lower levels, so active and below are
        // collected but closed is not. Own does not include lower levels, so its child is left
        // out.
        DynamicObject head = Store.put("haos_adminorghr", "enable", "1");
        DynamicObject active = Store.put("haos_adminorghr", "enable", "1", "parent", head);
        DynamicObject below = Store.put("haos_adminorghr", "enable", "1", "parent", active);
        DynamicObject closed = Store.put("haos_adminorghr", "enable", "0", "parent", head);
        DynamicObject own = Store.put("haos_adminorghr", "enable", "1");
        Store.put("haos_adminorghr", "enable", "1", "parent", own);
        for (String key : new String[]{"save", "submit"}) {
            // A fresh pool is built for each key, so submit never sees what save stored.
            DynamicObject pool = pool("10", "0", head, true, own, false);
            OperationResult result = run(key, "tdcs_talentpool", pool);
            assertTrue(result.isSuccess(), result.getMessage());
            DynamicObject saved = stored(pool);
            assertNotNull(saved.getDate("createpooldate"));
            Set<Object> orgs = saved.getDynamicObjectCollection("allapplyadminorg").stream()
                    .map(row -> row.getDynamicObject("fbasedataid").getPkValue()).collect(Collectors.toSet());
            assertEquals(Set.of(head.getPkValue(), active.getPkValue(), below.getPkValue(), own.getPkValue()), orgs);
            assertFalse(orgs.contains(closed.getPkValue()));
        }
    }

    @Test
    void saveRefusesAMissingLimitAndASortingOnlyType() {
        // Uses "20" with the person limit switched on and no limit value. The test expects save to
        // fail with both messages joined by a newline, and submit to succeed on the same pool.
        DynamicObject pool = pool("20", "1");
        pool.set("personnumlimit", null);
        OperationResult result = run("save", "tdcs_talentpool", pool);
        assertFalse(result.isSuccess());
        assertEquals("请按要求填写“人数限制”。\n请选择”储备池类型“为”用于新建储备池“的数据。", result.getMessage());
        assertTrue(run("submit", "tdcs_talentpool", pool).isSuccess());
    }
}
