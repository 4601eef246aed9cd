/*
 * Exercises the employee's outing-report card. The test checks how the card shows existing
 * records, the add form, row deletion, and the per-row outing type labels. The card loads records
 * for the employee parameter with isTenureLeave "0" and rebuilds its rows after each add or
 * delete. Records appear newest first by recorddate.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import static kd.tdc.tdcs.formplugin.web.comm.Rows.day;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.field.DateEdit;
import kd.bos.host.FormView;
import kd.bos.host.Forms;
import kd.bos.host.Store;

class OutRepRecodeTest {
    @Test
    void addAndDeleteOutingReports() {
        Store.clear();
        // The employee has a null person. The card only needs the employee key to find its
        // records.
        Object employee = Store.put("hrpi_employee", "person", null).getPkValue();
        DynamicObject paris = Store.put("bd_admindivision", "name", "Paris", "country", Store.put("bd_country", "name", "France"));
        DynamicObject old = Store.put("tdcs_outreprecord", "employee", employee, "recorddate", day(-5), "outdestid", paris, "outtype", "1");
        HashMap<String, Object> params = new HashMap<>();
        params.put("employee", employee);
        params.put("isTenureLeave", "0");
        FormView card = Forms.open("tdcs_outreprecordcard", params);
        // destination is built as country name, a dash, then division name, for example France and
        // Paris giving "France-Paris". isshowbutton is 1 on that row.
        assertEquals("France-Paris", card.getModel().getValue("destination", 0));
        assertEquals(1, card.getModel().getValue("isshowbutton", 0));

        // newrecode opens the add form. Picking outdecdate day(1) makes day(1) the earliest
        // allowed returndecdate.
        card.invokeOperation("newrecode");
        FormView add = card.openLastShown();
        assertTrue(add.isVisible("save"));
        add.getModel().setValue("outdecdate", day(1));
        assertEquals(day(1), ((DateEdit) add.getControl("returndecdate")).getMinDate());
        add.getModel().setValue("recorddate", day(0));
        add.getModel().setValue("outdestid", paris.getPkValue());
        // addorupdate saves the new record and closes the add form. The card then reports "保存成功。"
        // and reloads with 2 rows. The new record, dated day(0), is in row 0 ahead of the old one
        // from day(-5).
        add.invokeOperation("addorupdate");
        assertTrue(add.isClosed());
        assertEquals("保存成功。", card.messages("success").get(0));
        assertEquals(2, card.getModel().getEntryRowCount("entryentity"));
        assertFalse(old.getPkValue().equals(((DynamicObject) card.getModel().getValue("outreprecord", 0)).getPkValue()));

        // Row 1 now holds the old record. Deleting it needs a Yes to the confirmation, after which
        // it is gone from the Store and one row remains.
        card.getModel().setEntryCurrentRowIndex("entryentity", 1);
        card.invokeOperation("delete");
        card.answerConfirm(MessageBoxResult.Yes);
        assertNull(Store.loadOne("tdcs_outreprecord", old.getPkValue()));
        assertEquals(1, card.getModel().getEntryRowCount("entryentity"));
    }

    @Test
    void eachRowShowsItsOwnOutingType() {
        Store.clear();
        Object employee = Store.put("hrpi_employee", "person", null).getPkValue();
        DynamicObject paris = Store.put("bd_admindivision", "name", "Paris", "country", Store.put("bd_country", "name", "France"));
        // The type "1" record is dated day(-1) and the type "2" record day(-9), so they show in
        // rows 0 and 1 respectively.
        Store.put("tdcs_outreprecord", "employee", employee, "recorddate", day(-1), "outdestid", paris, "outtype", "1");
        Store.put("tdcs_outreprecord", "employee", employee, "recorddate", day(-9), "outdestid", paris, "outtype", "2");
        HashMap<String, Object> params = new HashMap<>();
        params.put("employee", employee);
        params.put("isTenureLeave", "0");
        FormView card = Forms.open("tdcs_outreprecordcard", params);
        // Row 0 shows only outtypepublic and row 1 shows only outtypeprivate. Each row's label
        // follows its own outtype.
        assertTrue(shown(card, 0, "outtypepublic"));
        assertFalse(shown(card, 0, "outtypeprivate"));
        assertTrue(shown(card, 1, "outtypeprivate"));
        assertFalse(shown(card, 1, "outtypepublic"));
    }

    /**
     * A label counts as shown only when it is visible on the form and in that card row.
     */
    private static boolean shown(FormView card, int row, String label) {
        return card.isVisible(label) && ((CardEntry) card.getControl("entryentity")).isChildVisible(row, label);
    }
}
