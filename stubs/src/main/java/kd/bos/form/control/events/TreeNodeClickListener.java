// Stand-in for the host platform's TreeNodeClickListener: told of tree-node clicks.
package kd.bos.form.control.events;

public interface TreeNodeClickListener {
    default void treeNodeClick(TreeNodeEvent evt) {
    }
}
