/*
 * Node used while building a tree. Its id, name and isParent are fixed at construction, while its
 * child list starts empty and only grows through setTreeNodeBoList.
 */
package kd.tdc.tdcs.common.bo;

import java.util.ArrayList;
import java.util.List;

/**
 * 构建树时的节点及其子节点
 */
public class TreeNodeBo {
    private final String id;
    private final String name;
    private final boolean isParent;
    private final List<TreeNodeBo> treeNodeBoList = new ArrayList<>();

    public TreeNodeBo(String id, String name, boolean isParent) {
        this.id = id;
        this.name = name;
        this.isParent = isParent;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isParent() {
        return isParent;
    }

    /**
     * Returns the field itself rather than a copy, so any change made through this list changes
     * this node's children.
     */
    public List<TreeNodeBo> getTreeNodeBoList() {
        return treeNodeBoList;
    }

    /**
     * 添加一个子节点
     */
    public void setTreeNodeBoList(TreeNodeBo child) {
        treeNodeBoList.add(child);
    }
}
