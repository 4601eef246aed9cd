// Stand-in for the host platform's BillList: the grid of a list.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;

public interface BillList {
    ListSelectedRowCollection getSelectedRows();

    void refresh();
}
