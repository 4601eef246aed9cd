// Stand-in for the host platform's IListView: the view of a list.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;

public interface IListView extends IFormView {
    ListSelectedRowCollection getSelectedRows();

    ListSelectedRowCollection getCurrentListAllRowCollection();

    ControlFilters getControlFilters();

    void refresh();

    void clearSelection();

    Object getFocusRowPkId();

    String getBillFormId();

    void showOperationResult(OperationResult result, String operateName);
}
