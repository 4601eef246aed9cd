/*
 * Forces the message object form to open in VIEW status, whatever status the caller asked for,
 * once the base class has handled the pre-open event.
 */
package kd.tdc.tdcs.formplugin.web.coordination;

import kd.bos.bill.OperationStatus;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * <h3> 报文对象表 编辑页面插件</h3>
 */
public class CoordinationMsgEdit extends HRDataBaseEdit {
    @Override
    public void preOpenForm(PreOpenFormEventArgs args) {
        super.preOpenForm(args);
        args.getFormShowParameter().setStatus(OperationStatus.VIEW);
    }
}
