/*
 * Covers the new-committee form opened from a frame node in the committee list: the job-scheme
 * trees, the date check, the parent-committee choice and the confirmation on a type change. setUp
 * seeds two committee types ranked by index, the scheme Tech with sequence Dev and three families
 * (Java, Go and C), the enabled frame F1 holding Tech, and committee A under F1 whose job rows are
 * Java and Go. newCommittee clicks the frame's node and runs neworg, so each form starts with F1
 * filled in. The tree helper renders a tree as sorted text, and the assertions compare those
 * strings rather than walking node objects.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import static kd.tdc.tdcs.formplugin.web.comm.Rows.ago;
import static kd.tdc.tdcs.formplugin.web.comm.Rows.ids;
import static kd.tdc.tdcs.formplugin.web.comm.Rows.stored;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.TreeView;
import kd.bos.host.FormView;
import kd.bos.host.Forms;
import kd.bos.host.Store;
import kd.bos.mvc.list.ListView;

class CommOrgFormTest {
    private DynamicObject low;
    private DynamicObject high;
    private DynamicObject f1;
    private DynamicObject a;
    private String family;
    private DynamicObject go;

    @BeforeEach
    void setUp() {
        Store.clear();
        low = Store.put("tdcs_commorgtype", "number", "T1", "index", 1);
        high = Store.put("tdcs_commorgtype", "number", "T2", "index", 2);
        DynamicObject scm = Store.put("hbjm_jobscmhr", "name", "Tech");
        DynamicObject seq = Store.put("hbjm_jobseqhr", "name", "Dev");
        DynamicObject fam = Store.put("hbjm_jobfamilyhr", "name", "Java");
        Store.put("hbjm_jobseqscm", "jobscm", scm, "jobseq", seq);
        Store.put("hbjm_jobfamilyscm", "jobscm", scm, "jobseq", seq, "jobfamily", fam);
        go = Store.put("hbjm_jobfamilyhr", "name", "Go");
        Store.put("hbjm_jobfamilyscm", "jobscm", scm, "jobseq", seq, "jobfamily", go);
        Store.put("hbjm_jobfamilyscm", "jobscm", scm, "jobseq", seq, "jobfamily", Store.put("hbjm_jobfamilyhr", "name", "C"));
        // This is the id of the Java family node in the left tree: the scheme key, then
        // ":jobfamily", then the family key. A scheme key of 5 and a family key of 9 would give
        // "5:jobfamily9".
        family = scm.getPkValue() + ":jobfamily" + fam.getPkValue();
        // The total starts at 9, and after B is saved it reads 2, so it is recounted rather than
        // incremented.
        f1 = Store.put("tdcs_commframe", "name", "F1", "enable", "1", "total", 9);
        f1.getDynamicObjectCollection("framejobscm").addNew().set("fbasedataid", scm);
        Store.save(f1);
        // A was registered and took effect 20 days ago; its job rows are Java and Go, but not C.
        a = Store.put("tdcs_commorg", "name", "A", "commorgtype", low, "commframe", f1, "enable", "1", "iscurrentversion", true,
                "registerdate", ago(20), "bsed", ago(20));
        DynamicObject job = a.getDynamicObjectCollection("jobscmentry").addNew();
        job.set("jobscm", scm);
        job.set("jobseq", seq);
        job.set("jobfamily", fam);
        DynamicObject second = a.getDynamicObjectCollection("jobscmentry").addNew();
        second.set("jobscm", scm);
        second.set("jobseq", seq);
        second.set("jobfamily", go);
        Store.save(a);
    }

    private static String tree(List<TreeNode> nodes) {
        // Each node becomes text(children), and every level is sorted so the order in the tree
        // does not matter. A node with null children ends in "()". For example, Tech over Dev over
        // C, Go and Java gives "Tech(Dev(C(),Go(),Java()))".
        return nodes == null ? "" : nodes.stream().map(n -> n.getText() + "(" + tree(n.getChildren()) + ")").sorted()
                .collect(Collectors.joining(","));
    }

    /** a new committee opened from the frame's node in the committee list */
    private FormView newCommittee() {
        ListView list = Forms.openList("tdcs_commorg", Map.of());
        // The node id passed here is the frame's key, so neworg carries F1 into the new form.
        list.treeNodeClick("treeview", "8609760E-EF83-4775-A9FF-CCDEC7C0B689", f1.getPkValue().toString());
        list.invokeOperation("neworg");
        return list.openLastShown();
    }

    @Test
    void j4CreateCommittees() {
        FormView form = newCommittee();
        IDataModel model = form.getModel();
        assertEquals("F1", ((DynamicObject) model.getValue("commframe")).getString("name"));
        TreeView left = form.getControl("jobscmtree");
        // Before any parent is chosen, the left tree lists every family of the frame's scheme,
        // including C.
        assertEquals("Tech(Dev(C(),Go(),Java()))", tree(left.getNodes()));
        model.setValue("commorgtype", low.getPkValue());
        // The low type hides the parent-committee field.
        assertFalse(form.isVisible("parentcomm"));
        left.getTreeState().getSelectedNodeId().add(family);
        // Only the selected family node is added; the right tree shows just Java, and the entry
        // row records its sequence Dev as well.
        form.click("btn_addjobscm");
        assertEquals("Tech(Dev(Java()))", tree(((TreeView) form.getControl("jobviewtree")).getNodes().get(0).getChildren()));
        DynamicObject job = model.getEntryEntity("jobscmentry").get(0);
        assertEquals("Java", job.getDynamicObject("jobfamily").getString("name"));
        model.setValue("name", "B");
        model.setValue("registerdate", ago(1));
        model.setValue("bsed", ago(2));
        // An effective date one day earlier than the registration date raises the tip and blocks
        // save; equal dates pass.
        assertEquals(List.of("生效日期不能早于成立日期"), form.messages("tip"));
        assertFalse(form.invokeOperation("save").isSuccess());
        model.setValue("bsed", ago(1));
        assertTrue(form.invokeOperation("save").isSuccess());
        DynamicObject saved = stored("tdcs_commorg", model.getDataEntity().getPkValue());
        assertEquals("Dev", saved.getDynamicObjectCollection("jobscmentry").get(0).getDynamicObject("jobseq").getString("name"));
        // a new committee is enabled by its field's default, so the frame counts it
        assertEquals("1", saved.getString("enable"));
        // The frame now counts A and B, so its total is 2.
        assertEquals(2, stored("tdcs_commframe", f1.getPkValue()).getInt("total"));

        FormView upper = newCommittee();
        upper.getModel().setValue("commorgtype", high.getPkValue());
        // The high type shows the parent field, and its F7 lists both low-type committees, A and
        // the one just saved.
        assertTrue(upper.isVisible("parentcomm"));
        upper.openF7("parentcomm");
        assertEquals(List.of(a.getPkValue(), saved.getPkValue()), ids(((ListView) upper.openLastShown()).rows()));
        upper.selectF7("parentcomm", a.getPkValue());
        // Choosing A as parent narrows the left tree to A's families, Go and Java; C drops out.
        assertEquals("Tech(Dev(Go(),Java()))", tree(((TreeView) upper.getControl("jobscmtree")).getNodes()));

        // another type is only taken on Yes: No puts the old one back
        upper.getModel().setValue("commorgtype", low.getPkValue());
        upper.answerConfirm(MessageBoxResult.No);
        // After No, the type returns to T2 and the parent A stays selected.
        assertEquals("T2", ((DynamicObject) upper.getModel().getValue("commorgtype")).getString("number"));
        assertEquals(List.of(a.getPkValue()), ids((kd.bos.dataentity.entity.DynamicObjectCollection) upper.getModel().getValue("parentcomm")));
    }

    /** the job-scheme tree searched for a text, after a sequence "Ops" with the given families was added */
    private List<TreeNode> searchOps(String text, String... families) {
        // The sequence Ops and its families are added under F1's scheme before the form opens, so
        // they appear in its tree.
        DynamicObject scm = f1.getDynamicObjectCollection("framejobscm").get(0).getDynamicObject("fbasedataid");
        DynamicObject ops = Store.put("hbjm_jobseqhr", "name", "Ops");
        Store.put("hbjm_jobseqscm", "jobscm", scm, "jobseq", ops);
        for (String name : families) {
            Store.put("hbjm_jobfamilyscm", "jobscm", scm, "jobseq", ops, "jobfamily", Store.put("hbjm_jobfamilyhr", "name", name));
        }
        FormView form = newCommittee();
        form.search("jobsearchap", text);
        // Only the nodes under the first top-level node are returned; the assertions show that
        // this level starts at the scheme Tech.
        return ((TreeView) form.getControl("jobscmtree")).getNodes().get(0).getChildren();
    }

    @Test
    void j4SearchKeepsEveryFamilyUnderAMatchingSequence() {
        // a family named like the start of its sequence, listed before a sibling
        assertEquals("Tech(Ops(Linux(),Op()))", tree(searchOps("Ops", "Op", "Linux")));
    }

    @Test
    void j4SearchOpensTheSequenceOfAMatchBehindAnotherFamily() {
        // Here "Op" matches only the family Op, which comes after Linux; the sequence holding it
        // must still be opened.
        TreeNode ops = searchOps("Op", "Linux", "Op").get(0).getChildren().get(0);
        assertEquals("Ops", ops.getText());
        assertTrue(ops.isOpened());
    }
}
