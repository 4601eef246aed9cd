/*
 * Drives the certification-group edit form, its member-details modal, the member picker list and
 * the group list through the in-memory host, and checks both what they show and what they store.
 * Before each test the Store is emptied. Each test seeds base rows with Store.put, builds a group
 * from member rows and saves it, then acts on a view the way a user would: clicking links and
 * toolbar items, setting values, invoking operations and closing the modals it reaches through
 * openLastShown. The assertions read the live model and also the object reloaded from the Store,
 * so they separate what the form displays from what save actually persisted.
 */
package kd.tdc.tdcs.formplugin.web.certificationgroup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.form.control.EntryGrid;
import kd.bos.host.FormView;
import kd.bos.host.Forms;
import kd.bos.host.Store;
import kd.bos.mvc.list.ListView;

class CertificationGroupFormsTest {
    /**
     * The Store is static and shared by every test, so clearing it first stops rows from another
     * test from showing up in counts such as the 21 picker rows.
     */
    @BeforeEach
    void clear() {
        Store.clear();
    }

    /** a stored group opened for editing */
    private static FormView edit(DynamicObject group) {
        // Only the form id, primary key and EDIT status are set, so the group has to be saved
        // before this is called for its key to load anything.
        BaseShowParameter open = new BaseShowParameter();
        open.setFormId("tdcs_certificationgroup");
        open.setPkId(group.getPkValue());
        open.setStatus(OperationStatus.EDIT);
        return Forms.open(open, null);
    }

    /**
     * The values are read as name/value pairs: each even index is a field name, cast to String,
     * and the next index is its value. For example, ("source", "1", "userstatus", "0") sets two
     * fields. An odd count makes values[i + 1] run past the end and throw. The new row is returned
     * so that callers can fill nested collections such as certmbrrole.
     */
    private static DynamicObject member(DynamicObject group, Object... values) {
        DynamicObject member = group.getDynamicObjectCollection("certcentry").addNew();
        for (int i = 0; i < values.length; i += 2) {
            member.set((String) values[i], values[i + 1]);
        }
        return member;
    }

