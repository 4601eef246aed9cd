/*
 * Opens the publisher form read-only unless a new record is being created. ADDNEW keeps its
 * status, and any other requested status, such as EDIT, becomes VIEW after the base class runs.
 */
package kd.tdc.tdcs.formplugin.web.coordination;

import kd.bos.bill.OperationStatus;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * <h3> 调度协同发布方管理 编辑页面插件</h3>
 */
public class CoordinationPublisherEdit extends HRDataBaseEdit {
    @Override
    public void preOpenForm(PreOpenFormEventArgs args) {
        super.preOpenForm(args);

        OperationStatus status = args.getFormShowParameter().getStatus();

        if (!status.equals(OperationStatus.ADDNEW)) {
            args.getFormShowParameter().setStatus(OperationStatus.VIEW);
        }
    }
}
