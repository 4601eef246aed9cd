/*
 * Checks two list views over talent files against a store that is cleared before each test. The
 * plain list keeps only rows that have datastatus "1" and iscurrentversion true. The F7 tree list
 * is filtered by clicking nodes of an admin-org tree. Its structure rows give each org a
 * longnumber path whose levels are joined by "!".
 */
package kd.tdc.tdcs.formplugin.web.talentfile;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Forms;
import kd.bos.host.Store;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;

/** J21: talent files list current versions; the F7 tree list filters by an admin-org subtree. */
class TalentFileListsTest {
    /**
     * Used as the tree's root node id, both as the parent id when an org is clicked and as the
     * clicked id when every file is listed.
     */
    private static final String ROOT = "8609760E-EF83-4775-A9FF-CCDEC7C0B689";

    @BeforeEach
    void clear() {
        Store.clear();
    }

    private static Set<Object> pks(ListView list) {
        // A set is returned so the assertions ignore row order.
        return list.rows().stream().map(DynamicObject::getPkValue).collect(Collectors.toSet());
    }

    @Test
    void listShowsCurrentVersionsOnly() {
        // Of the three rows, only this one has both datastatus "1" and iscurrentversion true.
        Object current = Store.put("tdcs_talentfile", "datastatus", "1", "iscurrentversion", true).getPkValue();
        Store.put("tdcs_talentfile", "datastatus", "1", "iscurrentversion", false);
        Store.put("tdcs_talentfile", "datastatus", "0", "iscurrentversion", true);
        assertEquals(Set.of(current), pks(Forms.openList("tdcs_talentfile", Map.of())));
    }

    @Test
    void pickerTreeFiltersByTheClickedOrgAndItsSubtree() {
        DynamicObject top = Store.put("haos_adminorghr");
        DynamicObject child = Store.put("haos_adminorghr");
        DynamicObject sibling = Store.put("haos_adminorghr");
        Store.put("haos_adminorgstruct", "adminorg", top, "longnumber", "001");
        Store.put("haos_adminorgstruct", "adminorg", child, "longnumber", "001!002");
        // The sibling's longnumber "0010" begins with "001" but is not below top, so the subtree
        // match must respect the "!" separator and not a bare prefix.
        Store.put("haos_adminorgstruct", "adminorg", sibling, "longnumber", "0010");
        Object inTop = Store.put("tdcs_talentfile", "affiliateadminorg", top).getPkValue();
        Object inChild = Store.put("tdcs_talentfile", "affiliateadminorg", child).getPkValue();
        Object inSibling = Store.put("tdcs_talentfile", "affiliateadminorg", sibling).getPkValue();
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("tdcs_talentfilef7");
        parameter.setBillFormId("tdcs_talentfile");
        ListView list = (ListView) Forms.open(parameter, null);
        // Clicking top lists the files of top and of child (path 001!002) but not those of
        // sibling.
        list.treeNodeClick("treeview", ROOT, top.getPkValue().toString());
        assertEquals(Set.of(inTop, inChild), pks(list));
        list.treeNodeClick("treeview", top.getPkValue().toString(), child.getPkValue().toString());
        assertEquals(Set.of(inChild), pks(list));
        // Clicking the root itself, with an empty parent id, lifts the org filter.
        list.treeNodeClick("treeview", "", ROOT);
        assertEquals(Set.of(inTop, inChild, inSibling), pks(list));
        // an org the structure holds no record of lists its own files
        DynamicObject loose = Store.put("haos_adminorghr");
        Object inLoose = Store.put("tdcs_talentfile", "affiliateadminorg", loose).getPkValue();
        // This org has no structure row, so it gets no longnumber; clicking it still lists the one
        // file that points at it.
        list.treeNodeClick("treeview", ROOT, loose.getPkValue().toString());
        assertEquals(Set.of(inLoose), pks(list));
    }
}
