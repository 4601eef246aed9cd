/*
 * Walks one committee member through the member form. The committee is preset from a parameter,
 * the person field follows the isemp flag, and a save without roles is rejected. The role picker
 * offers only roles not already used on this form that are either unscoped or scoped to this
 * committee. Exactly one main role is enforced, and the saved join date is derived from the role
 * rows. setUp rebuilds the Store before each test so that the role picker sees exactly the three
 * roles created there.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import static kd.tdc.tdcs.formplugin.web.comm.Rows.ago;
import static kd.tdc.tdcs.formplugin.web.comm.Rows.ids;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.host.FormView;
import kd.bos.host.Forms;
import kd.bos.host.Store;
import kd.bos.mvc.list.ListView;

class CommOrgUserFormTest {
    private DynamicObject comm;
    private DynamicObject chair;
    private DynamicObject member;

    /**
     * Committee A has been effective for 30 days. Chair and Member carry no commorg rows, while
     * Other is scoped to a second committee B.
     */
    @BeforeEach
    void setUp() {
        Store.clear();
        comm = Store.put("tdcs_commorg", "name", "A", "bsed", ago(30));
        chair = Store.put("tdcs_commorgrole", "name", "Chair");
        member = Store.put("tdcs_commorgrole", "name", "Member");
        DynamicObject other = Store.put("tdcs_commorgrole", "name", "Other");
        other.getDynamicObjectCollection("commorg").addNew().set("fbasedataid", Store.put("tdcs_commorg", "name", "B"));
        Store.save(other);
    }

    @Test
    void j5MaintainAMember() {
        // The commOrgId parameter fills the comm field, so the form opens already bound to
        // committee A.
        FormView form = Forms.open("tdcs_commorguser", Map.of("commOrgId", comm.getPkValue()));
        IDataModel model = form.getModel();
        assertEquals("A", ((DynamicObject) model.getValue("comm")).getString("name"));
        // person is hidden until isemp is "1", and then phonenum hides instead. Switching isemp
        // back to "0" also clears the chosen person.
        assertFalse(form.isVisible("person"));
        model.setValue("person", Store.put("hrpi_depemp").getPkValue());
        model.setValue("isemp", "1");
        assertTrue(form.isVisible("person"));
        assertFalse(form.isVisible("phonenum"));
        model.setValue("isemp", "0");
        assertNull(model.getValue("person"));

        model.setValue("name", "Li");
        model.setValue("phonenum", "139");
        form.invokeOperation("save");
        // A save with an empty role entry produces exactly one error, asking that at least one
        // role be assigned.
        assertEquals(List.of("请至少为成员分配一个角色。"), form.messages("error"));

        form.invokeOperation("newentry");
        model.setValue("commrole", chair.getPkValue(), 0);
        model.setValue("roleeffectdate", ago(3), 0);
        form.invokeOperation("newentry");
        // In the picker for row 1, Chair is left out because row 0 already uses it, and Other is
        // left out because it is scoped only to committee B, so Member is the only id.
        form.openF7("commrole");
        assertEquals(List.of(member.getPkValue()), ids(((ListView) form.openLastShown()).rows()));
        model.setValue("commrole", member.getPkValue(), 1);
        model.setValue("roleeffectdate", ago(1), 1);
        // Row 0, the first role added, defaults to main ("1"), and later rows default to "0".
        assertEquals("1", model.getValue("ismain", 0));
        assertEquals("0", model.getValue("ismain", 1));

        model.setValue("ismain", "1", 1);
        // With two main rows the save fails, and the error list holds a message saying only one
        // main role is allowed at index 1.
        assertFalse(form.invokeOperation("save").isSuccess());
        assertTrue(form.messages("error").get(1).contains("只可有一个主角色"), form.messages("error").toString());
        model.setValue("ismain", "0", 1);
        assertTrue(form.invokeOperation("save").isSuccess());
        // After a valid save the member is active ("1"). Its joindate is the earlier of the two
        // role effective dates, ago(3) rather than ago(1).
        DynamicObject saved = Store.loadOne("tdcs_commorguser", model.getDataEntity().getPkValue());
        assertEquals("1", saved.getString("userstatus"));
        assertEquals(ago(3), saved.getDate("joindate"));
        assertEquals(2, saved.getDynamicObjectCollection("roleentry").size());
    }
}
