/*
 * Runs a list batch operation in two passes: a validation-only pass executed on the server with
 * its transaction cancelled, then the real pass invoked again from the list.
 * callValidatorBeforeDoOperation cancels the user's click, marks the option with isopcancel "1"
 * and executes the operation; cancelOpBeforeExecuteOperationTransaction, called from the operation
 * service plugin, sees that flag and cancels the transaction. handleValidateResult then invokes
 * the operation again when nothing failed, shows errors when every row failed, or opens a confirm
 * page when only some rows failed. Confirming that page reaches doOperationClosedCallBack, which
 * drops the failed rows and invokes the operation again with isopcancel "0". The page cache
 * carries state between these calls: the original option variables and the serialized failing
 * primary keys.
 */
package kd.tdc.tdcs.bussiness.formservice.batchconfirm;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRExportHeadObject;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * Subclasses must supply the partial-failure handling and the export heads and rows for the
 * confirm page; the other hooks return false so the default behaviour runs.
 */
public abstract class BatchConfirmBaseFormService implements IBatchConfirmFormService{
    public BatchConfirmBaseFormService(){}

    @Override
    public void callValidatorBeforeDoOperation(final BeforeDoOperationEventArgs beforeDoOperationEventArgs,final String operateKey,final AbstractFormPlugin formPlugin)  {
        FormOperate operate = (FormOperate) beforeDoOperationEventArgs.getSource();
        String opKey = operate.getOperateKey();
        // Only the operation this service was called for is intercepted; other operations on the
        // same list pass through untouched.
        if (!HRStringUtils.equals(operateKey, opKey)) {
            return;
        }
        String isOpCancel = operate.getOption().getVariableValue("isopcancel", null);
        // An empty flag means this is the user's first click; a later invocation carries "0" and
        // is let through, so the real operation runs.
        if (HRStringUtils.isEmpty(isOpCancel)) {
            IListView listView = (IListView)formPlugin.getView();
            ListSelectedRowCollection selectedRows = listView.getSelectedRows();
            // Cancels the client operation so nothing is committed until the validation result is
            // known.
            beforeDoOperationEventArgs.setCancel(true);
            OperateOption operateOption = operate.getOption();
            // The original option variables are saved per operation key so
            // doOperationClosedCallBack, which starts from a fresh OperateOption, can rebuild
            // them.
            listView.getPageCache().put(opKey + "_optionVariable", SerializationUtils.toJsonString(operateOption.getVariables()));
            // run the operation only for validation; the transaction is cancelled on the service side
            operateOption.setVariableValue("isopcancel", "1");
            String formId = ((ListShowParameter)listView.getFormShowParameter()).getBillFormId();
            // Executes against the list's bill form with the selected primary keys; validators
            // report failures in the result while the service-side plugin cancels the transaction.
            OperationResult preOpResult = OperationServiceHelper.executeOperate(operate.getOperateKey(), formId, selectedRows.getPrimaryKeyValues(), operateOption);
            this.handleValidateResult(preOpResult, operate, formPlugin);
        }
    }

    @Override
    public void cancelOpBeforeExecuteOperationTransaction(final BeforeOperationArgs args, final AbstractOperationServicePlugIn plugIn) {
        OperateOption option = plugIn.getOption();
        String isOpCancel = option.getVariableValue("isopcancel", null);
        // Only the exact value "1" cancels; an absent flag or "0" lets the transaction run.
        if (HRStringUtils.equals(isOpCancel, "1")) {
            args.setCancel(true);
        }
    }

    @Override
    public void doOperationClosedCallBack(final Object returnData,final String opKey,final AbstractFormPlugin formPlugin) {
        Map<String, Object> result = (Map)returnData;
        // Continues only when the confirm page returned a map whose iscofirm entry is true;
        // closing the page any other way leaves the operation undone.
        if (!CollectionUtils.isEmpty(result) && (Boolean)result.get("iscofirm")) {
            IListView listView = (IListView)formPlugin.getView();
            String failPkIdString = listView.getPageCache().get("failpkid");
            // Failed keys are cached only in the some-fail branch of handleValidateResult;
            // removing them means the operation runs on the passing rows, e.g. 5 selected with 2
            // failing leaves 3.
            if (!HRStringUtils.isEmpty(failPkIdString)) {
                List<Object> failPkIds = (List)SerializationUtils.deSerializeFromBase64(failPkIdString);
                List<ListSelectedRow> failRows = failPkIds.stream().map(ListSelectedRow::new).collect(Collectors.toList());
                ListSelectedRowCollection selectedRows = listView.getSelectedRows();
                selectedRows.removeAll(failRows);
            }
            OperateOption option = OperateOption.create();
            // Subclass values are set first, so a cached original variable with the same name
            // overrides them, and isopcancel is forced to "0" last.
            this.setClosedCallBackOperateOption(returnData, option);
            String optionVariableCache = listView.getPageCache().get(opKey + "_optionVariable");
            if (HRStringUtils.isNotEmpty(optionVariableCache)) {
                Map<String, String> optionVariables = SerializationUtils.fromJsonString(optionVariableCache, Map.class);
                // The ishasright entry from the first pass is not carried over into the second.
                optionVariables.remove("ishasright");
                optionVariables.forEach(option::setVariableValue);
            }
            option.setVariableValue("isopcancel", "0");
            listView.invokeOperation(opKey, option);
        }

    }

