// Stand-in for the host platform's ITreeModel: the model behind a tree list.
package kd.bos.entity.datamodel;

import kd.bos.entity.tree.TreeNode;

public interface ITreeModel {
    TreeNode getRoot();

    void setRoot(TreeNode root);

    TreeNode createRootNode();

    void setRootVisable(boolean visible);

    void setCurrentNodeId(Object nodeId);

    Object getCurrentNodeId();
}
