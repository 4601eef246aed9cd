/*
 * Drives the committee role form and list against the in-memory Store. The test checks three
 * behaviours: the principal flag on a role follows its chosen role type, the list shows "All" for
 * a role with no committees, and deletion is refused while a member's role entry still references
 * the role. It starts with Store.clear() so that rows left by other test classes cannot change row
 * positions or delete checks.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.host.FormView;
import kd.bos.host.Forms;
import kd.bos.host.Store;
import kd.bos.mvc.list.ListView;

class CommOrgRoleTest {
    @Test
    void roleTypeSetsPrincipalAndListShowsAllAndDeleteChecksUse() {
        Store.clear();
        // The Master role type is given the fixed primary key 1010 because the form sets
        // isprincipal by that id. Choosing the row with name "Other" yields "0", and choosing 1010
        // yields "1".
        DynamicObject master = Store.newObject("tdcs_roletype");
        master.setPkValue(1010L);
        master.set("name", "Master");
        Store.save(master);
        DynamicObject other = Store.put("tdcs_roletype", "name", "Other");

        FormView form = Forms.open("tdcs_commorgrole", new HashMap<>());
        form.getModel().setValue("name", "Chair");
        form.getModel().setValue("number", "R01");
        // The flag is recomputed on every role type change, not only once. The assertion at 40
        // confirms that the saved row keeps the last value, "1".
        form.getModel().setValue("roletype", other.getPkValue());
        assertEquals("0", String.valueOf(form.getModel().getValue("isprincipal")));
        form.getModel().setValue("roletype", 1010L);
        assertEquals("1", String.valueOf(form.getModel().getValue("isprincipal")));
        OperationResult saved = form.invokeOperation("save");
        assertTrue(saved.isSuccess(), saved.getMessage());
        Object chairId = form.getModel().getDataEntity().getPkValue();
        assertEquals("1", Store.loadOne("tdcs_commorgrole", chairId).getString("isprincipal"));

        // This role gets one commorg entry, Board, while the chair role has none. The list
        // therefore shows "All" only in row 0, the chair, and something else in row 1.
        DynamicObject scoped = Store.newObject("tdcs_commorgrole");
        scoped.set("name", "Scoped");
        scoped.getDynamicObjectCollection("commorg").addNew().set("fbasedataid", Store.put("tdcs_commorg", "name", "Board"));
        Store.save(scoped);
        ListView list = Forms.openList("tdcs_commorgrole", new HashMap<>());
        assertEquals("All", list.cell(0, "commorg.name"));
        assertFalse("All".equals(list.cell(1, "commorg.name")));

        // The member row references the chair through its roleentry. Deleting the chair at 54 must
        // fail, while the scoped role, which no member references, is deleted and no longer loads.
        DynamicObject member = Store.newObject("tdcs_commorguser");
        member.getDynamicObjectCollection("roleentry").addNew().set("commrole", Store.loadOne("tdcs_commorgrole", chairId));
        Store.save(member);
        list.select(chairId);
        assertFalse(list.invokeOperation("delete").isSuccess());
        list.select(scoped.getPkValue());
        assertTrue(list.invokeOperation("delete").isSuccess());
        assertNull(Store.loadOne("tdcs_commorgrole", scoped.getPkValue()));
    }
}