    /**
     * Hook for subclasses to copy values from the confirm page's returned data into the
     * second-pass option; it does nothing by default.
     */
    public void setClosedCallBackOperateOption(final Object returnData,final OperateOption option) {
    }

    /**
     * 操作之后刷新一下列表
     *
     * @param args
     * @param formPlugin
     */
    @Override
    public void refreshAfterDoOperation(final AfterDoOperationEventArgs args,final AbstractFormPlugin formPlugin) {
        BillList billList = (BillList)formPlugin.getControl("billlistap");
        if (billList == null) {
            return;
        }
        OperationResult operationResult = args.getOperationResult();
        if (operationResult != null) {
            if (operationResult.isSuccess()) {
                billList.refresh();
            } else {
                // A failed operation refreshes the list only when more than one row was selected;
                // a failure on a single row, or a null result, leaves the list as it is.
                if (billList.getSelectedRows().size() > 1) {
                    billList.refresh();
                }
            }
        }
    }

    @Override
    public void doOperationConfirmCallBack(final AbstractFormPlugin formPlugin) {
    }

    /**
     * These two hooks return true when a subclass has fully handled the outcome; the default false
     * lets handleValidateResult run its own branch.
     */
    protected boolean handleValidateResultForAllSuccess(final OperationResult operationResult,final FormOperate operate, final AbstractFormPlugin formPlugin) {
        return false;
    }
    protected boolean handleValidateResultForAllFail(final OperationResult operationResult,final FormOperate operate, final AbstractFormPlugin formPlugin) {
        return false;
    }
    /**
     * Required hook for partial failure, given the total and failing counts; returning false falls
     * back to the standard confirm page from showBatchConfirmPageDefault.
     */
    protected abstract boolean handleValidateResultForSomeFail(final OperationResult operationResult, final FormOperate operate, final int allRowsSize, final int failSize,final AbstractFormPlugin formPlugin);

    /**
     * Export heads and rows are used only by showBatchConfirmPageDefault.
     */
    protected abstract List<HRExportHeadObject>  createExcelHeadData(final FormOperate operate);

    protected abstract List<Map<String, Object>>  createExcelExportData(final OperationResult operationResult, final FormOperate operate, final AbstractFormPlugin formPlugin);

    private void handleValidateResult(final OperationResult operationResult, final FormOperate operate, final AbstractFormPlugin formPlugin) {
        IListView listView = (IListView)formPlugin.getView();
        // Clears failing keys from an earlier attempt, so only this pass's failures can be cached.
        listView.getPageCache().remove("failpkid");
        ListSelectedRowCollection selectedRows = listView.getSelectedRows();
        // Failures are counted per distinct primary key, so a row with several messages counts
        // once; messages on rows A, A and B give failSize 2.
        List<Object> failPkId = operationResult.getAllErrorOrValidateInfo().stream().map(IOperateInfo::getPkValue).distinct().collect(Collectors.toList());
        int failSize = failPkId.size();
        int allRowsSize = selectedRows.size();
        if (failSize == 0) {
            if (!this.handleValidateResultForAllSuccess(operationResult, operate, formPlugin)) {
                OperateOption option = operate.getOption();
                // Setting the flag to "0" lets the new invocation pass
                // callValidatorBeforeDoOperation and skip the service-side cancel.
                option.setVariableValue("isopcancel", "0");
                listView.invokeOperation(operate.getOperateKey(), option);
            }
        } else if (failSize == allRowsSize) {
            if (!this.handleValidateResultForAllFail(operationResult, operate, formPlugin)) {
                this.showValidateErrorMessage(operationResult, operate);
            }
        } else {
            // Keys are cached Base64-serialized so doOperationClosedCallBack can drop these rows
            // if the user confirms.
            String failPkIdString = SerializationUtils.serializeToBase64(failPkId);
            listView.getPageCache().put("failpkid", failPkIdString);
            if (!this.handleValidateResultForSomeFail(operationResult, operate, allRowsSize, failSize, formPlugin)) {
                this.showBatchConfirmPageDefault(operationResult, operate, allRowsSize, failSize, formPlugin);
            }
        }
    }

