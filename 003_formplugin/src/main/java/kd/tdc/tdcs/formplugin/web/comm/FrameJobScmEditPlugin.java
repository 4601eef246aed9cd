/*
 * Dialog for choosing the job system schemes managed by a frame and returning them to the calling
 * form. beforeBindData fills the prompt label with the name parameter, preselects framejobscm from
 * the jobscmIds parameter and switches to view status when the user lacks modify permission on
 * tdcs_commframe. On btnok, beforeDoOperation cancels the operation when nothing is selected;
 * afterDoOperation then hands the selection and the frame id back to the parent and closes the
 * dialog.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.tdc.tdcs.bussiness.application.BizObjApplycationService;
import kd.tdc.tdcs.common.constants.TDCPermConstants;

public class FrameJobScmEditPlugin extends AbstractFormPlugin {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners(new String[]{"btnok"});
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        Label label = this.getControl("labelap");
        // The name parameter is required; if it is absent, calling toString on null throws
        // NullPointerException.
        String name = customParams.get("name").toString();
        label.setText(ResManager.loadKDString("请设置由“{0}”管理的职位体系方案", "FrameJobScmEditPlugin_0", "tdc-tdcs-formplugin", name));
        Object jobscmIds = customParams.get("jobscmIds");
        if (jobscmIds != null){
            // Each element is parsed through its string form, so numeric and text ids both become
            // Long, e.g. "101" becomes 101L.
            List<Long> jobScmIds = ((List<?>) jobscmIds).stream().map(id -> Long.parseLong(id.toString())).collect(Collectors.toList());
            Long[] jobScmIdArr = jobScmIds.toArray(new Long[0]);
            // Setting an array of ids fills the multi-select field with those records.
            this.getModel().setValue("framejobscm", jobScmIdArr);
        }

        // 针对查看状态添加操作权限判断
        String appNum = BizObjApplycationService.queryBizAppNumberByBizObj("tdcs_commframe", "tdcs");
        // Checks the current user's modify permission in the app that owns tdcs_commframe; without
        // it the dialog opens read-only.
        boolean hasPerm = PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), appNum, "tdcs_commframe", TDCPermConstants.PERMITEM_MODIFY);
        if (!hasPerm) {
            this.getView().setStatus(OperationStatus.VIEW);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String opKey = formOperate.getOperateKey();
        if ("btnok".equals(opKey)) {
            DynamicObjectCollection framejobscm = this.getModel().getDataEntity().getDynamicObjectCollection("framejobscm");
            // Cancelling here stops the operation, so afterDoOperation never returns an empty
            // selection.
            if (CollectionUtils.isEmpty(framejobscm)) {
                this.getView().showTipNotification(ResManager.loadKDString("请按要求填写“管理体系方案“", "FrameJobScmEditPlugin_1", "tdc-tdcs-formplugin"));
                args.setCancel(true);
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        if ("btnok".equals(operateKey)) {
            Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
            Object id = customParams.get("id");
            DynamicObjectCollection framejobscm = this.getModel().getDataEntity().getDynamicObjectCollection("framejobscm");
            // 返回
            Map<String, Object> returnDataMap = new HashMap<>(4);
            // The parent receives the selected scheme rows themselves under jobscmIds, together
            // with the id parameter as frameId.
            returnDataMap.put("jobscmIds", framejobscm);
            returnDataMap.put("frameId", id);
            this.getView().returnDataToParent(returnDataMap);
            this.getView().close();
        }
    }
}
