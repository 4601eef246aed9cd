/*
 * Modal form plugin that adds or edits one out report record for the employee passed in the
 * "employee" custom parameter. beforeBindData writes that employee into the model, applies the
 * date limits and switches the buttons by form status. propertyChanged re-applies the limits
 * whenever any of the four date fields changes, which keeps each departure date from passing its
 * matching return date. On "addorupdate" the parent view must first grant "savepermission". Only
 * then does this form save, tell the parent, refresh it and close itself.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.DateEdit;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

public class OutRepRecodeAddPlugin extends HRDynamicFormBasePlugin {
    private static final String OUT_DEC_DATE = "outdecdate";
    private static final String RETURN_DEC_DATE = "returndecdate";
    private static final String OUT_REAL_DATE = "outrealdate";
    private static final String RETURN_REAL_DATE = "returnrealdate";

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // The cast unboxes into a primitive, so opening the form without an "employee" parameter
        // throws here.
        long employeeId = (Long) formShowParameter.getCustomParam("employee");
        this.getView().getModel().setValue("employee", employeeId);
        // The limits are applied once at bind time so that a record opened for editing starts with
        // bounds that match its stored dates.
        setDateRange();
        // In ADDNEW and EDIT the form shows save and cancel and hides close. The VIEW branch below
        // does the reverse, and any other status leaves the buttons untouched.
        if (OperationStatus.EDIT.equals(this.getView().getFormShowParameter().getStatus()) || OperationStatus.ADDNEW.equals(this.getView().getFormShowParameter().getStatus())) {
            this.getView().setVisible(false, new String[]{"close"});
            this.getView().setVisible(true, new String[]{"cancel"});
            this.getView().setVisible(true, new String[]{"save"});
        }

        if (OperationStatus.VIEW.equals(this.getView().getFormShowParameter().getStatus())) {
            this.getView().setVisible(true, new String[]{"close"});
            this.getView().setVisible(false, new String[]{"cancel"});
            this.getView().setVisible(false, new String[]{"save"});
        }

        // This clears the changed flag after the employee has been set by code, so that value is
        // not counted as an unsaved user edit.
        this.getModel().setDataChanged(false);
    }

    /**
     * The four date fields are listed here; a change to any other field does not recompute the
     * limits.
     */
    public void propertyChanged(PropertyChangedArgs e) {
        List<String> dateList = Arrays.asList(OUT_DEC_DATE, RETURN_DEC_DATE, OUT_REAL_DATE, RETURN_REAL_DATE);
        if (dateList.contains(e.getProperty().getName())) {
            this.setDateRange();
        }

    }

    /**
     * The dates are bounded in two pairs: declared out and declared return, then real out and real
     * return. Each date limits its partner. For example, a declared out date of 10 May makes 10
     * May the earliest date that declared return accepts, and a declared return of 20 May makes 20
     * May the latest that declared out accepts. When a partner is empty, the bound is set to an
     * extreme far-past or far-future Date, which in effect removes the limit.
     */
    private void setDateRange() {
        Date outDecDate = (Date)this.getModel().getValue(OUT_DEC_DATE);
        Date returnDecDate = (Date)this.getModel().getValue(RETURN_DEC_DATE);
        Date outRealDate = (Date)this.getModel().getValue(OUT_REAL_DATE);
        Date returnRealDate = (Date)this.getModel().getValue(RETURN_REAL_DATE);
        DateEdit dateEdit = (DateEdit)this.getControl(RETURN_DEC_DATE);
        if (outDecDate != null) {
            dateEdit.setMinDate(outDecDate);
        } else {
            // An extreme negative millisecond value puts the minimum far in the past, so any date
            // can be picked.
            dateEdit.setMinDate(new Date(-9223372036854775807L));
        }

        DateEdit outerDecDateEdit = (DateEdit)this.getControl(OUT_DEC_DATE);
        if (returnDecDate != null) {
            outerDecDateEdit.setMaxDate(returnDecDate);
        } else {
            // Long.MAX_VALUE milliseconds puts the maximum far in the future.
            outerDecDateEdit.setMaxDate(new Date(Long.MAX_VALUE));
        }

        DateEdit returnRealDateEdit = (DateEdit)this.getControl(RETURN_REAL_DATE);
        if (outRealDate != null) {
            returnRealDateEdit.setMinDate(outRealDate);
        } else {
            returnRealDateEdit.setMinDate(new Date(-9223372036854775807L));
        }

        DateEdit outRealDateEdit = (DateEdit)this.getControl(OUT_REAL_DATE);
        if (returnRealDate != null) {
            outRealDateEdit.setMaxDate(returnRealDate);
        } else {
            outRealDateEdit.setMaxDate(new Date(Long.MAX_VALUE));
        }

    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate operate = (AbstractOperate)args.getSource();
        String operateKey = operate.getOperateKey();
        if ("addorupdate".equals(operateKey)) {
            // The parent view must grant "savepermission" before this form saves anything. If it
            // refuses, every message it returns is shown.
            OperationResult operationResult = this.getView().getParentView().invokeOperation("savepermission");
            if (operationResult.isSuccess()) {
                FormShowParameter formShowParameter = this.getView().getFormShowParameter();
                long employeeId = (Long) formShowParameter.getCustomParam("employee");
                // The employee is written again from the show parameter just before saving, so the
                // saved record always carries the employee this form was opened for.
                this.getView().getModel().setValue("employee", employeeId);
                OperationResult operationResultSave = this.getView().invokeOperation("save");
                if (operationResultSave.isSuccess()) {
                    this.getView().getParentView().showSuccessNotification(ResManager.loadKDString("保存成功。", "OutRepRecodeAddPlugin_0", "tdc-tdcs-formplugin", new Object[0]));
                    // The parent is refreshed so that its list reloads and shows the record just
                    // saved.
                    this.getView().getParentView().invokeOperation("refresh");
                    // The notification and the refresh were issued on the parent view from within
                    // this form's request, and this call sends those pending actions to the client
                    // before this form closes.
                    this.getView().sendFormAction(this.getView().getParentView());
                    this.getView().close();
                } else {
                    List<IOperateInfo> operateInfos = operationResultSave.getAllErrorOrValidateInfo();
                    if (!CollectionUtils.isEmpty(operateInfos) && operateInfos.size() == 1) {
                        this.getView().showErrorNotification(operateInfos.get(0).getMessage());
                    }
                }
            } else {
                List<IOperateInfo> allErrorOrValidateInfo = operationResult.getAllErrorOrValidateInfo();
                allErrorOrValidateInfo.forEach(iOperateInfo -> this.getView().showErrorNotification(iOperateInfo.getMessage()));
            }
        }

    }
}
