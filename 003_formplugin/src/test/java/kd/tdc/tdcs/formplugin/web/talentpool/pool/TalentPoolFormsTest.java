/*
 * Exercises the talent pool card, the pool list and the pool type card on a store cleared before
 * each test. On the pool card, the multi-select org picker clickadminorg and the entry rows of
 * applyadminorg are kept in step both ways. Picking orgs rewrites the rows, and editing or
 * deleting rows rewrites the picker. Other checks cover the person limit field, which shows only
 * while limiting is on, filtering the list by an org parameter, and blocking a type's uses change
 * while a pool refers to it.
 */
package kd.tdc.tdcs.formplugin.web.talentpool.pool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.DecimalEdit;
import kd.bos.host.FormView;
import kd.bos.host.Forms;
import kd.bos.host.Store;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;

/** J17: talent pool card and list, pool types. */
class TalentPoolFormsTest {
    @BeforeEach
    void clear() {
        Store.clear();
    }

    private static List<Object> ids(DynamicObjectCollection rows, String field) {
        // Collects the primary key of the referenced record in each row, keeping row order; a row
        // whose field is empty would throw here.
        return rows.stream().map(r -> r.getDynamicObject(field).getPkValue()).collect(Collectors.toList());
    }

    @Test
    void poolCardKeepsLimitAndOrgsInStepAndSaves() {
        Object a = Store.put("haos_adminorghr", "name", "A", "enable", "1").getPkValue();
        Object b = Store.put("haos_adminorghr", "name", "B", "enable", "1").getPkValue();
        Object type = Store.put("tdcs_talentpooltype", "uses", "10").getPkValue();
        FormView v = Forms.open("tdcs_talentpool", Map.of());
        DecimalEdit limit = v.getControl("personnumlimit");
        // The limit field stays hidden until islimitpersonnum is "1", and then it is visible and
        // required.
        assertFalse(v.isVisible("personnumlimit"));
        v.getModel().setValue("islimitpersonnum", "1");
        assertTrue(v.isVisible("personnumlimit") && limit.isMustInput());
        v.getModel().setValue("personnumlimit", 5);
        // Picking a and b creates one entry row per org, in the order picked.
        v.selectF7("clickadminorg", a, b);
        DynamicObjectCollection entry = v.getModel().getEntryEntity("entryentity");
        assertEquals(List.of(a, b), ids(entry, "applyadminorg"));
        // The first call clears includelowlevel on row 1, which holds b. Picking b alone then
        // drops a's row, and b's row keeps its false flag, now at index 0, so existing rows are
        // kept and not rebuilt.
        v.getModel().setValue("includelowlevel", false, 1);
        v.selectF7("clickadminorg", b);
        assertEquals(List.of(b), ids(entry, "applyadminorg"));
        assertFalse(entry.get(0).getBoolean("includelowlevel"));
        // This is the reverse direction: rows are rebuilt by hand, and firing afterF7Select with
        // an empty selection copies the row orgs into the picker, whose rows keep each org in
        // fbasedataid.
        v.getModel().deleteEntryData("entryentity");
        v.getModel().createNewEntryRow("entryentity");
        v.getModel().setValue("applyadminorg", a, 0);
        ((BasedataEdit) v.getControl("applyadminorg")).afterF7Select(new ListSelectedRowCollection());
        assertEquals(List.of(a), ids(v.getModel().getDataEntity().getDynamicObjectCollection("clickadminorg"), "fbasedataid"));
        v.getModel().setValue("name", "Pool");
        v.getModel().setValue("group", type);
        // The save needs name and group to be filled; the notices are printed if it fails.
        assertTrue(v.invokeOperation("save").isSuccess(), v.notices().toString());
        DynamicObject saved = Store.loadOne("tdcs_talentpool", v.getModel().getDataEntity().getPkValue());
        assertEquals(5, saved.getInt("personnumlimit"));
        assertEquals(List.of(a), ids(saved.getDynamicObjectCollection("allapplyadminorg"), "fbasedataid"));
        // Switching limiting off hides the field, drops its required flag and clears its value.
        v.getModel().setValue("islimitpersonnum", "0");
        assertFalse(v.isVisible("personnumlimit") || limit.isMustInput());
        assertNull(v.getModel().getValue("personnumlimit"));
    }

