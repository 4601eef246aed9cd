// Stand-in for the host platform's TreeView: a tree control; clicks reach its tree-node listeners.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;

public class TreeView extends Control {
    private final List<TreeNodeClickListener> treeNodeClickListeners = new ArrayList<>();
    private final List<TreeNode> nodes = new ArrayList<>();
    private final TreeState treeState = new TreeState();
    private final List<String> expanded = new ArrayList<>();
    private boolean rootVisible = true;
    private TreeNode focusNode;

    /** what the tree shows as selected */
    public static class TreeState {
        private final List<String> selectedNodeId = new ArrayList<>();

        public List<String> getSelectedNodeId() {
            return selectedNodeId;
        }
    }

    public void addTreeNodeClickListener(TreeNodeClickListener listener) {
        treeNodeClickListeners.add(listener);
    }

    public void addNode(TreeNode node) {
        nodes.add(node);
    }

    public void addNodes(List<TreeNode> added) {
        if (added != null) {
            nodes.addAll(added);
        }
    }

    public void updateNode(TreeNode node) {
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i).getId().equals(node.getId())) {
                nodes.set(i, node);
            }
        }
    }

    public void deleteAllNodes() {
        nodes.clear();
    }

    public void deleteNodes(List<String> ids) {
        nodes.removeIf(node -> ids.contains(node.getId()));
    }

    public List<TreeNode> getNodes() {
        return nodes;
    }

    public void expand(String nodeId) {
        expanded.add(nodeId);
    }

    public void focusNode(TreeNode node) {
        focusNode = node;
        treeState.selectedNodeId.clear();
        if (node != null) {
            treeState.selectedNodeId.add(node.getId());
        }
    }

    public TreeState getTreeState() {
        return treeState;
    }

    public void setRootVisible(boolean rootVisible) {
        this.rootVisible = rootVisible;
    }

    /** a click on a node, by code or by a user: it becomes the selected node and reaches every listener */
    public void treeNodeClick(String parentId, String nodeId) {
        treeState.selectedNodeId.clear();
        treeState.selectedNodeId.add(nodeId);
        TreeNodeEvent event = new TreeNodeEvent(this, parentId, nodeId);
        for (TreeNodeClickListener listener : new ArrayList<>(treeNodeClickListeners)) {
            listener.treeNodeClick(event);
            if (event.isCancel()) {
                return;
            }
        }
    }
}
