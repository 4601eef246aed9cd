/*
 * A list plugin for community-organization member records. It fills the "roletext" column with
 * each row's role names and caches the ids an export should cover. It also limits the "disabled"
 * (member exit) operation to one selected row. After that operation succeeds, it opens the
 * "tdcs_commuserdisabled" modal with the chosen ids and date bounds. The modal's return arrives in
 * closedCallBack under the USER_DISABLED action id, which shows a message, writes an op log and
 * refreshes the list. The plugin also passes "commOrgId" on to opened bills and puts "commOrgName"
 * in the list caption. When "hiddenflexpanelap" is "Yes", it hides the left panel and several
 * header fields.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.DynamicTextColumnDesc;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.external.BosLogService;
import kd.tdc.tdcs.bussiness.domain.commorguser.service.CommOrgUserDomainService;
import kd.tdc.tdcs.bussiness.formservice.FormCommonService;
import kd.tdc.tdcs.common.util.CommonUtils;

public class CommOrgUserListPlugin extends HRCoreBaseBillList {
    private final FormCommonService formCommonService = ServiceFactory.getService(FormCommonService.class);
    private final BosLogService bosLogService = ServiceFactory.getService(BosLogService.class);
    private final CommOrgUserDomainService commOrgUserDomainService = ServiceFactory.getService(CommOrgUserDomainService.class);

    private final Log logger = LogFactory.getLog(CommOrgUserListPlugin.class);
    /**
     * The action id that ties the exit modal's close callback, set in afterDoOperation, to the
     * handling in closedCallBack.
     */
    private final static String USER_DISABLED = "user_disabled";

    @Override
    public void packageData(PackageDataEvent event) {
        super.packageData(event);
        if (event.getSource() instanceof DynamicTextColumnDesc) {
            DynamicTextColumnDesc column = (DynamicTextColumnDesc) event.getSource();
            if (column.getFieldKey().equals("roletext")) {
                // Runs one query per rendered row, loading the "commrole" fields for that row's
                // primary key.
                DynamicObject rowData = commOrgUserDomainService.queryOne("commrole",event.getRowData().getPkValue());
                DynamicObjectCollection commRole = rowData.getDynamicObjectCollection("roleentry");
                if (!CollectionUtils.isEmpty(commRole)) {
                    String[] roleName = commRole.stream()
                            .map(role -> role.getString("commrole.name"))
                            .toArray(String[]::new);
                    // The role-name array and ";" go to HRStringUtils.arrayToString, and the
                    // result replaces the cell text. Rows with no role entries keep their default
                    // value.
                    String strName = HRStringUtils.arrayToString(roleName, ";");
                    event.setFormatValue(strName);
                }
            }
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate source = (FormOperate) args.getSource();
        String operateKey = source.getOperateKey();
        if (HRStringUtils.equals(operateKey, "exportlistbyselectfields")) {
            List<Object> selectIds;
            ListSelectedRowCollection selectedRows  = this.getSelectedRows();
            // With nothing selected, the export covers every row of the current list. Otherwise it
            // covers only the selected rows.
            if (selectedRows.size() == 0) {
                 selectIds = this.getCurrentListAllRowCollection().stream()
                        .map(ListSelectedRow::getPrimaryKeyValue).collect(Collectors.toList());
            }else {
                 selectIds = this.getSelectedRows().stream()
                        .map(ListSelectedRow::getPrimaryKeyValue).collect(Collectors.toList());
            }

            // The ids are stored Base64-serialised under "exportIds", where the export step can
            // read them back.
            this.getView().getPageCache().put("exportIds", SerializationUtils.serializeToBase64(selectIds));
        }
        if (HRStringUtils.equals(operateKey, "disabled")) {
            ListSelectedRowCollection selectedRows = this.getSelectedRows();
            // Only more than one row is blocked here; an empty selection still reaches the
            // operation.
            if (selectedRows.size() > 1) {
                this.getView().showErrorNotification(ResManager.loadKDString(
                        "仅可选择单个成员操作成员退出。",
                        "CommOrgUserListPlugin_5", "tdc-tdcs-formplugin"
                        ));
                args.setCancel(true);
            }
        }
    }

    @Override
    public void beforeShowBill(BeforeShowBillFormEvent event) {
        super.beforeShowBill(event);
        // Copies "commOrgId" from this list's own show parameter onto the bill being opened. The
        // value may be null.
        Object commOrg =  this.getView().getFormShowParameter().getCustomParam("commOrgId");
        BillShowParameter parameter = event.getParameter();
        parameter.setCustomParam("commOrgId",commOrg);
        // 设置页面打开方式
        parameter.getOpenStyle().setShowType(ShowType.Modal);
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        ListShowParameter showParameter = (ListShowParameter) e.getSource();
        showParameter.setListentimerElapsed(true);
        // The organization name fills the {0} slot of the caption.
        if (showParameter.getCustomParams().get("commOrgName") != null){
            String caption = ResManager.loadKDString(
                    "{0}-成员",
                    "CommOrgUserListPlugin_6", "tdc-tdcs-formplugin",
                    showParameter.getCustomParams().get("commOrgName")
            );
            showParameter.setCaption(caption);
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        Object hiddenFlag = this.getView().getFormShowParameter().getCustomParam("hiddenflexpanelap");
        if (hiddenFlag != null) {
            // Only the exact text "Yes" triggers the hiding, and the check is case-sensitive.
            if("Yes".equals(hiddenFlag.toString())) {
                dealContrlStyleAndVisible();
                //隐藏左侧单据头的字段
                this.getView().setVisible(false, "comm_name","creator_name", "creator_number",
                        "createtime", "modifier_name", "modifier_number", "modifytime","changedescription");
            }
        }
    }

    /**
     * Hides "flexpanelap" and pushes a style to "flexpanelap1". The style sets a zero margin under
     * "m" and a 1px border under "b", each on all four sides.
     */
    private void dealContrlStyleAndVisible() {

        this.getView().setVisible(false,"flexpanelap");
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> style = new HashMap<>();
        Map<String, Object> margin = new HashMap<>();
        Map<String, Object> border = new HashMap<>();
        //外边距
        margin.put("l", "0px");
        margin.put("r", "0px");
        margin.put("t", "0px");
        margin.put("b", "0px");
        //边框
        border.put("l", "1px_solid_#d9d9d9");
        border.put("r", "1px_solid_#d9d9d9");
        border.put("t", "1px_solid_#d9d9d9");
        border.put("b", "1px_solid_#d9d9d9");

        style.put("m", margin);
        style.put("b", border);

        map.put("s", style);

        //基本容器区域需要更新这个属性
        this.getView().updateControlMetadata("flexpanelap1",map);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);

        String operateKey = afterDoOperationEventArgs.getOperateKey();
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        // A missing operation result is treated as a success.
        boolean success = operationResult == null || operationResult.isSuccess();

        if (HRStringUtils.equals(operateKey, "close") && success) {
            this.getView().returnDataToParent("CommOrgUserClose");
            this.getView().close();
        }

        if (HRStringUtils.equals(operateKey, "disabled") && success) {
            // Without an operation result the selected rows are the ones that succeeded.
            List<Object> successPkIds = operationResult == null ? this.getSelectedRows().stream()
                    .map(ListSelectedRow::getPrimaryKeyValue).collect(Collectors.toList()) : operationResult.getSuccessPkIds();
            DynamicObject[] commUsers = commOrgUserDomainService.query("userstatus,joindate,quitdate", new QFilter[]{new QFilter("id", "in", successPkIds)});

            // Rows whose userstatus is "0" or "00" count as already exited. The method stops only
            // when every queried row is one of these. An empty id list also gives 0 == 0 and takes
            // this path.
            List<DynamicObject> collect = Arrays.stream(commUsers).filter(item ->("0".equals(item.getString("userstatus")) ||("00".equals(item.getString("userstatus")))) ).collect(Collectors.toList());
            if (collect.size() == commUsers.length) {

                this.getView().showErrorNotification(ResManager.loadKDString(
                        "成员已退出，不可重复操作",
                        "CommOrgUserListPlugin_1", "tdc-tdcs-formplugin"
                        ));
                bosLogService.recordsSimpleOpLog(
                        ResManager.loadKDString("失效","CommOrgUserListPlugin_2", "tdc-tdcs-formplugin"),
                        ResManager.loadKDString("失效失败","CommOrgUserListPlugin_4", "tdc-tdcs-formplugin"),
                        "tdcs_commorguser"
                );
                return;
            }
            // The empty case has returned above, so commUsers has at least one row from here on.
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("tdcs_commuserdisabled");
            showParameter.setCaption(ResManager.loadKDString("成员退出",
                    "CommOrgUserListPlugin_0", "tdc-tdcs-formplugin"));
            showParameter.setCustomParam("selectIds", successPkIds);
            // Both date bounds come from the first queried row and are formatted as yyyy-MM-dd.
            // The one-row rule in beforeDoOperation makes that row the chosen member.
            showParameter.setCustomParam("minDate", HRDateTimeUtils.format(commUsers[0].getDate("joindate"), "yyyy-MM-dd"));
            showParameter.setCustomParam("maxDate", HRDateTimeUtils.format(commUsers[0].getDate("quitdate"), "yyyy-MM-dd"));
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            showParameter.setCloseCallBack(new CloseCallBack(this,USER_DISABLED));
            this.getView().showForm(showParameter);
        }

    }
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);

        String actionId = closedCallBackEvent.getActionId();
        if (HRStringUtils.equals(actionId, USER_DISABLED)) {
            // The modal's return data is read as a map with "result", "msg", "title" and
            // "failMsgList". A null "result" ends here without a message, log or refresh.
            Map<String, Object> returnData = CommonUtils.castMap(closedCallBackEvent.getReturnData(), String.class);
            Object result = returnData.get("result");
            if (result == null) {
                return;
            }
            // "result" is cast to Boolean, so a value of any other type throws ClassCastException.
            if ((Boolean) result) {
                this.getView().showSuccessNotification((String) returnData.get("msg"));
                bosLogService.recordsSimpleOpLog(
                        ResManager.loadKDString("失效","CommOrgUserListPlugin_2", "tdc-tdcs-formplugin"),
                        ResManager.loadKDString("失效成功","CommOrgUserListPlugin_3", "tdc-tdcs-formplugin"),
                        "tdcs_commorguser"
                );
            } else {
                //标题不为空时弹bos提供备注说明窗
                String title = (String) returnData.get("title");
                // An empty title gives a plain error notification. Otherwise the title and the
                // "failMsgList" strings go to the shared result dialog.
                if (HRStringUtils.isEmpty(title)) {
                    logger.info(" CommOrgUserListPlugin showErrorNotification ");
                    this.getView().showErrorNotification((String) returnData.get("msg"));
                } else {
                    logger.info(" CommOrgUserListPlugin showBosDefaultOperationResult ");
                    formCommonService.showBosDefaultOperationResult(title, CommonUtils.castList(returnData.get("failMsgList"), String.class), this.getView());
                }
                bosLogService.recordsSimpleOpLog(
                        ResManager.loadKDString("失效","CommOrgUserListPlugin_2", "tdc-tdcs-formplugin"),
                        ResManager.loadKDString("失效失败","CommOrgUserListPlugin_4", "tdc-tdcs-formplugin"),
                        "tdcs_commorguser"
                );
            }
            // The list refreshes after both success and failure.
            this.getView().invokeOperation("refresh");
        }
    }
}