    @Test
    void maintainAGroupAndItsMembers() {
        // The seed holds one role, an employee whose person is Li with number E1, and two
        // committee users, Wang and Zhao, with their phone numbers.
        DynamicObject role = Store.put("tdcs_commorgrole", "name", "Chair");
        DynamicObject emp = Store.put("hrpi_depemp", "person", Store.put("hrpi_person", "name", "Li", "number", "E1"));
        DynamicObject wang = Store.put("tdcs_commorguser", "name", "Wang", "phonenum", "139", "isemp", "0");
        DynamicObject zhao = Store.put("tdcs_commorguser", "name", "Zhao", "phonenum", "138", "isemp", "0");
        DynamicObject group = Store.newObject("tdcs_certificationgroup");
        group.set("name", "G1");
        group.set("teamtype", "0");
        group.set("commorg", Store.put("tdcs_commorg", "name", "Board"));
        // The group gets an in-service employee member (userstatus "1") with a role and a remark,
        // and Wang as a quit committee member (userstatus "0").
        member(group, "person", emp, "source", "1", "userstatus", "1", "remark", "r")
                .getDynamicObjectCollection("certmbrrole").addNew().set("fbasedataid", role);
        member(group, "ctteeper", wang, "source", "0", "userstatus", "0", "membername", "Wang");
        Store.save(group);

        FormView v = edit(group);
        assertEquals("认证组-G1", v.getFormShowParameter().getCaption());
        // active is the model's live entry collection, so later size checks on it see rows added
        // through the modal without reading the model again.
        DynamicObjectCollection active = v.getModel().getEntryEntity("certcentry");
        assertEquals(1, active.size());
        // The member row never set membernumber, so "E1" is filled in from the person's number;
        // Wang, who has quit, appears only in the quit table.
        assertEquals("E1", active.get(0).getString("membernumber"));
        assertEquals("Wang", v.getModel().getValue("quitmembername", 0));
        // With teamtype "0" the group field is hidden; setting teamtype to "1" at the end reverses
        // this and hides commorg.
        assertFalse(v.isVisible("group"));

        // a member's details: the modal opens on the row's person, roles (a List) and source; OK changes that row
        ((EntryGrid) v.getControl("certcentry")).hyperLinkClick(0, "membername");
        FormView details = v.openLastShown();
        assertEquals(emp.getPkValue(), ((DynamicObject) details.getModel().getValue("person")).getPkValue());
        assertEquals(List.of(), details.messages("error"));
        assertEquals(role.getPkValue(), details.getModel().getDataEntity().getDynamicObjectCollection("certmbrrole").get(0).getDynamicObject("fbasedataid").getPkValue());
        assertEquals("r", details.getModel().getValue("remark"));
        assertTrue(details.isVisible("person"));
        assertFalse(details.isVisible("ctteeper"));
        details.getModel().setValue("remark", "r2");
        details.invokeOperation("btnok");
        details.close();
        // OK writes back into the same row instead of adding one, so the count stays 1, the remark
        // becomes r2 and the derived number survives.
        assertEquals(1, active.size());
        assertEquals("r2", active.get(0).getString("remark"));
        assertEquals("E1", active.get(0).getString("membernumber"));

        // a new member: a person already in the group is refused, a committee member is returned to the group
        v.itemClick("advcontoolbarap", "addentry");
        FormView add = v.openLastShown();
        add.getModel().setValue("source", "1");
        add.getModel().setValue("person", emp.getPkValue());
        // Picking a person who is already a member clears the field back to null and raises the
        // duplicate error, instead of keeping the value.
        assertNull(add.getModel().getValue("person"));
        assertEquals(List.of("不可重复添加成员"), add.messages("error"));
        add.getModel().setValue("source", "0");
        assertTrue(add.isVisible("ctteeper"));
        add.getModel().setValue("ctteeper", zhao.getPkValue());
        // The multi-select role field takes an array of role keys here.
        add.getModel().setValue("certmbrrole", new Object[]{role.getPkValue()});
        add.invokeOperation("btnok");
        add.close();
        assertEquals(2, active.size());
        DynamicObject added = active.get(1);
        assertEquals("Zhao", added.getString("membername"));
        // The unique key of a committee member joins name and phone with ';': "Zhao" + ";" + "138"
        // gives "Zhao;138".
        assertEquals("Zhao;138", added.getString("uniquekey"));
        assertEquals(role.getPkValue(), added.getDynamicObjectCollection("certmbrrole").get(0).getDynamicObject("fbasedataid").getPkValue());

        assertTrue(v.invokeOperation("save").isSuccess());
        DynamicObject saved = Store.loadOne("tdcs_certificationgroup", group.getPkValue());
        // The stored total counts the 2 in-service members, while the stored certcentry holds 3
        // rows because Wang's quit row is persisted there too.
        assertEquals(2, saved.getInt("total"));
        assertEquals(3, saved.getDynamicObjectCollection("certcentry").size());
        // a new member starts in service (its field's default), so it stays among the active members
        assertEquals(2, v.getModel().getEntryEntity("certcentry").size());
        // After the save the form again splits the rows by status, with Wang back in the quit
        // table.
        assertEquals(1, v.getModel().getEntryEntity("quitcertcentry").size());
        // A second save on the split view must also pass, which shows the reload after the first
        // save left a state the validator accepts.
        assertTrue(v.invokeOperation("save").isSuccess());

        v.getModel().setValue("teamtype", "1");
        assertTrue(v.isVisible("group"));
        assertFalse(v.isVisible("commorg"));
        // Switching to teamtype "1" empties commorg as well as hiding it.
        assertNull(v.getModel().getValue("commorg"));
    }

