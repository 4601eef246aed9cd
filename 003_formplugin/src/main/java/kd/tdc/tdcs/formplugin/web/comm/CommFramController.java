/*
 * Narrows the records this basedata control offers to those whose mainorg lies in organisations
 * the current user may view under the tdcs_commframe view permission, and adds the app's
 * data-permission filters. The business object key comes from the list's entity id or, for an F7
 * field, from the host form id. That key is used to look up the app id and app number that the
 * permission calls need.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import kd.bos.base.AbstractBasedataController;
import kd.bos.context.RequestContext;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BaseDataCustomControllerEvent;
import kd.bos.list.BillList;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.application.BizObjApplycationService;
import kd.tdc.tdcs.bussiness.application.external.ExternalService;
import kd.tdc.tdcs.common.constants.TDCPermConstants;

/**
 * 地区机构基础数据控制器
 */
public class CommFramController extends AbstractBasedataController {

    @Override
    public void buildBaseDataCoreFilter(BaseDataCustomControllerEvent evt) {
        super.buildBaseDataCoreFilter(evt);
        // 获取当前业务对象标识
        String bizObjName = "";
        // Only BillList and BasedataEdit sources yield a key. Any other source leaves the key
        // empty.
        if (evt.getSource() instanceof BillList) {
            bizObjName = ((BillList) evt.getSource()).getEntityId();
        } else if (evt.getSource() instanceof BasedataEdit) {
            bizObjName = ((BasedataEdit) evt.getSource()).getView().getFormShowParameter().getFormId();
        }

        if (HRStringUtils.isEmpty(bizObjName)) {
            // An empty key adds a mainorg filter on the single id 0L. Execution then continues, so
            // the permission lookups below still receive the empty key.
            evt.addQFilter(new QFilter("mainorg", "in", 0L));
        }

        // 按当前用户有权限的组织过滤
        HasPermOrgResult result = PermissionServiceHelper.getAllPermOrgs(Long.valueOf(RequestContext.get().getCurrUserId()), BizObjApplycationService.queryBizAppIdByBizObj(bizObjName, TDCPermConstants.APP_ID_TDCS), "tdcs_commframe", TDCPermConstants.PERMITEM_VIEW);
        // Users with permission on all orgs get no mainorg restriction here. Others are limited to
        // the org ids the permission service returns.
        if (!result.hasAllOrgPerm()) {
            evt.addQFilter(new QFilter("mainorg", "in", result.getHasPermOrgs()));
        }

        // 构建数据权限
        String appNum = BizObjApplycationService.queryBizAppNumberByBizObj(bizObjName, "tdcs");
        evt.addQFilters(ExternalService.buildDataPermFilters(appNum, "tdcs_commframe"));

    }
}