    @Test
    void pickerAndShownRowsFollowRowsWithoutAnOrgDeletedRowsAndAnEmptyPick() {
        Object a = Store.put("haos_adminorghr", "name", "A", "enable", "1").getPkValue();
        Object b = Store.put("haos_adminorghr", "name", "B", "enable", "1").getPkValue();
        FormView v = Forms.open("tdcs_talentpool", Map.of());
        EntryGrid grid = v.getControl("entryentity");
        DynamicObjectCollection entry = v.getModel().getEntryEntity("entryentity");
        DynamicObjectCollection picker = v.getModel().getDataEntity().getDynamicObjectCollection("clickadminorg");
        v.selectF7("clickadminorg", a, b);
        // Row 0's org is cleared and row 1 is deleted. The one row left has no org, so the picker
        // ends up empty.
        v.getModel().setValue("applyadminorg", null, 0);
        grid.selectRows(1);
        v.invokeOperation("deleteentry");
        assertEquals(1, entry.size());
        assertTrue(picker.isEmpty());
        // Picking b then replaces that orgless row with a single row for b.
        v.selectF7("clickadminorg", b);
        assertEquals(List.of(b), ids(entry, "applyadminorg"));
        grid.selectRows(0);
        v.invokeOperation("deleteentry");
        assertTrue(entry.isEmpty());
        assertTrue(picker.isEmpty());
        v.selectF7("clickadminorg", a, b);
        assertEquals(2, v.shownEntryRows("entryentity").size());
        // An empty pick clears every row, both in the model and in the rows the grid shows.
        v.selectF7("clickadminorg");
        assertTrue(entry.isEmpty());
        assertTrue(v.shownEntryRows("entryentity").isEmpty());
    }

    @Test
    void poolListFiltersByTheOrgParameter() {
        Object org = Store.put("bos_org").getPkValue();
        Store.put("tdcs_talentpool", "name", "mine", "useorg", Store.loadOne("bos_org", org));
        Store.put("tdcs_talentpool", "name", "other", "useorg", Store.put("bos_org"));
        // The org id is passed as a string parameter, and only the pool whose useorg matches it is
        // listed.
        ListView list = Forms.openList("tdcs_talentpool", Map.of("org", org.toString()));
        assertEquals(List.of("mine"), list.rows().stream().map(r -> r.getString("name")).collect(Collectors.toList()));
    }

    @Test
    void typeKeepsItsUseWhilePoolsUseItAndPicksNoParentBelowItself() {
        DynamicObject type = Store.put("tdcs_talentpooltype", "uses", "10", "number", "A1", "longnumber", "A1");
        // A1B's longnumber "A1.A1B" places it under A1, while B stands apart.
        Store.put("tdcs_talentpooltype", "number", "A1B", "longnumber", "A1.A1B");
        DynamicObject other = Store.put("tdcs_talentpooltype", "uses", "10", "number", "B", "longnumber", "B");
        Store.put("tdcs_talentpool", "name", "P1", "group", type);
        FormView v = Forms.open("tdcs_talentpooltype", type.getPkValue(), Map.of());
        // P1 uses this type, so the change is reverted to "10" and an error that names P1 is
        // shown.
        v.getModel().setValue("uses", "20");
        assertEquals("10", v.getModel().getValue("uses"));
        assertTrue(v.messages("error").get(0).contains("P1"), v.notices().toString());
        v.openF7("parent");
        // The filters of the parent picker, run against the store, match only B: the type itself
        // and its descendant A1B are excluded.
        List<QFilter> filters = ((ListShowParameter) v.shownForms().get(0)).getListFilterParameter().getQFilters();
        assertEquals(List.of(other.getPkValue()), Store.load("tdcs_talentpooltype", filters.toArray(new QFilter[0]), null)
                .stream().map(DynamicObject::getPkValue).collect(Collectors.toList()));
        // No pool uses B, so its uses change is accepted.
        FormView unused = Forms.open("tdcs_talentpooltype", other.getPkValue(), Map.of());
        unused.getModel().setValue("uses", "20");
        assertEquals("20", unused.getModel().getValue("uses"));
    }
}
