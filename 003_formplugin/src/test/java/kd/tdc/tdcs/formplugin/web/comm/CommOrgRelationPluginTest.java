/*
 * Opens the committee relation page with a committee's id, its name and the tab to activate, then
 * checks the committee label, the active tab and the embedded lists, and switches to another
 * committee through the button and its F7. The members helper opens the most recently shown form,
 * which must be a list aimed at the commmember container, and returns the first row's name with
 * the row count, such as "Ann/1". Each committee has exactly one member, so that string tells
 * which committee's list the page embedded.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Label;
import kd.bos.host.FormView;
import kd.bos.host.Forms;
import kd.bos.host.Store;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;

class CommOrgRelationPluginTest {
    /** the members the embedded member list shows */
    private static String members(FormView page) {
        ListShowParameter list = (ListShowParameter) page.shownForms().get(page.shownForms().size() - 1);
        assertEquals("commmember", list.getOpenStyle().getTargetKey());
        ListView members = (ListView) page.openShown(list);
        // rows().get(0) throws when the list is empty, so the committee shown must have at least
        // one member.
        return members.rows().get(0).getString("name") + "/" + members.rows().size();
    }

    @Test
    void pageShowsTheCommitteeListsAndSwitchesCommittee() {
        Store.clear();
        DynamicObject board = Store.put("tdcs_commorg", "name", "Board", "number", "C01");
        DynamicObject audit = Store.put("tdcs_commorg", "name", "Audit", "number", "C02");
        Store.put("tdcs_commorguser", "name", "Ann", "comm", board);
        Store.put("tdcs_commorguser", "name", "Bob", "comm", audit);
        Map<String, Object> params = new HashMap<>();
        params.put("commOrgId", board.getPkValue());
        params.put("commOrgName", "Board");
        params.put("clickItem", "certificationgroup");
        FormView page = Forms.open("tdcs_commorgrelation", params);
        assertEquals("Board", ((Label) page.getControl("commorg")).getText());
        assertEquals("certificationgroup", ((Tab) page.getControl("tabap")).getActiveTab());
        // The first form shown is the certification-group list for the tab given by clickItem.
        assertEquals("tdcs_certificationgroup", ((ListShowParameter) page.shownForms().get(0)).getBillFormId());
        assertEquals("Ann/1", members(page));

        page.click("buttonap");
        assertEquals("tdcs_commorg", ((ListShowParameter) page.shownForms().get(page.shownForms().size() - 1)).getBillFormId());
        page.selectF7("commorgbase", audit.getPkValue());
        // After the F7 choice the label shows name(number), the tab moves to commmember, and the
        // member list shows only Bob.
        assertEquals("Audit(C02)", ((Label) page.getControl("commorg")).getText());
        assertEquals("commmember", ((Tab) page.getControl("tabap")).getActiveTab());
        assertEquals("Bob/1", members(page));
    }
}
