/*
 * Before each test, sets up two orgs, three pools of two types and four reserve talents, then
 * opens the reserve talent list with custom parameters. The list pairs an entry of summary cards
 * with a talent grid. Tabs switch between status "10" and status "20" rows, clicking a pool card
 * narrows the grid to that pool, and a type tree filters by the pools of each type. The remaining
 * tests start exit bills from selected rows and open the pool info form for one pool or for all of
 * them.
 */
package kd.tdc.tdcs.formplugin.web.talentpool.reservetalent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.entity.tree.TreeNode;
import kd.bos.host.FormView;
import kd.bos.host.Forms;
import kd.bos.host.Store;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;

/** J18: reserve talents by pool cards and tabs, entry/exit bills, pool info. */
class ReserveTalentListTest {
    /**
     * Serves as the parent id for tree clicks and, in the pool info form, as the id that asks for
     * the all-pools label.
     */
    private static final String ALL = "8609760E-EF83-4775-A9FF-CCDEC7C0B689";
    /**
     * p1 (org o1) holds r1 and r2 with status "10". p2 (org o2) holds r3 with "20" and r4 with
     * "10". p3 (org o2, type T2) starts empty.
     */
    private DynamicObject o1, o2, p1, p2, p3, r1, r2, r3, r4;

    @BeforeEach
    void rows() {
        Store.clear();
        o1 = Store.put("bos_org");
        o2 = Store.put("bos_org");
        DynamicObject t1 = Store.put("tdcs_talentpooltype", "name", "T1");
        p1 = Store.put("tdcs_talentpool", "group", t1, "inpoolnum", 2, "createorg", o1, "org", o1);
        p2 = Store.put("tdcs_talentpool", "group", t1, "inpoolnum", 1, "createorg", o2, "org", o2);
        p3 = Store.put("tdcs_talentpool", "group", Store.put("tdcs_talentpooltype", "name", "T2"), "inpoolnum", 0, "createorg", o2, "org", o2);
        r1 = talent(p1, "10");
        r2 = talent(p1, "10");
        r3 = talent(p2, "20");
        r4 = talent(p2, "10");
    }

    private static DynamicObject talent(DynamicObject pool, String status) {
        // Besides linking the pool, the pool's group and org are copied onto the talent.
        return Store.put("tdcs_reservetalent", "talentpool", pool, "group", pool.get("group"), "org", pool.get("org"), "inpoolstatus", status);
    }

