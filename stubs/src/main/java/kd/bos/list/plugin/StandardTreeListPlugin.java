// Stand-in for the host platform's StandardTreeListPlugin: the base of list plug-ins with a tree on the left.
package kd.bos.list.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.list.ITreeListView;
import kd.bos.list.events.BuildTreeListFilterEvent;

public class StandardTreeListPlugin extends AbstractListPlugin implements TreeNodeClickListener {
    protected ITreeListView treeListView;

    /** set by the host when it creates the plug-in */
    public void setTreeListView(ITreeListView treeListView) {
        this.treeListView = treeListView;
    }

    public ITreeListView getTreeListView() {
        return treeListView;
    }

    public ITreeModel getTreeModel() {
        return treeListView.getTreeModel();
    }

    public void initializeTree(EventObject e) {
    }

    public void initTreeToolbar(EventObject e) {
    }

    public void refreshNode(RefreshNodeEvent e) {
    }

    public void buildTreeListFilter(BuildTreeListFilterEvent e) {
    }
}
