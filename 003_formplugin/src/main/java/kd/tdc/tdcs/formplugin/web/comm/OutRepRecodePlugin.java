/*
 * Card-entry page listing one employee's out report records, newest first. beforeBindData stores
 * the employee id and the tenure-leave flag in the page cache as strings and fills the rows.
 * afterDoOperation reacts to three operation keys. "newrecode" and "update" open the
 * tdcs_outreprecord form as a modal, in ADDNEW or EDIT status, with the cached employee. "delete"
 * only asks for confirmation. confirmCallBack then deletes the record behind the current row
 * through TenureApplicationService and refreshes the page. Both update and delete rely on the card
 * entry's current row to pick the record.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import java.util.EventObject;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.TenureApplicationService;

public class OutRepRecodePlugin extends HRDynamicFormBasePlugin {
    private static final String TDCS_OUTREPRECORD = "tdcs_outreprecord";
    private static final String OUT_REP_RECORD = "outreprecord";
    private static final String ATTACHMENT = "attachment";
    private static final String OUT_TYPE_PRIVATE = "outtypeprivate";
    private static final String OUT_TYPE_PUBLIC = "outtypepublic";
    private static final String OUT_TYPE = "outtype";
    /**
     * These are the fields read from tdcs_outreprecord; showOutInfo also follows dotted paths
     * under outdestid to get the destination names.
     */
    private static final String SELECT_FIELD = "recorddate,outdestid,outtype,outdecdate,returndecdate,outrealdate,returnrealdate,outreason,attachment";
    private static final String IS_TENURE_LEAVE = "isTenureLeave";
    private static final String BEFORE_DELETE = "beforeDelete";
    private final TenureApplicationService tenureApplicationService = ServiceFactory.getService(TenureApplicationService.class);

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Long employeeId = (Long)formShowParameter.getCustomParam("employee");
        String isTenureLeave = (String)formShowParameter.getCustomParam(IS_TENURE_LEAVE);
        // The page cache keeps only strings. Later operations parse the employee id back from
        // here. A missing "employee" parameter fails on toString.
        this.getPageCache().put("employee", employeeId.toString());
        this.getPageCache().put(IS_TENURE_LEAVE, isTenureLeave);
        // Setting VIEW status stops the loaded rows from being edited directly on this page. All
        // changes go through the modal record form.
        this.getView().setStatus(OperationStatus.VIEW);
        this.showOutInfo(employeeId);
        this.getModel().setDataChanged(false);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        AbstractOperate operate = (AbstractOperate)args.getSource();
        String operateKey = operate.getOperateKey();
        BaseShowParameter formShowParameter;
        // The employee id is parsed back from its cached string form, because the page cache holds
        // only strings.
        if ("newrecode".equals(operateKey) && args.getOperationResult().isSuccess()) {
            formShowParameter = new BaseShowParameter();
            formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            formShowParameter.setFormId(TDCS_OUTREPRECORD);
            formShowParameter.setStatus(OperationStatus.ADDNEW);
            formShowParameter.setCustomParam("employee", Long.parseLong(this.getPageCache().get("employee")));
            this.getView().showForm(formShowParameter);
        }

        if ("delete".equals(operateKey) && args.getOperationResult().isSuccess()) {
            // A successful "delete" operation does not remove anything itself. The removal happens
            // in confirmCallBack, and only after the user confirms this prompt under callback id
            // BEFORE_DELETE.
            this.getView().showConfirm(ResManager.loadKDString("是否确认要删除外出报告记录？", "OutRepRecodePlugin_1", "tdc-tdcs-formplugin", new Object[0]), MessageBoxOptions.OKCancel, new ConfirmCallBackListener(BEFORE_DELETE, this));
        }

        if ("update".equals(operateKey) && args.getOperationResult().isSuccess()) {
            formShowParameter = new BaseShowParameter();
            formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            formShowParameter.setFormId(TDCS_OUTREPRECORD);
            formShowParameter.setStatus(OperationStatus.EDIT);
            formShowParameter.setCustomParam("employee", Long.parseLong(this.getPageCache().get("employee")));
            // The current row decides which record is edited. Its outreprecord value points to the
            // stored record, and that record's id is passed both as the "id" custom parameter and
            // as the primary key to load.
            final int entryCurrentRowIndex = this.getModel().getEntryCurrentRowIndex("entryentity");
            DynamicObject dynamicObject = this.getModel().getEntryEntity("entryentity").get(entryCurrentRowIndex);
            long id = ((DynamicObject)dynamicObject.get(OUT_REP_RECORD)).getLong("id");
            formShowParameter.setCustomParam("id", id);
            formShowParameter.setPkId(id);
            formShowParameter.setCustomParam("operation", "edit");
            this.getView().showForm(formShowParameter);
        }

    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent evt) {
        super.confirmCallBack(evt);
        String callBackId = evt.getCallBackId();
        // The callback id is checked as well as the result, so confirmations raised under other
        // ids are ignored here.
        if (BEFORE_DELETE.equals(callBackId) && MessageBoxResult.Yes.equals(evt.getResult())) {
            // The current row is read again at confirm time, so the deleted record is whichever
            // row is current when the user answers.
            final int entryCurrentRowIndex = this.getModel().getEntryCurrentRowIndex("entryentity");
            DynamicObject dynamicObject = this.getModel().getEntryEntity("entryentity").get(entryCurrentRowIndex);
            long id = ((DynamicObject)dynamicObject.get(OUT_REP_RECORD)).getLong("id");
            this.tenureApplicationService.deleteOutRepRecord(id);
            this.getView().showSuccessNotification(ResManager.loadKDString("删除成功。", "OutRepRecodePlugin_2", "tdc-tdcs-formplugin", new Object[0]));
            // The changed flag is cleared before the refresh, so the reload does not treat the
            // page as holding unsaved edits.
            this.getModel().setDataChanged(false);
            this.getView().invokeOperation("refresh");
        }

    }

    private void showOutInfo(final long employeeId) {
        // Existing rows are removed first, so a reload after add, edit or delete rebuilds the list
        // and does not append duplicates.
        this.getModel().deleteEntryData("entryentity");
        String isTenureLeave = this.getPageCache().get(IS_TENURE_LEAVE);
        // Tenure-leave mode, flagged by "1", hides the fixed-row panel. Each row's buttons are
        // hidden through isshowbutton below.
        if ("1".equals(isTenureLeave)) {
            this.getView().setVisible(false, new String[]{"cardentryfixrowap"});
        }

        this.getModel().updateCache();
        HRBaseServiceHelper helper = new HRBaseServiceHelper(TDCS_OUTREPRECORD);
        QFilter qFilterPersonId = new QFilter("employee", "=", employeeId);
        QFilter[] qFilters = new QFilter[]{qFilterPersonId};
        // The sort on "recorddate desc" puts the most recent record in the first row.
        DynamicObject[] result = helper.query(SELECT_FIELD, qFilters, "recorddate desc");
        if (result.length == 0) {
            // With no records the entry stays empty, and the visibility flags below are never set.
            return;
        }
        // One row is created per record, and the returned indexes line up with the positions in
        // result.
        int[] rowIndex = this.getModel().batchCreateNewEntryRow("entryentity", result.length);
        CardEntry cardEntry = (CardEntry) this.getControl("entryentity");

        for(int i = 0; i < result.length; ++i) {
            DynamicObject dynamicObject = result[i];
            this.getModel().setValue(OUT_REP_RECORD, dynamicObject.getPkValue(), rowIndex[i]);
            // The destination reads as "country-city". For example, country "X" and city "Y" give
            // "X-Y".
            String countryAndCity = dynamicObject.getString("outdestid.country.name") + "-" + dynamicObject.getString("outdestid.name");
            this.getModel().setValue("destination", countryAndCity, rowIndex[i]);
            // Both type labels are shown first. Then outtype "1" hides the private label and "2"
            // hides the public label. Any other value keeps both visible.
            cardEntry.setChildVisible(true, rowIndex[i], new String[]{OUT_TYPE_PUBLIC, OUT_TYPE_PRIVATE});
            // The timeline flag counts down from the top row. With three records the rows get 2, 1
            // and 0, so only the last row gets 0. A single record gets 1.
            this.getModel().setValue("isshowtimelineouter", result.length == 1 ? 1 : result.length - 1 - i, rowIndex[i]);
            // In tenure-leave mode every row gets 0, which hides the per-row buttons.
            this.getModel().setValue("isshowbutton", "1".equals(isTenureLeave) ? 0 : 1, rowIndex[i]);
            if ("1".equals(dynamicObject.getString(OUT_TYPE))) {
                cardEntry.setChildVisible(false, rowIndex[i], new String[]{OUT_TYPE_PRIVATE});
            }

            if ("2".equals(dynamicObject.getString(OUT_TYPE))) {
                cardEntry.setChildVisible(false, rowIndex[i], new String[]{OUT_TYPE_PUBLIC});
            }

            // The attachment field is a multi-select base-data collection, so the ids of the
            // referenced base data are gathered into an array before being written into the row.
            MulBasedataDynamicObjectCollection dynamicObjects = (MulBasedataDynamicObjectCollection)dynamicObject.get(ATTACHMENT);
            this.getModel().setValue(ATTACHMENT, dynamicObjects.stream().map((value) -> {
                return value.get("fbasedataid.id");
            }).toArray(), rowIndex[i]);
        }
    }
}
