/*
 * Checks the committee-frame list and edit form against the in-memory Store: which frames a user
 * sees, what the list's hyperlinks open, how a new frame is saved and redirected to the committee
 * list, and how job schemes are attached to a frame. setUp seeds three frames under two orgs and
 * gives user 1 permission on HQ alone, and the assertions show that only F1 and F2, both under HQ,
 * are listed. The fields keep the seeded rows so that tests can compare primary keys through ids
 * and stored.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import static kd.tdc.tdcs.formplugin.web.comm.Rows.ids;
import static kd.tdc.tdcs.formplugin.web.comm.Rows.stored;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.host.FormView;
import kd.bos.host.Forms;
import kd.bos.host.Store;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;

class CommFrameTest {
    private DynamicObject hq;
    private DynamicObject scm;
    private DynamicObject f1;
    private DynamicObject f2;

    @BeforeEach
    void setUp() {
        Store.clear();
        hq = Store.put("bos_org", "name", "HQ");
        scm = Store.put("hbjm_jobscmhr", "name", "Tech");
        // F1 carries the Tech scheme and F2 carries none, which is what the empty-choice case in
        // j2 depends on.
        f1 = frame("F1", hq, scm);
        f2 = frame("F2", hq);
        frame("F3", Store.put("bos_org", "name", "Branch"));
        // User 1 is granted only HQ, so F3 under Branch is filtered out of the list and out of the
        // main-org F7.
        Store.put("perm_orgperm", "user", 1L, "org", hq.getPkValue());
    }

    /**
     * Each scheme becomes an fbasedataid row of the multi-select framejobscm; save returns an
     * array, and its first element is the stored frame.
     */
    private DynamicObject frame(String name, DynamicObject org, Object... schemes) {
        DynamicObject frame = Store.newObject("tdcs_commframe");
        frame.set("name", name);
        frame.set("mainorg", org);
        for (Object scheme : schemes) {
            frame.getDynamicObjectCollection("framejobscm").addNew().set("fbasedataid", scheme);
        }
        return Store.save(frame)[0];
    }

    private FormShowParameter last(FormView view) {
        // This is the most recently shown form; an empty list of shown forms would throw here.
        return view.shownForms().get(view.shownForms().size() - 1);
    }

    @Test
    void j1FramesListEditAndRedirect() {
        ListView list = Forms.openList("tdcs_commframe", Map.of());
        assertEquals(List.of(f1.getPkValue(), f2.getPkValue()), ids(list.rows()));
        // The name link on row 1 (F2) opens the frame as a modal.
        list.hyperLinkClick("name", 1);
        assertEquals(ShowType.Modal, last(list).getOpenStyle().getShowType());
        list.hyperLinkClick("total", 0);
        ListShowParameter commorgs = (ListShowParameter) last(list);
        assertEquals("tdcs_commorg", commorgs.getBillFormId());
        // The total link on row 0 opens the committee list for F1, passing the frame id, its name
        // and the scheme key as a string.
        assertEquals(Map.of("id", f1.getPkValue(), "name", "F1", "framejobscmId", scm.getPkValue().toString()), commorgs.getCustomParams());

        list.invokeOperation("new");
        FormView edit = list.openLastShown();
        edit.openF7("mainorg");
        assertEquals(List.of(hq.getPkValue()), ids(((ListView) edit.openLastShown()).rows()));
        edit.getModel().setValue("name", "F4");
        edit.selectF7("mainorg", hq.getPkValue());
        // saveandredirect saves, closes the edit form and opens the committee list; the id it
        // passes resolves to the stored frame named F4.
        edit.invokeOperation("saveandredirect");
        assertTrue(edit.isClosed());
        ListShowParameter redirected = (ListShowParameter) last(list);
        assertEquals("tdcs_commorg", redirected.getBillFormId());
        assertEquals("F4", redirected.getCustomParams().get("name"));
        assertEquals("F4", stored("tdcs_commframe", redirected.getCustomParams().get("id")).getString("name"));
    }

    @Test
    void j2JobSchemeChoiceIsStoredOnTheFrame() {
        DynamicObject scm2 = Store.put("hbjm_jobscmhr", "name", "Sales");
        ListView list = Forms.openList("tdcs_commframe", Map.of());
        list.select(f2.getPkValue());
        list.invokeOperation("addframejobscm");
        FormView empty = list.openLastShown();
        // F2 has no scheme, so OK on the empty choice keeps the modal open with one tip.
        empty.invokeOperation("btnok");
        assertFalse(empty.isClosed());
        assertEquals(1, empty.messages("tip").size());

        list.select(f1.getPkValue());
        list.invokeOperation("addframejobscm");
        FormView choice = list.openLastShown();
        // F1's modal comes preloaded with its stored scheme, Tech.
        assertEquals(List.of(scm.getPkValue()), ids(choice.getModel().getDataEntity().getDynamicObjectCollection("framejobscm")));
        choice.selectF7("framejobscm", scm.getPkValue(), scm2.getPkValue());
        choice.invokeOperation("btnok");
        assertTrue(choice.isClosed());
        // Both chosen schemes are stored on F1 in the order they were selected.
        assertEquals(List.of(scm.getPkValue(), scm2.getPkValue()),
                ids(stored("tdcs_commframe", f1.getPkValue()).getDynamicObjectCollection("framejobscm")));
    }
}
