/*
 * Fills a platform tree view from flat node data in two passes. First, each NodeBo in bolist
 * becomes a top node taken from its parent id and name, and fartherNodeListMap supplies the
 * children under each id, which constructTree follows recursively into TreeNodeBo trees. Then
 * treeviewLoad copies those trees as TreeNode children under root. initTreeView reads treeModel,
 * so it needs the first constructor. The second constructor sets root directly, so doInitTreeView
 * can build under a given node.
 */
package kd.tdc.tdcs.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.entity.tree.TreeNode;
import kd.tdc.tdcs.common.bo.NodeBo;
import kd.tdc.tdcs.common.bo.TreeNodeBo;

public class TreeViewHelper {
    private ITreeModel treeModel;
    private List<NodeBo> bolist;
    /**
     * Maps a parent id to the NodeBos directly below it. An id with no entry ends the recursion in
     * constructTree.
     */
    private Map<String, List<NodeBo>> fartherNodeListMap;
    private TreeNode root;

    public TreeViewHelper(ITreeModel treeModel, List<NodeBo> bolist, Map<String, List<NodeBo>> fartherNodeListMap) {
        this.treeModel = treeModel;
        this.bolist = bolist;
        this.fartherNodeListMap = fartherNodeListMap;
    }

    public TreeViewHelper(TreeNode root, List<NodeBo> bolist, Map<String, List<NodeBo>> fartherNodeListMap) {
        this.bolist = bolist;
        this.fartherNodeListMap = fartherNodeListMap;
        this.root = root;
    }

    public TreeNode initTreeView() {
        // get root node
        TreeNode treeRoot = treeModel.getRoot();
        // A missing root, or one without an id, is replaced by a newly created root node.
        if (treeRoot == null ||treeRoot.getId()==null){
            treeRoot=treeModel.createRootNode();
        }
        // The root's present children are deleted before rebuilding, so repeated calls don't stack
        // a second copy of the nodes.
        if(treeRoot.getChildren().size()>0){
            // Clear subnode data
            List<String> childIdFromTreeNode = CommUtils.getChildIdFromTreeNode(treeRoot);
            for (String treeId : childIdFromTreeNode) {
                treeRoot.deleteChildNode(treeId);
            }
        }
        // root must be set before doInitTreeView, which attaches every new node to it.
        root = treeRoot;
        doInitTreeView();
        treeModel.setRoot(root);
        treeModel.setRootVisable(true);
        treeModel.setCurrentNodeId(root.getId());
        return root;
    }

    public TreeNode doInitTreeView() {
        List<TreeNodeBo> listTreeNodeBo = getTreeNodeBos();
        if(listTreeNodeBo.size()>0){
            treeviewLoad(listTreeNodeBo);
        }
        return root;
    }

    public List<TreeNodeBo> getTreeNodeBos() {
        List<TreeNodeBo> listTreeNodeBo = new ArrayList<>(bolist.size());
        for (NodeBo nodeBo : bolist) {
            // The top node takes its id and name from the NodeBo's parent fields, not its own. Its
            // children are looked up in the map under that parent id.
            TreeNodeBo rootBo = new TreeNodeBo(nodeBo.getParentId(), nodeBo.getParentName(), false);
            constructTree(rootBo, nodeBo.getParentId());
            listTreeNodeBo.add(rootBo);
        }
        return listTreeNodeBo;
    }

    private void constructTree(TreeNodeBo parentBo, String parentId) {
        if (Objects.isNull(parentId) || Objects.isNull(fartherNodeListMap.get(parentId))) {
            return;
        }
        List<NodeBo> nodeBoList = fartherNodeListMap.get(parentId);
        for (NodeBo nodeBo: nodeBoList) {
            TreeNodeBo treeNodeBo = new TreeNodeBo(nodeBo.getId(), nodeBo.getName(), false);
            // Each child is handed to setTreeNodeBoList on its parent, then expanded with its own
            // children from the map.
            parentBo.setTreeNodeBoList(treeNodeBo);
            constructTree(treeNodeBo, nodeBo.getId());
        }
    }

    private void treeviewLoad(List<TreeNodeBo> listTreeNodeBo) {
        root.setIsOpened(true);
        for (TreeNodeBo bo : listTreeNodeBo) {
            // Each top node hangs directly under root and is shown opened, with isParent false.
            TreeNode treeNode = new TreeNode(root.getId(), bo.getId(), bo.getName(), false);
            root.addChild(treeNode);
            treeNode.setIsOpened(true);
            setTreeNode(treeNode, bo, bo.getId());
        }
    }
    private void setTreeNode(TreeNode fatherNode, TreeNodeBo bo, String id) {
        if(bo.getTreeNodeBoList()==null||bo.getTreeNodeBoList().size()==0){
            return;
        }
        for (TreeNodeBo treeNodeBo : bo.getTreeNodeBoList()) {
            // id is passed down unchanged, so a child with the top node's id is skipped at every
            // depth. For example, top node A with a child A two levels down shows no second A.
            if (Objects.equals(treeNodeBo.getId(), id)) {
                continue;
            }
            // Below the top level the isParent flag is copied from the TreeNodeBo; constructTree
            // creates each one with false.
            TreeNode tn = new TreeNode(fatherNode.getId(), treeNodeBo.getId(), treeNodeBo.getName(), treeNodeBo.isParent());
            fatherNode.addChild(tn);
            setTreeNode(tn, treeNodeBo, id);
        }
    }


}
