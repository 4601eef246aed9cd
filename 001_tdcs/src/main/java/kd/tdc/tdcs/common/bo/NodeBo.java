/*
 * Holds one tree link: a node's own id and name together with its parent's id, name and number,
 * each with a plain getter and setter. The three-argument constructor fills only the parent
 * fields. The four-argument one fills the parent's id and name plus the node's own id and name,
 * and leaves parentNumber null.
 */
package kd.tdc.tdcs.common.bo;

/**
 * 树节点及其上级节点
 */
public class NodeBo {
    private String parentId;
    private String parentName;
    private String parentNumber;
    private String id;
    private String name;

    public NodeBo() {
    }

    /**
     * 只有上级节点（如专委会架构）的节点
     */
    public NodeBo(String parentId, String parentName, String parentNumber) {
        this.parentId = parentId;
        this.parentName = parentName;
        this.parentNumber = parentNumber;
    }

    /**
     * parentNumber stays null here. In TreeViewHelperTest a node built this way records one
     * parent-to-child edge, for example f1 to c1.
     */
    public NodeBo(String parentId, String parentName, String id, String name) {
        this.parentId = parentId;
        this.parentName = parentName;
        this.id = id;
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getParentNumber() {
        return parentNumber;
    }

    public void setParentNumber(String parentNumber) {
        this.parentNumber = parentNumber;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
