/*
 * Covers the committee list: its frame-and-committee tree, its rows and count columns, the
 * parameters passed by neworg, how enable, disable and delete change a frame's total, and how org
 * permissions narrow what user 1 sees. setUp builds frames F1 (holding the scheme Tech) and F2,
 * committees A and C of the low type and B of the high type with A as its parent, two in-service
 * current users in A, and one enabled certification group for A. The tree helper does not sort, so
 * the expected strings also fix the order of nodes.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import static kd.tdc.tdcs.formplugin.web.comm.Rows.ago;
import static kd.tdc.tdcs.formplugin.web.comm.Rows.ids;
import static kd.tdc.tdcs.formplugin.web.comm.Rows.stored;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.TreeView;
import kd.bos.host.Forms;
import kd.bos.host.Store;
import kd.bos.mvc.list.ListView;

class CommOrgListTest {
    private DynamicObject f1;
    private DynamicObject f2;
    private DynamicObject a;
    private DynamicObject b;
    private DynamicObject c;

    @BeforeEach
    void setUp() {
        Store.clear();
        DynamicObject low = Store.put("tdcs_commorgtype", "number", "T1", "index", 1);
        DynamicObject high = Store.put("tdcs_commorgtype", "number", "T2", "index", 2);
        DynamicObject scm = Store.put("hbjm_jobscmhr", "name", "Tech");
        f1 = Store.put("tdcs_commframe", "name", "F1", "number", "01");
        f1.getDynamicObjectCollection("framejobscm").addNew().set("fbasedataid", scm);
        Store.save(f1);
        f2 = Store.put("tdcs_commframe", "name", "F2", "number", "02");
        a = committee("A", low, f1);
        b = committee("B", high, f1);
        // B is saved again after its parent is set, so the stored B points to A.
        b.getDynamicObjectCollection("parentcomm").addNew().set("fbasedataid", a);
        Store.save(b);
        c = committee("C", low, f2);
        for (int i = 0; i < 2; i++) {
            Store.put("tdcs_commorguser", "comm", a, "userstatus", "1", "iscurrentversion", true);
        }
        Store.put("tdcs_certificationgroup", "commorg", a, "enable", "1");
    }

    private DynamicObject committee(String name, DynamicObject type, DynamicObject frame) {
        return Store.put("tdcs_commorg", "name", name, "number", name, "commorgtype", type, "commframe", frame,
                "enable", "1", "iscurrentversion", true, "bsed", ago(5));
    }

    private static String tree(List<TreeNode> nodes) {
        // Nodes render as text(children) in tree order; with null children the text ends in "()".
        return nodes == null ? "" : nodes.stream().map(n -> n.getText() + "(" + tree(n.getChildren()) + ")")
                .collect(Collectors.joining(","));
    }

    /**
     * The total is reread from the Store, so it reflects what each operation persisted.
     */
    private int total() {
        return stored("tdcs_commframe", f1.getPkValue()).getInt("total");
    }

    @Test
    void j3BrowseCommittees() {
        ListView list = Forms.openList("tdcs_commorg", Map.of());
        TreeView treeView = list.getControl("treeview");
        assertEquals("F1(A(B())),F2(C())", tree(treeView.getNodes()));
        assertEquals(List.of(a.getPkValue(), b.getPkValue(), c.getPkValue()), ids(list.rows()));
        // Row 0 is A: its two in-service users give commorgtotal 2 and its enabled group gives
        // certgrouptotal 1.
        assertEquals(2, list.cell(0, "commorgtotal"));
        assertEquals(1, list.cell(0, "certgrouptotal"));

        list.treeNodeClick("treeview", "8609760E-EF83-4775-A9FF-CCDEC7C0B689", a.getPkValue().toString());
        // Clicking A's node limits the rows to its child committee B.
        assertEquals(List.of(b.getPkValue()), ids(list.rows()));
        list.invokeOperation("neworg");
        // neworg passes the frame id and scheme id as strings, plus the type of the clicked
        // committee A.
        assertEquals(Map.of("id", f1.getPkValue().toString(), "framejobscmId", "" + f1.getDynamicObjectCollection("framejobscm")
                .get(0).getDynamicObject("fbasedataid").getPkValue(), "orgTypeId", a.getDynamicObject("commorgtype").getPkValue()
                .toString()), list.shownForms().get(0).getCustomParams());

        list.select(a.getPkValue());
        list.invokeOperation("disable");
        // Disabling A takes F1's total to 0, enabling it brings it back to 2, and deleting B
        // leaves 1.
        assertEquals(0, total());
        list.invokeOperation("enable");
        assertEquals(2, total());
        list.select(b.getPkValue());
        list.invokeOperation("delete");
        assertEquals(1, total());
        list.invokeOperation("refresh");
        // Once B is deleted, refresh rebuilds the tree without it.
        assertEquals("F1(A()),F2(C())", tree(treeView.getNodes()));
    }

    @Test
    void j3ATopCommitteeWithAParentStaysUnderItsFrame() {
        c.getDynamicObjectCollection("parentcomm").addNew().set("fbasedataid", a);
        Store.save(c);
        ListView list = Forms.openList("tdcs_commorg", Map.of());
        // C is listed under A in F1 and also stays at the top of its own frame F2.
        assertEquals("F1(A(B(),C())),F2(C())", tree(((TreeView) list.getControl("treeview")).getNodes()));
    }

    @Test
    void j3AUserLimitedToTheBusinessOrgsOfTwoFramesSeesThem() {
        DynamicObject f3 = Store.put("tdcs_commframe", "name", "F3", "number", "03");
        committee("D", c.getDynamicObject("commorgtype"), f3);
        for (DynamicObject frame : new DynamicObject[]{f1, f2, f3}) {
            // The main orgs are named from the frame numbers, so F1 gets O01.
            frame.set("mainorg", Store.put("bos_org", "name", "O" + frame.getString("number")));
            Store.save(frame);
        }
        Store.put("perm_orgperm", "user", 1L, "org", f1.getDynamicObject("mainorg").getPkValue());
        // User 1 holds only O01 and O02, so F3 and its committee D stay hidden.
        Store.put("perm_orgperm", "user", 1L, "org", f2.getDynamicObject("mainorg").getPkValue());

        ListView list = Forms.openList("tdcs_commorg", Map.of());
        assertEquals("F1(A(B())),F2(C())", tree(((TreeView) list.getControl("treeview")).getNodes()));
        assertEquals(List.of(a.getPkValue(), b.getPkValue(), c.getPkValue()), ids(list.rows()));

        f2.set("adminorg", Store.put("haos_adminorghr", "name", "Dept"));
        Store.save(f2);
        Store.put("perm_adminorgperm", "user", 1L, "adminorg", f2.getDynamicObject("adminorg").getPkValue());
        list = Forms.openList("tdcs_commorg", Map.of()); // the tree's frames also answer to the admin org
        assertEquals("F2(C())", tree(((TreeView) list.getControl("treeview")).getNodes()));
    }
}
