/*
 * Forces the form this plugin is attached to into view status just before data binding, after the
 * base class's own beforeBindData handling has run.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

/**
 *  规避信息插件.
 *      主要目的是为了单据设置为查看态。
 */
public class AvoidInfoPlugin extends HRDynamicFormBasePlugin {

    //表单数据绑定前
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);

        //设置表单为查看状态
        this.getView().setStatus(OperationStatus.VIEW);
    }
}