    private static ListView open(Map<String, Object> params) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("tdcs_reservetalentlist");
        parameter.setBillFormId("tdcs_reservetalent");
        parameter.setCustomParams(params);
        return (ListView) Forms.open(parameter, null);
    }

    private static Set<Object> pks(ListView list) {
        return list.rows().stream().map(DynamicObject::getPkValue).collect(Collectors.toSet());
    }

    @Test
    void cardsTabsAndFilters() {
        ListView list = open(Map.of());
        DynamicObjectCollection cards = list.getModel().getEntryEntity("entryentity");
        // The first card is the "10" one. Its pool count of 3 is shown with a suffix, and its
        // talent count is the number 3.
        assertEquals("10", cards.get(0).getString("cardtype"));
        // Besides the single "10" card there are two "20" cards and three "30" cards, the latter
        // each tied to a talentpool.
        assertEquals(List.of("10", "20", "20", "30", "30", "30"), cards.stream().map(c -> c.getString("cardtype")).sorted().collect(Collectors.toList()));
        assertEquals("3个", cards.get(0).getString("all_pool_num"));
        assertEquals(3, cards.get(0).getInt("all_talent_num"));
        // The default tab lists only status "10" rows, so r3 is left out.
        assertEquals(Set.of(r1.getPkValue(), r2.getPkValue(), r4.getPkValue()), pks(list));
        list.click("out_pool_page");
        assertEquals(Set.of(r3.getPkValue()), pks(list));
        // Searches the "30" cards for p1's card, because only the first card's position is
        // checked. The loop runs past the end if no such card exists.
        int p1Card = 0;
        while (!"30".equals(cards.get(p1Card).getString("cardtype")) || !p1.getPkValue().equals(cards.get(p1Card).getDynamicObject("talentpool").getPkValue())) {
            p1Card++;
        }
        ((EntryGrid) list.getControl("entryentity")).rowClick(p1Card);
        // p1 has no status "20" talent, so the out-of-pool tab is empty. Switching back keeps the
        // pool filter and shows r1 and r2.
        assertTrue(list.rows().isEmpty());
        list.click("in_pool_page");
        assertEquals(Set.of(r1.getPkValue(), r2.getPkValue()), pks(list));
        // The org parameter o2 narrows the list to r4, since r3 is status "20".
        assertEquals(Set.of(r4.getPkValue()), pks(open(Map.of("org", o2.getPkValue().toString()))));
    }

    @Test
    void poolTypeTreeListsTheTalentsOfTheTypesPools() {
        DynamicObject r5 = talent(p3, "10");
        ListView list = open(Map.of());
        // The root's children are keyed by their text; toMap throws if two types share a name.
        Map<String, String> types = list.getTreeModel().getRoot().getChildren().stream().collect(Collectors.toMap(TreeNode::getText, TreeNode::getId));
        assertEquals(Set.of("T1", "T2"), types.keySet());
        list.treeNodeClick("treeview", ALL, types.get("T2"));
        // r5, added to p3, is listed under T2, while T1 covers the status "10" talents of p1 and
        // p2.
        assertEquals(Set.of(r5.getPkValue()), pks(list));
        list.treeNodeClick("treeview", ALL, types.get("T1"));
        assertEquals(Set.of(r1.getPkValue(), r2.getPkValue(), r4.getPkValue()), pks(list));
    }

    @Test
    void exitBillsStartThroughTheTalentApplication() {
        ListView list = open(Map.of());
        list.select(r1.getPkValue());
        // new_exit on one row opens talp_exitpoolbill, passing the pool, talent and org of r1.
        assertTrue(list.invokeOperation("new_exit").isSuccess());
        FormShowParameter bill = list.shownForms().get(0);
        assertEquals("talp_exitpoolbill", bill.getFormId());
        assertEquals(p1.getPkValue(), bill.getCustomParam("talentpool"));
        assertEquals(r1.getPkValue(), bill.getCustomParam("reservetalent"));
        assertEquals(o1.getPkValue(), bill.getCustomParam("org"));
        list.select(r1.getPkValue(), r2.getPkValue());
        // batch_exit on two rows opens the batch bill and passes a list of two persons.
        assertTrue(list.invokeOperation("batch_exit").isSuccess());
        bill = list.shownForms().get(1);
        assertEquals("talp_batchexitpoolbill", bill.getFormId());
        assertEquals(2, ((List<?>) bill.getCustomParam("person")).size());
        list.select(r3.getPkValue());
        // r3 is status "20", so new_exit fails: no further form is shown and a single error
        // message is left.
        assertFalse(list.invokeOperation("new_exit").isSuccess());
        assertEquals(2, list.shownForms().size());
        assertEquals(1, list.messages("error").size());
    }

    @Test
    void poolInfoShowsTheTypeOfOnePoolOrTheAllLabel() {
        // Given a pool id, the form shows that pool's type in row 0 and hides the all-pools area.
        // Given the ALL id plus a name, it shows that name on the label and hides the single-pool
        // area.
        FormView one = Forms.open("tdcs_talentpoolinfo", Map.of("id", p1.getPkValue()));
        assertEquals("T1", one.getModel().getValue("type", 0));
        assertFalse(one.isVisible("all_pool_flex"));
        FormView all = Forms.open("tdcs_talentpoolinfo", Map.of("id", ALL, "name", "全部"));
        assertEquals("全部", ((Label) all.getControl("all_pool_label")).getText());
        assertFalse(all.isVisible("one_pool_flex"));
    }
}
