// Stand-in for the host platform's IListView: what a plug-in sees of an open list.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;

public interface IListView extends IFormView {
    ListSelectedRowCollection getSelectedRows();

    void showOperationResult(OperationResult result);

    void showOperationResult(OperationResult result, String operateName);
}
