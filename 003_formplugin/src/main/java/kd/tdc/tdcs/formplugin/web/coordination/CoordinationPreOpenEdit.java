/*
 * Opens the coordination task form read-only: after the base class handles the pre-open event, the
 * requested status is always replaced with VIEW.
 */
package kd.tdc.tdcs.formplugin.web.coordination;

import kd.bos.bill.OperationStatus;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * <h3> 调度协同任务(虚拟任务) 编辑页面插件</h3>
 */
public class CoordinationPreOpenEdit extends HRDataBaseEdit {
    @Override
    public void preOpenForm(PreOpenFormEventArgs args) {
        super.preOpenForm(args);
        args.getFormShowParameter().setStatus(OperationStatus.VIEW);
    }
}