    @Test
    void cancelledMemberModalAndFailedSaveKeepTheForm() {
        // This group has one in-service member and one quit member, whose row has only a name.
        DynamicObject emp = Store.put("hrpi_depemp", "person", Store.put("hrpi_person", "name", "Li", "number", "E1"));
        DynamicObject group = Store.newObject("tdcs_certificationgroup");
        group.set("name", "G1");
        group.set("teamtype", "0");
        member(group, "person", emp, "source", "1", "userstatus", "1");
        member(group, "membername", "Quit", "userstatus", "0");
        Store.save(group);
        FormView v = edit(group);

        // the member modal closed without OK: a later edit still raises its change handling
        v.itemClick("advcontoolbarap", "addentry");
        v.openLastShown().close();
        v.getModel().setValue("teamtype", "1");
        assertTrue(v.isVisible("group"));
        assertFalse(v.isVisible("commorg"));

        // a save refused by the validator leaves the edits unsaved and the quit members in place
        v.getModel().setValue("name", "G2");
        // Deleting the only in-service row leaves the active table empty; the quit member alone
        // does not satisfy the validator.
        v.deleteEntryRows("certcentry", 0);
        assertFalse(v.invokeOperation("save").isSuccess());
        assertEquals(List.of("请添加认证组成员"), v.messages("error"));
        // The refused save leaves the model marked as changed, and the Store still holds the old
        // name G1.
        assertTrue(((AbstractFormDataModel) v.getModel()).getDataChanged());
        assertEquals("Quit", v.getModel().getValue("quitmembername", 0));
        assertEquals("G1", Store.loadOne("tdcs_certificationgroup", group.getPkValue()).getString("name"));
    }

    @Test
    void pickAtMostTwentyMembers() {
        DynamicObject group = Store.newObject("tdcs_certificationgroup");
        for (int i = 0; i < 21; i++) {
            member(group, "membername", "M" + i, "membernumber", "N" + i, "isemp", "1", "userstatus", "1");
        }
        member(group, "membername", "Quit", "userstatus", "0");
        Store.save(group);
        ListView list = Forms.openList("tdcs_certmemberentry", Map.of());
        assertEquals(21, list.rows().size());
        // Selecting all 21 rows passes the limit of 20, so OK only shows the limit tip.
        list.select(list.rows().stream().map(DynamicObject::getPkValue).toArray());
        list.click("btnok");
        assertEquals(List.of("最多可安排20位评委"), list.messages("tip"));
        list.select(list.rows().get(0).getPkValue(), list.rows().get(1).getPkValue());
        list.click("btnok");
        list.close();
        // After a valid OK with two rows, the returned map holds the button key, the names joined
        // by ';' ("M0;M1") and a list of the 2 picked employees.
        Map<?, ?> picked = (Map<?, ?>) list.returnedData();
        assertEquals("btnok", picked.get("btn"));
        assertEquals("M0;M1", picked.get("name"));
        assertEquals(2, ((List<?>) picked.get("employee")).size());
    }

    @Test
    void groupListOrdersHidesAndCloses() {
        // The rows sort by index and then by number: C (index 1) comes first, and A comes before B
        // because both have index 2.
        Store.put("tdcs_certificationgroup", "number", "B", "index", 2);
        Store.put("tdcs_certificationgroup", "number", "A", "index", 2);
        Store.put("tdcs_certificationgroup", "number", "C", "index", 1);
        // The custom parameter hiddenflexpanelap = "Yes" hides the flex panel; group_name is
        // hidden as well.
        ListView list = Forms.openList("tdcs_certificationgroup", Map.of("hiddenflexpanelap", "Yes"));
        assertEquals("C", list.rows().get(0).getString("number"));
        assertEquals("A", list.rows().get(1).getString("number"));
        assertFalse(list.isVisible("flexpanelap"));
        assertFalse(list.isVisible("group_name"));
        // The close operation returns the marker string as its returned data and closes the list.
        list.invokeOperation("close");
        assertEquals("CommOrgUserClose", list.returnedData());
        assertTrue(list.isClosed());
    }
}
