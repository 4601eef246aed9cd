/*
 * Checks that the member picker list shows only members with userstatus "1" who belong to the
 * committees under the selected tree node. The list can be narrowed by a commorg parameter when it
 * opens and then by clicks on tree nodes. The setup builds one org type, one enabled frame, two
 * current-version committees C0 and C1, and three members, one of whom has exited.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Forms;
import kd.bos.host.Store;
import kd.bos.mvc.list.ListView;

class CommOrgUserF7EditTest {
    /**
     * Collects each row's name into a set, so the assertions do not depend on row order.
     */
    private static Set<String> names(ListView list) {
        return list.rows().stream().map(r -> r.getString("name")).collect(Collectors.toSet());
    }

    @Test
    void pickerListFollowsTheCommitteeTree() {
        Store.clear();
        DynamicObject type = Store.put("tdcs_commorgtype", "index", 1, "number", "T1");
        DynamicObject frame = Store.put("tdcs_commframe", "name", "Frame", "number", "F1", "enable", "1");
        DynamicObject[] comms = new DynamicObject[2];
        for (int i = 0; i < 2; i++) {
            comms[i] = Store.put("tdcs_commorg", "name", "C" + i, "commframe", frame, "commorgtype", type, "iscurrentversion", true);
        }
        Store.put("tdcs_commorguser", "name", "active0", "comm", comms[0], "userstatus", "1");
        Store.put("tdcs_commorguser", "name", "exited0", "comm", comms[0], "userstatus", "0");
        Store.put("tdcs_commorguser", "name", "active1", "comm", comms[1], "userstatus", "1");

        // opened on a committee: its active members only
        Map<String, Object> params = new HashMap<>();
        // With commorg set to C0, exited0 is dropped because its status is "0", and active1 is
        // dropped because it belongs to C1.
        params.put("commorg", comms[0].getPkValue());
        ListView list = Forms.openList("tdcs_commorguserf7", params);
        assertEquals(Set.of("active0"), names(list));
        // a frame node: active members of its committees, as for a committee node
        list.treeNodeClick("treeview", "8609760E-EF83-4775-A9FF-CCDEC7C0B689", frame.getPkValue().toString());
        // In the preceding click, the frame's id is the node id and the fixed id passed as its
        // parent is the same one clicked as the root node at 104. Both clicks give active0 and
        // active1, while exited0 stays hidden at every level.
        assertEquals(Set.of("active0", "active1"), names(list));
        // the root: active members of permitted committees
        list.treeNodeClick("treeview", "", "8609760E-EF83-4775-A9FF-CCDEC7C0B689");
        assertEquals(Set.of("active0", "active1"), names(list));
    }
}
