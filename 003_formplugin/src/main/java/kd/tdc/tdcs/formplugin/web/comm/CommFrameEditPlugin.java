/*
 * Edit form for a regional organisation record. It limits the mainorg F7 picker to organisations
 * the user may view, and after a successful saveandredirect it closes itself. It then opens the
 * tdcs_commorg list in a new main tab, passing the saved record's id, name and framejobscm ids as
 * custom parameters. registerListener must attach this plugin to the mainorg control for
 * beforeF7Select to be called.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.BizObjApplycationService;
import kd.tdc.tdcs.bussiness.application.CommOrgApplicationService;
import kd.tdc.tdcs.common.constants.TDCPermConstants;
import kd.tdc.tdcs.common.util.CommUtils;

/**
 *  地区机构单据插件.
 */
public class CommFrameEditPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {

    // logger
    private static final Log logger = LogFactory.getLog(CommFrameEditPlugin.class);

    /**
     * Obtained once per plugin instance in the constructor and used to reload the saved record by
     * id.
     */
    private final CommOrgApplicationService commOrgApplicationService;

    public CommFrameEditPlugin() {
        commOrgApplicationService = ServiceFactory.getService(CommOrgApplicationService.class);
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // 注册行政组织的f7弹出
        BasedataEdit mainorg = (BasedataEdit) this.getControl("mainorg");
        // This plugin is the listener, so beforeF7Select below receives mainorg's F7 events.
        mainorg.addBeforeF7SelectListener(this);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        // 获取当前操作
        String operateKey = args.getOperateKey();
        // A null or failed result skips the redirect, as does any operation key other than
        // saveandredirect.
        OperationResult operationResult = args.getOperationResult();

        // 仅在保存并跳转成功后执行下面操作
        if ((operationResult != null && operationResult.isSuccess()) && "saveandredirect".equals(operateKey)) {
            // 获取单据ID
            Object id = this.getModel().getValue("id");
            // Reloads the saved record to read its name and framejobscm collection. Element 0 is
            // read without a length check, so the id must resolve to a stored record.
            DynamicObject[] dynamicObjects = commOrgApplicationService.getCommFrameById(id);
            String name = dynamicObjects[0].getString("name");

            // 构建查询数据
            ListShowParameter showParameter = new ListShowParameter();
            // 设置功能标识
            showParameter.setBillFormId("tdcs_commorg");
            // 设置页面样式
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);

            // 自定义参数
            Map<String, Object> paramMap = new HashMap<>(4);
            paramMap.put("id", id);
            paramMap.put("name", name);
            DynamicObjectCollection framejobscm = dynamicObjects[0].getDynamicObjectCollection("framejobscm");
            // The framejobscm multi-basedata collection goes through CommUtils.appendMulitBaseId
            // with ';' as the separator to form one string parameter.
            paramMap.put("framejobscmId", CommUtils.appendMulitBaseId(framejobscm, ";"));
            // 设置自定义参数
            showParameter.setCustomParams(paramMap);

            // The edit view is closed first, and the list is then shown on the parent view.
            // sendFormAction on the parent sends the showForm queued there to the client.
            this.getView().close();
            // 构建页面
            this.getView().getParentView().showForm(showParameter);
            this.getView().sendFormAction(this.getView().getParentView());
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String name = beforeF7SelectEvent.getProperty().getName();
        // Only the mainorg property is filtered. Other F7 fields keep their default options.
        if (HRStringUtils.equals(name, "mainorg")) {
            String entityId = this.getView().getEntityId();
            String appId = BizObjApplycationService.queryBizAppIdByBizObj(entityId, TDCPermConstants.APP_ID_TDCS);
            HasPermOrgResult result = PermissionServiceHelper.getAllPermOrgs(Long.valueOf(RequestContext.get().getCurrUserId()), appId, "tdcs_commframe", TDCPermConstants.PERMITEM_VIEW);
            if (!result.hasAllOrgPerm()) {
                // The filter is on id because the picker lists organisations themselves. Users
                // with all-org permission see the unfiltered list.
                beforeF7SelectEvent.getCustomQFilters().add(new QFilter("id", "in", result.getHasPermOrgs()));
            }
        }
    }
}
