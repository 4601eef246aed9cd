// Stand-in for the host platform's TreeListModel: the tree of a tree list, and the query parameters of its nodes.
package kd.bos.mvc.list;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.entity.tree.TreeNode;

public class TreeListModel implements ITreeModel {
    private TreeNode root;
    private Object currentNodeId;
    private boolean rootVisible = true;
    private final Map<String, Object> queryParas = new HashMap<>();

    @Override
    public TreeNode getRoot() {
        return root;
    }

    @Override
    public void setRoot(TreeNode root) {
        this.root = root;
    }

    @Override
    public TreeNode createRootNode() {
        root = new TreeNode("", "8609760E-EF83-4775-A9FF-CCDEC7C0B689", "root", true);
        // the root is the focused node when a tree list opens
        currentNodeId = currentNodeId == null ? root.getId() : currentNodeId;
        root.setChildren(new java.util.ArrayList<>());
        return root;
    }

    @Override
    public void setRootVisable(boolean visible) {
        rootVisible = visible;
    }

    @Override
    public void setCurrentNodeId(Object nodeId) {
        currentNodeId = nodeId;
    }

    @Override
    public Object getCurrentNodeId() {
        return currentNodeId;
    }

    public Map<String, Object> getQueryParas() {
        return queryParas;
    }
}
