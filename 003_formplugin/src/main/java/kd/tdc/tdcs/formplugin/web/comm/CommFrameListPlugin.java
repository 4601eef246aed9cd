/*
 * List of regional organisation records. Bills opened from the list appear as modal dialogs.
 * Clicking the total column, or a successful donothing operation, opens the tdcs_commorg list in a
 * new main tab for the chosen row. That tab gets the row id, name and framejobscm ids, and a page
 * id built from this page id, the form id and the row key, so each record has a stable tab id. A
 * successful addframejobscm opens tdcs_framejobscm modally with the row's current line ids. Its
 * setframejobscm close callback runs jobscmlogandperm and, only if that succeeds, writes the
 * returned ids into the record chosen by the dialog and saves it.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.Donothing;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.CommFrameApplicationService;
import kd.tdc.tdcs.bussiness.application.CommOrgApplicationService;
import kd.tdc.tdcs.common.util.CommUtils;

/**
 *  地区机构列表插件.
 */
public class CommFrameListPlugin extends AbstractListPlugin {

    /**
     * Both services are fetched from ServiceFactory in the constructor, once per plugin instance.
     */
    private final CommOrgApplicationService commOrgApplicationService;
    private final CommFrameApplicationService commFrameApplicationService;

    public CommFrameListPlugin() {
        commOrgApplicationService = ServiceFactory.getService(CommOrgApplicationService.class);
        commFrameApplicationService = ServiceFactory.getService(CommFrameApplicationService.class);
    }

    // 列表单据打开之前事件
    @Override
    public void beforeShowBill(BeforeShowBillFormEvent e) {
        super.beforeShowBill(e);
        // 获取单据交互参数载体
        BillShowParameter parameter = e.getParameter();
        // Every bill opened from this list, new or existing, is shown modally.
        parameter.getOpenStyle().setShowType(ShowType.Modal);
    }

    // 列表超链接事件
    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        super.billListHyperLinkClick(args);
        // 根据点击列表的单元格列和列表事件判断事件是否由“总数”事件触发
        String key = args.getFieldName();
        // Only the total column is redirected. Clicks on other columns keep the default hyperlink
        // behaviour.
        if ("total".equals(key)) {
            // 取消默认超链接行为
            args.setCancel(true);
            // 构建查询数据
            ListShowParameter showParameter = new ListShowParameter();
            // 设置功能标识
            showParameter.setBillFormId("tdcs_commorg");
            // 设置页面样式
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);

            // 自定义参数
            Map<String, Object> paramMap = new HashMap<>(4);
            HyperLinkClickEvent hyperLinkClickEvent = args.getHyperLinkClickEvent();
            // The click source is cast to BillList, and the id and name come from its currently
            // selected row.
            BillList billList = (BillList) hyperLinkClickEvent.getSource();
            ListSelectedRow listSelectedRowInfo = billList.getCurrentSelectedRowInfo();
            paramMap.put("id", listSelectedRowInfo.getPrimaryKeyValue());
            paramMap.put("name", listSelectedRowInfo.getName());
            // The record is reloaded for its framejobscm collection. Element 0 is read unchecked,
            // so the row key must resolve to a stored record.
            DynamicObject[] dynamicObjects = commOrgApplicationService.getCommFrameById(listSelectedRowInfo.getPrimaryKeyValue());
            DynamicObjectCollection framejobscm = dynamicObjects[0].getDynamicObjectCollection("framejobscm");
            paramMap.put("framejobscmId", CommUtils.appendMulitBaseId(framejobscm, ";"));
            // 设置自定义参数
            showParameter.setCustomParams(paramMap);
            // 设置弹窗唯一ID
            showParameter.setPageId(this.getView().getPageId() + "_" + "tdcs_commorg" + "_" + listSelectedRowInfo.getPrimaryKeyValue());
            // 显示唯一表单
            this.getView().showForm(showParameter);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        // 获取当前操作
        String operateKey = args.getOperateKey();
        // The branches below fire only when the result is non-null and successful, so a failed
        // operation opens nothing.
        OperationResult operationResult = args.getOperationResult();
        // 空操作，作为跳板
        if ("donothing".equals(operateKey) && (operationResult != null && operationResult.isSuccess())) {
            // 构建查询数据
            ListShowParameter showParameter = new ListShowParameter();
            // 设置功能标识
            showParameter.setBillFormId("tdcs_commorg");
            // 设置页面样式
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            // 获取单据交互参数载体
            Donothing source =(Donothing) args.getSource();
            // args.getSource() is cast to Donothing to reach the list focus row. The
            // addframejobscm branch relies on the same cast.
            DynamicObject[] dynamicObjects = commOrgApplicationService.getCommFrameById(source.getListFocusRow().getPrimaryKeyValue());

            // 自定义参数
            Map<String, Object> paramMap = new HashMap<>(4);
            paramMap.put("id", source.getListFocusRow().getPrimaryKeyValue());
            paramMap.put("name", source.getListFocusRow().getName());
            DynamicObjectCollection framejobscm = dynamicObjects[0].getDynamicObjectCollection("framejobscm");
            paramMap.put("framejobscmId", CommUtils.appendMulitBaseId(framejobscm, ";"));
            // 设置自定义参数
            showParameter.setCustomParams(paramMap);
            // 设置弹窗唯一ID
            showParameter.setPageId(this.getView().getPageId() + "_" + "tdcs_commorg" + "_" + source.getListFocusRow().getPrimaryKeyValue());
            // 显示唯一表单
            this.getView().showForm(showParameter);
        }

