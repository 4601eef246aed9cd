/*
 * Tests inline editing of an employee's performance rows on a card. The card starts read-only, and
 * rowedit unlocks only the rows with source "10". A deletion that includes any other row is
 * refused as a whole. rowsave writes scores, new rows and deletions to the Store and then reloads
 * the rows newest first by check_startdate.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import static kd.tdc.tdcs.formplugin.web.comm.Rows.day;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.host.FormView;
import kd.bos.host.Forms;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

class PerformancePluginTest {
    @Test
    void editAddDeleteAndSaveRows() {
        Store.clear();
        // Employee 77 has an editable row, "2023" with source "10", from 300 days ago, and a
        // locked row, "2022" with source "20", from 700 days ago. The newer one is row 0.
        DynamicObject own = Store.put("tdcs_performance", "employee", 77L, "checkname", "2023", "source", "10", "check_startdate", day(-300));
        Store.put("tdcs_performance", "employee", 77L, "checkname", "2022", "source", "20", "check_startdate", day(-700));
        HashMap<String, Object> params = new HashMap<>();
        params.put("employee", 77L);
        FormView card = Forms.open("tdcs_performancecard", params);
        IDataModel model = card.getModel();
        assertEquals("2023", model.getValue("checkname", 0));
        // Before rowedit, score is disabled and rowsave is hidden.
        assertFalse(card.isEnabled("score", 0));
        assertFalse(card.isVisible("rowsave"));

        // rowedit enables score on row 0, whose source is "10", but not on row 1, whose source is
        // "20".
        card.invokeOperation("rowedit");
        assertTrue(card.isEnabled("score", 0));
        assertFalse(card.isEnabled("score", 1));
        assertTrue(card.isVisible("rowsave"));
        // Deleting index 1 is refused. The message counts rows from 1, so it names 第2行, and the
        // row count stays 2.
        card.deleteEntryRows("entryentity", 1);
        assertEquals("第2行不允许删除，请确认后再删除。", card.messages("error").get(0));
        assertEquals(2, model.getEntryRowCount("entryentity"));

        model.setValue("score", new BigDecimal("90"), 0);
        // The new "2024" row with day(-10) goes through the same save as the changed score. After
        // the reload it sorts to row 0, giving 3 rows.
        int added = model.createNewEntryRow("entryentity");
        model.setValue("checkname", "2024", added);
        model.setValue("source", "10", added);
        model.setValue("check_startdate", day(-10), added);
        card.invokeOperation("rowsave");
        assertEquals("保存成功", card.messages("success").get(0));
        // The score is compared with compareTo, so 90 and 90.00 count as equal.
        assertEquals(0, new BigDecimal("90").compareTo(Store.loadOne("tdcs_performance", own.getPkValue()).getBigDecimal("score")));
        assertEquals("2024", model.getValue("checkname", 0));
        assertEquals(3, model.getEntryRowCount("entryentity"));

        card.invokeOperation("rowedit");
        // After the reload, index 1 is the "2023" row. Saving removes it from the Store and leaves
        // "2024" and "2022", which is 2 rows for employee 77.
        card.deleteEntryRows("entryentity", 1);
        card.invokeOperation("rowsave");
        assertNull(Store.loadOne("tdcs_performance", own.getPkValue()));
        assertEquals(2, Store.load("tdcs_performance", new QFilter[]{new QFilter("employee", "=", 77L)}, null).size());
    }

    @Test
    void refusedDeleteKeepsRowsAndDeletingAllRowsSaves() {
        Store.clear();
        DynamicObject own = Store.put("tdcs_performance", "employee", 77L, "checkname", "2023", "source", "10", "check_startdate", day(-300));
        DynamicObject system = Store.put("tdcs_performance", "employee", 77L, "checkname", "2022", "source", "20", "check_startdate", day(-700));
        HashMap<String, Object> params = new HashMap<>();
        params.put("employee", 77L);
        FormView card = Forms.open("tdcs_performancecard", params);
        card.invokeOperation("rowedit");
        // The refused deletion covers both rows, including the editable row 0. Both rows stay, a
        // save still reports success, and "2023" is unchanged.
        card.deleteEntryRows("entryentity", 0, 1);
        assertEquals("第2行不允许删除，请确认后再删除。", card.messages("error").get(0));
        assertEquals(2, card.getModel().getEntryRowCount("entryentity"));
        card.invokeOperation("rowsave");
        assertEquals("保存成功", card.messages("success").get(0));
        assertEquals("2023", Store.loadOne("tdcs_performance", own.getPkValue()).getString("checkname"));

        // With the locked row removed from the Store, the reopened card has one row. Deleting it
        // leaves the entry empty, and saving that empty entry deletes "2023" and still succeeds.
        Store.deleteIds("tdcs_performance", system.getPkValue());
        card = Forms.open("tdcs_performancecard", params);
        card.invokeOperation("rowedit");
        card.deleteEntryRows("entryentity", 0);
        assertEquals(0, card.getModel().getEntryRowCount("entryentity"));
        card.invokeOperation("rowsave");
        assertNull(Store.loadOne("tdcs_performance", own.getPkValue()));
        assertEquals("保存成功", card.messages("success").get(0));
    }
}