    /**
     * 批量的确认页面标准实现
     *
     * @param operationResult
     * @param operate
     * @param allRowsSize
     * @param failSize
     * @param formPlugin
     */
    private void showBatchConfirmPageDefault(final OperationResult operationResult, final FormOperate operate, final int allRowsSize, final int failSize, final AbstractFormPlugin formPlugin) {
        String opName = operate.getOperateName().getLocaleValue();
        String allNumLbl = ResManager.loadKDString("共选择{0}条数据，其中：", "BatchConfirmBaseFormService_0", "tdc-tdcs-business", new Object[]{allRowsSize});
        // The passing count is the selection minus the failures: 5 selected with 2 failing shows
        // "3" as fit and "2" as skipped.
        String fitNumLbl = String.valueOf(allRowsSize - failSize);
        String fitLbl = ResManager.loadKDString("条符合条件，可操作{0}", "BatchConfirmBaseFormService_1", "tdc-tdcs-business", new Object[]{opName});
        String noFitNumLbl = String.valueOf(failSize);
        String noFitLbl = ResManager.loadKDString("条不符合条件，将为你跳过", "BatchConfirmBaseFormService_2", "tdc-tdcs-business");
        String excelName = ResManager.loadKDString("{0}操作确认数据", "BatchConfirmBaseFormService_3", "tdc-tdcs-business", new Object[]{opName});
        String finalLbl = ResManager.loadKDString("{0}选中的数据，确定要继续吗？", "BatchConfirmBaseFormService_4", "tdc-tdcs-business", new Object[]{opName});
        List<HRExportHeadObject> headDataList = this.createExcelHeadData(operate);
        List<Map<String, Object>> exportDataList = this.createExcelExportData(operationResult, operate, formPlugin);
        FormShowParameter confirmPage = ConfirmPageUtil.getBatchConfirmPage(allNumLbl, fitNumLbl, fitLbl, noFitNumLbl, noFitLbl, finalLbl, excelName, exportDataList, headDataList);
        // The close callback carries the operation key as its action id, which identifies the
        // operation to resume when the page closes.
        confirmPage.setCloseCallBack(new CloseCallBack(formPlugin, operate.getOperateKey()));
        confirmPage.setCaption(ResManager.loadKDString("操作确认", "BatchConfirmBaseFormService_5", "tdc-tdcs-business"));
        formPlugin.getView().showForm(confirmPage);
    }

    protected void showValidateErrorMessage(final OperationResult operationResult,final FormOperate operate) {
        IListView listView = (IListView)operate.getView();
        List<IOperateInfo> allErrorOrValidateInfo = operationResult.getAllErrorOrValidateInfo();
        if (CollectionUtils.isEmpty(allErrorOrValidateInfo)) {
            return;
        }

        String firstErrorMsg = this.getErrorMsg(allErrorOrValidateInfo.get(0));
        // Compares the trimmed messages rather than the raw ones, so rows whose text differs only
        // before the separator still count as one error.
        boolean isExistsDifferentError = allErrorOrValidateInfo.stream().map(this::getErrorMsg).anyMatch((errorMsg) -> {
            return !HRStringUtils.equals(errorMsg, firstErrorMsg);
        });
        // Differing errors open the full per-row result; a single shared error is shown once as a
        // notification.
        if (isExistsDifferentError) {
            listView.showOperationResult(operationResult, operate.getOperateName().getLocaleValue());
        } else {
            listView.showErrorNotification(firstErrorMsg);
        }

    }

    public String getErrorMsg(final IOperateInfo operateInfo) {
        String infoMessage = operateInfo.getMessage();
        String colon = ResManager.loadKDString("：", "BatchConfirmBaseFormService_6", "tdc-tdcs-business");
        String splitFlag = colon + " ";
        // Looks for the localized colon followed by a space; a separator at the very start of the
        // message is ignored.
        int index = infoMessage.indexOf(splitFlag);
        if (index > 0 && index < infoMessage.length() - 1) {
            String[] splitArrays = infoMessage.split(splitFlag);
            // Only exactly two parts trim the message, and split treats the separator as a regular
            // expression. The result starts one character after the separator's start, so with a
            // one-character colon, "Bill 001： status invalid" gives " status invalid" with its
            // leading space. A message containing two separators is returned whole.
            return splitArrays.length == 2 ? infoMessage.substring(index + 1) : infoMessage;
        } else {
            return infoMessage;
        }
    }
}