            // Each operation key matches at most one branch, so a call opens at most one form.
            if ("addframejobscm".equals(operateKey) && (operationResult != null && operationResult.isSuccess())) {
                FormShowParameter showParameter = new FormShowParameter();
                showParameter.setFormId("tdcs_framejobscm");
                showParameter.getOpenStyle().setShowType(ShowType.Modal);

                    Donothing source = (Donothing)args.getSource();

                    // 自定义参数
                    Map<String, Object> paramMap = new HashMap<>(4);
                    // Loads the focused record through commFrameApplicationService and reads
                    // element 0 without a length check.
                    DynamicObject commFrameObj = commFrameApplicationService.getCommFrameById(source.getListFocusRow().getPrimaryKeyValue())[0];
                    // 主条线ID
                    List<Long> jobscmIds = commFrameObj.getDynamicObjectCollection("framejobscm").stream().map(f -> (f.getLong("fbasedataid_id"))).collect(Collectors.toList());
                    // fbasedataid_id holds each line's basedata id. For a record with no lines,
                    // the jobscmIds key is left out of the parameters entirely.
                    if (!CollectionUtils.isEmpty(jobscmIds)) {
                        paramMap.put("jobscmIds", jobscmIds);
                    }
                    // 地区机构ID
                    paramMap.put("id", source.getListFocusRow().getPrimaryKeyValue());
                    paramMap.put("name", source.getListFocusRow().getName());
                    showParameter.setCustomParams(paramMap);

                    // The callback id setframejobscm routes the dialog's return data to the
                    // matching branch of closedCallBack.
                    showParameter.setCloseCallBack(new CloseCallBack(this,"setframejobscm"));
                    getView().showForm(showParameter);
            }
    }


    @Override
    public void closedCallBack(ClosedCallBackEvent args) {
        super.closedCallBack(args);
        // A clearSelected callback resets the list selection.
        if (HRStringUtils.equals("clearSelected", args.getActionId())) {
            this.clearSelection();
        }
        if (HRStringUtils.equals("setframejobscm", args.getActionId())) {
            // The return data is cast to a map. A null return ends the handler with no operation
            // run and no update made.
            Map<String, Object> returnDataMap = (Map<String, Object>) args.getReturnData();
            if (returnDataMap == null) {
                return;
            }
            // jobscmlogandperm runs on this list view before any write. A null or failed result
            // returns early, so the record is not changed.
            OperationResult result = this.getView().invokeOperation("jobscmlogandperm");
            if (!(result != null && result.isSuccess())) {return;}
            Object jobscmIds = returnDataMap.get("jobscmIds");

            // The record to update is the frameId from the dialog's return data, not the list's
            // focus row.
            Object frameId = returnDataMap.get("frameId");
            // 查询对应的框架信息并更新
            DynamicObject commFrameObj = commFrameApplicationService.getCommFrameById(frameId)[0];
            // framejobscm is replaced by the returned jobscmIds value as a whole, then persisted
            // through update.
            commFrameObj.set("framejobscm", jobscmIds);
            // 后台更新信息
            commFrameApplicationService.update(commFrameObj);
        }
    }
}
