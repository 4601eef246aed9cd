/*
 * Checks the certification group save. Quit members are copied into the member entry with their
 * status and unique key, and a group whose member entry is empty is refused and not stored.
 */
package kd.tdc.tdcs.opplugin.web.certificationgroup;

import static kd.tdc.tdcs.opplugin.Ops.run;
import static kd.tdc.tdcs.opplugin.Ops.stored;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.host.Store;

class CertGroupSaveOpTest {
    @BeforeEach
    void clear() {
        Store.clear();
    }

    @Test
    void saveKeepsQuitMembersAmongTheMembers() {
        DynamicObject group = Store.newObject("tdcs_certificationgroup");
        // Li is the only current member, so a copied quit member must land at index 1.
        group.getDynamicObjectCollection("certcentry").addNew().set("membername", "Li");
        DynamicObject quit = group.getDynamicObjectCollection("quitcertcentry").addNew();
        quit.set("quitmembername", "Wang");
        quit.set("quituserstatus", "0");
        quit.set("quituniquekey", "k1");
        OperationResult result = run("save", "tdcs_certificationgroup", group);
        assertTrue(result.isSuccess(), result.getMessage());
        // The quit row's name, status and key are expected under the member entry's own field
        // names.
        DynamicObject wang = stored(group).getDynamicObjectCollection("certcentry").get(1);
        assertEquals("Wang", wang.getString("membername"));
        assertEquals("0", wang.getString("userstatus"));
        assertEquals("k1", wang.getString("uniquekey"));
    }

    @Test
    void saveRefusesAGroupWithoutMembers() {
        DynamicObject group = Store.newObject("tdcs_certificationgroup");
        // A quit row alone does not count as a member, so the save must still fail.
        group.getDynamicObjectCollection("quitcertcentry").addNew().set("quitmembername", "Wang");
        OperationResult result = run("save", "tdcs_certificationgroup", group);
        assertFalse(result.isSuccess());
        assertEquals("请添加认证组成员", result.getMessage());
        // A refused save leaves no group in the store.
        assertTrue(Store.load("tdcs_certificationgroup", null, null).isEmpty());
    }
}
