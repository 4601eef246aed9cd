/*
 * Loads an employee's performance records into the "entryentity" grid as locked rows and lets a
 * user holding the tenure modify permission edit, add and delete rows, then save or cancel.
 * afterBindData takes the employee id from the form's "employee" custom parameter, stores it in
 * the page cache and fills the grid through showPerformanceInfo. beforeDeleteRow collects the
 * primary keys of removed handler-entered rows into a Base64 list cached under "deleteRowIdList".
 * On a successful save, afterDoOperation hands the rows, the employee id and that list to
 * TENURE.save, then clears the list and refreshes. Choosing cancel asks for confirmation, and
 * confirmCallBack refreshes the form on Yes.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import com.google.common.collect.Lists;

import java.util.EventObject;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.TenureApplicationService;

@SuppressWarnings("unchecked")
public class PerformancePlugin extends HRDynamicFormBasePlugin {


    private static final TenureApplicationService TENURE = ServiceFactory.getService(TenureApplicationService.class);
    private static final String TDCS_PERFORMANCE = "tdcs_performance";
    /**
     * Column keys whose editability is switched per row; the constructor assigns this static list
     * again each time a plugin instance is created.
     */
    private static List<String> COLUMN_LIST;

    private static final String EDIT = "rowedit";
    private static final String SAVE = "rowsave";
    private static final String ADD_ROW = "addrow";
    private static final String DELETE_ROW = "deleterow";
    private static final String CANCEL = "cancel";
    /**
     * Source code of rows entered by a handler; only these rows become editable in edit mode and
     * may be deleted.
     */
    private static final String HANDLER_INPUT = "10";
    /**
     * Source code of system-entered rows; beforeDeleteRow refuses to delete them.
     */
    private static final String SYSTEM_INPUT = "20";
    /**
     * Permission item checked with app "cadm" and entity "cadm_tenure", both when the form is
     * bound and before each row operation.
     */
    private static final String MODIFY_LIMIT_ID = "4715a0df000000ac";
    /**
     * The operations that beforeDoOperation checks for permission; any other operation key passes
     * through unchecked.
     */
    private static final List<String> OPERATE_LIST = Lists.newArrayList(EDIT, SAVE, ADD_ROW, DELETE_ROW, CANCEL);

    private static final String CHECK_NAME = "checkname";
    private static final String RANGE_TYPE = "rangetype";
    private static final String CHECK_MODE = "checkmode";
    private static final String SCORE = "score";
    private static final String LEVEL = "level";
    private static final String SOURCE = "source";
    private static final String CHECK_START_DATE = "check_startdate";
    private static final String CHECK_END_DATE = "check_enddate";
    private static final String PERFORMANCE = "performance";

    public PerformancePlugin() {
        COLUMN_LIST = Lists.newArrayList(RANGE_TYPE, CHECK_NAME, "daterangefield", CHECK_MODE, SCORE, LEVEL, SOURCE);
    }

    /**
     * Field order for TableValueSetter; it must match the order of values in showPerformanceInfo's
     * addRow, where the last field, performance, gets the record id.
     */
    private static final String[] fieldArray = new String[]{CHECK_NAME, RANGE_TYPE, CHECK_MODE, SCORE, LEVEL, SOURCE, CHECK_START_DATE, CHECK_END_DATE, PERFORMANCE};

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Long employeeId = (Long) formShowParameter.getCustomParam("employee");
        this.getPageCache().put("employeeId",String.valueOf(employeeId));
        // Drops deletions cached by an earlier edit session so they are not sent with the next
        // save.
        this.getView().getPageCache().remove("deleteRowIdList");

        // 显示绩效信息
        showPerformanceInfo(employeeId);

        // 初始只显示编辑按钮
        getView().setVisible(true, EDIT);
        getView().setVisible(false, SAVE, ADD_ROW, DELETE_ROW, CANCEL);
        // Filling the grid happens in code, so the changed flag is reset here.
        this.getModel().setDataChanged(false);
        long currUserId = RequestContext.get().getCurrUserId();

        boolean hasPerm = PermissionServiceHelper.checkPermission(currUserId, "cadm", "cadm_tenure", MODIFY_LIMIT_ID);
        if (!hasPerm) {
            // Without the permission the edit button stays hidden, so the row buttons shown by
            // edit are never reached.
            this.getView().setVisible(Boolean.FALSE, new String[]{EDIT});
        }
    }


    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate)args.getSource();
        String key = formOperate.getOperateKey();
        if(!OPERATE_LIST.contains(key)) {
            return;
        }

        long currUserId = RequestContext.get().getCurrUserId();
        boolean hasPerm = PermissionServiceHelper.checkPermission(currUserId, "cadm", "cadm_tenure", MODIFY_LIMIT_ID);
        String systemType = "tdc-tdcs-formplugin";
        // The permission check does not return, so a cancel key still reaches the confirmation
        // below.
        if(!hasPerm){
            String message = ResManager.loadKDString("无" + "\"干部任期管理\"" + "的" + "\"修改\"" +"权限，请联系管理员。","PerformancePlugin_2",systemType,new Object[0]);
            this.getView().showErrorNotification(message);
            args.setCancel(true);
        }

        if(CANCEL.equals(key)) {
            String message = ResManager.loadKDString("点击确认将取消保存，确定不需要保存吗？","PerformancePlugin_5",systemType,new Object[0]);
            // The answer arrives in confirmCallBack under the callback id CANCEL.
            this.getView().showConfirm(message, MessageBoxOptions.OKCancel, new ConfirmCallBackListener(CANCEL, this));
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String callBackId = messageBoxClosedEvent.getCallBackId();
        // 取消
        if (CANCEL.equals(callBackId) && MessageBoxResult.Yes.equals(messageBoxClosedEvent.getResult())) {
            // Reloads the form through the refresh operation instead of keeping the edited rows.
            this.getView().invokeOperation("refresh");
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if (EDIT.equals(operateKey)) {
            getView().setVisible(true, SAVE, ADD_ROW, DELETE_ROW, CANCEL);
            getView().setVisible(false, EDIT);
            DynamicObject dataEntity = this.getModel().getDataEntity(true);
            DynamicObjectCollection dynamicObjectCollection = dataEntity.getDynamicObjectCollection("entryentity");
            // Row i is editable only when its source is "10"; a row with source "20" keeps every
            // column in COLUMN_LIST locked.
            for (int i = 0; i < dynamicObjectCollection.size(); i++) {
                Object source = this.getModel().getValue(SOURCE, i);
                this.getView().setEnable(HANDLER_INPUT.equals(source), i, COLUMN_LIST.toArray(new String[0]));
            }
        }
        if (SAVE.equals(operateKey)) {
            boolean success = afterDoOperationEventArgs.getOperationResult().isSuccess();
            if (!success) {
                return;
            }
            // afterBindData stored the id as a string; it is parsed back to a long for the save
            // call.
            String employeeId = this.getPageCache().get("employeeId");
            IDataModel model = this.getView().getModel();
            DynamicObject dataEntity = model.getDataEntity(true);
            DynamicObjectCollection entryEntity = dataEntity.getDynamicObjectCollection("entryentity");
            String deleteRowIdList = this.getView().getPageCache().get("deleteRowIdList");
            // With an empty entry and no deletions cached in deleteRowIdList there is nothing to save.
            if (CollectionUtils.isEmpty(entryEntity) && HRStringUtils.isEmpty(deleteRowIdList)) {
                return;
            }
            // The Base64 id list goes over as it is and is null when nothing was deleted.
            boolean save = TENURE.save(entryEntity,Long.parseLong(employeeId),deleteRowIdList);
            if (save) {
                this.getView().showSuccessNotification(ResManager.loadKDString("保存成功", "PerformancePlugin_0","tdc-tdcs-formplugin",new Object[0]));
            }else {
                this.getView().showErrorNotification(ResManager.loadKDString("保存失败", "PerformancePlugin_1","tdc-tdcs-formplugin",new Object[0]));
            }
            // Cleared whatever the save result, so the same ids are not sent again on the next
            // save.
            this.getView().getPageCache().remove("deleteRowIdList");
            this.getView().invokeOperation("refresh");
        }

    }

    @Override
    public void beforeDeleteRow(BeforeDeleteRowEventArgs e) {
        super.beforeDeleteRow(e);
        int[] selectRows = e.getRowIndexs();
        String deleteRowIdList = this.getView().getPageCache().get("deleteRowIdList");
        List<Object> idList;
        if (HRStringUtils.isEmpty(deleteRowIdList)) {
            idList = Lists.newArrayList();
        }else {
            // Ids from earlier delete actions in the same session are kept, so several deletions
            // add up until the next save.
            idList = (List<Object>) SerializationUtils.deSerializeFromBase64(deleteRowIdList);
        }
        List<Integer> nonDeleteSeq = Lists.newArrayList();
        for (int selectRow : selectRows) {
            DynamicObject dynamicObject = (DynamicObject) this.getModel().getValue(PERFORMANCE, selectRow);
            // A row with no linked performance record, such as one added in this session, has no
            // server id to collect.
            if (null == dynamicObject) {
                continue;
            }

            String source = (String)this.getModel().getValue(SOURCE, selectRow);
            if(SYSTEM_INPUT.equals(source)){
                // Stores the 1-based row number for the message, so selected indexes 0 and 2
                // become 1 and 3.
                nonDeleteSeq.add(selectRow + 1);
            } else {
                Object value = dynamicObject.getPkValue();
                if (null != value) {
                    idList.add(value);
                }
            }
        }
        // Ids are cached only when the delete goes ahead; a cancelled selection deletes nothing.
        if (idList.size() > 0 && CollectionUtils.isEmpty(nonDeleteSeq)){
            // Written only when no selected row is system-entered, because such a row cancels the
            // whole delete below.
            this.getView().getPageCache().put("deleteRowIdList",SerializationUtils.serializeToBase64(idList));
        }

        if (!CollectionUtils.isEmpty(nonDeleteSeq)) {
            String nonDeleteStr = nonDeleteSeq.toString();
            // A list [1, 3] prints as "[1, 3]"; dropping the brackets leaves "1, 3" for the {0}
            // placeholder.
            String replace = nonDeleteStr.replace("[", "").replace("]", "");
            this.getView().showErrorNotification(ResManager.loadKDString("第{0}行不允许删除，请确认后再删除。",
                    "PerformancePlugin_4","tdc-tdcs-formplugin",new Object[]{replace}));
            // One system-entered row in the selection blocks the whole delete, including the
            // handler-entered rows picked with it.
            e.setCancel(Boolean.TRUE);
        }

    }

    /**
     * 显示绩效信息
     *
     */
    private void showPerformanceInfo(long employeeId) {
        this.getModel().updateCache();
        AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
        // 打开 绩效表
        HRBaseServiceHelper helper = new HRBaseServiceHelper(TDCS_PERFORMANCE);
        // 获取人员条件
        QFilter qFilterPersonId = new QFilter("employee", "=", employeeId);
        QFilter[] qFilters = {qFilterPersonId};

        // 需要显示的字段
        String selectProperties = "id,employee,checktype,checkname,rangetype,check_startdate,check_enddate,checkmode,score,level,source";
        // 按照开始日期进行降序排列
        DynamicObject[] result = helper.query(selectProperties,qFilters,"check_startdate desc");

        // With no records the grid is left as it was bound.
        if (result.length == 0) {
            return;
        }

        // 有绩效数据时先清空分录
        model.deleteEntryData("entryentity");

        // 开启初始化行数据
        TableValueSetter tableValueSetter = new TableValueSetter(fieldArray);
        // Rows are created in bulk between beginInit and endInit; endInit comes after
        // batchCreateNewEntryRow, followed by a view update of the entry.
        model.beginInit();

        for (int i = 0; i < result.length; i++) {
            DynamicObject dynamicObject = result[i];
            tableValueSetter.addRow(
                    new Object[]{
                    dynamicObject.getString(CHECK_NAME),
                    dynamicObject.getString(RANGE_TYPE),
                    dynamicObject.getString(CHECK_MODE),
                    dynamicObject.getString(SCORE),
                    dynamicObject.getString(LEVEL),
                    dynamicObject.getString(SOURCE),
                    dynamicObject.getDate(CHECK_START_DATE),
                    dynamicObject.getDate(CHECK_END_DATE),
                    dynamicObject.get("id")
                    });
            // Row i of the grid matches result[i], so each loaded row starts with every column in
            // COLUMN_LIST disabled until edit unlocks rows by source.
            this.getView().setEnable(Boolean.valueOf(false), i, COLUMN_LIST.toArray(new String[0]));
        }
        // 批量创建行数据
        model.batchCreateNewEntryRow("entryentity",tableValueSetter);
        model.endInit();
        this.getView().updateView("entryentity");
    }
}
