// Stand-in for the host platform's ITreeListView: a list with a tree on its left.
package kd.bos.list;

import kd.bos.entity.datamodel.ITreeModel;

public interface ITreeListView extends IListView {
    ITreeModel getTreeModel();
}
