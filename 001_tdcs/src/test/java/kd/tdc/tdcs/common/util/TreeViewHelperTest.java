/*
 * Builds a committee tree from NodeBo links and checks the order and nesting of its nodes. It also
 * checks that CommUtils.appendIds joins ids with commas.
 */
package kd.tdc.tdcs.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.entity.tree.TreeNode;
import kd.tdc.tdcs.common.bo.NodeBo;

class TreeViewHelperTest {

    @Test
    void buildsFrameBranchesWithNestedCommittees() {
        // Two chained links, f1 to c1 and c1 to c2, form the path f1, c1, c2. f2 is a head built
        // with only parent fields, so it gets no children.
        NodeBo top = new NodeBo("f1", "Frame", "c1", "Board");
        NodeBo child = new NodeBo("c1", "Board", "c2", "Panel");
        Map<String, List<NodeBo>> byParent = new HashMap<>();
        CommUtils.setFatherNodeListMap(top, byParent);
        CommUtils.setFatherNodeListMap(child, byParent);
        List<NodeBo> heads = new ArrayList<>();
        heads.add(top);
        heads.add(new NodeBo("f2", "Empty frame", "002"));

        TreeNode root = new TreeViewHelper(new TreeNode("", "root", "root"), heads, byParent).doInitTreeView();

        // The order f1, c1, c2, f2 shows the first head's whole branch comes before the second
        // head. Panel, read three levels down, confirms c2 sits under c1 under f1.
        assertEquals(List.of("f1", "c1", "c2", "f2"), CommUtils.getAllTreeIdFromTreeNode(root.getChildren()));
        assertEquals("Panel", root.getChildren().get(0).getChildren().get(0).getChildren().get(0).getText());
        assertEquals("1,2", CommUtils.appendIds(List.of(1L, 2L)));
    }
}
