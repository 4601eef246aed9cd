/*
 * Builds query filters and organization results for one user, entity and permission item by
 * calling the platform permission service. getPermissionQFilter always uses the
 * TDCPermConstants.APP_ID_CADM application and adds an HR data-permission rule. getAllPermOrg
 * takes the application from its caller and passes the platform result back unchanged.
 */
package kd.tdc.tdcs.common.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.tdc.tdcs.common.constants.TDCPermConstants;

public class PermissionUtil {
    /**
     * 根据权限项标识获取数据权限过滤条件
     * @param entityNum 实体编码
     * @param userId 用户ID
     * @param permItemId 权限项标识
     * @return 过滤条件集合
     */
    public static List<QFilter> getPermissionQFilter(String entityNum, long userId, String permItemId) {
        List<QFilter> qFilters = new ArrayList<>(10);
        // A super user gets an empty list, so no restriction is added to a query built from it.
        boolean superUser = PermissionServiceHelper.isSuperUser(userId);
        if (superUser) {
            //是超级管理员
            return qFilters;
        }

        boolean permission = PermissionServiceHelper.checkPermission(userId, TDCPermConstants.APP_ID_CADM, entityNum, permItemId);
        if (!permission) {
            //无权限时使用恒假条件，数据为空
            QFilter nullFilter = new QFilter("1", "!=", 1);
            qFilters.add(nullFilter);
            return qFilters;
        }
        // With the right in place, the data rule is fetched by name through the HR service, using
        // the same user, application, entity and item plus a null last argument, and cast to
        // QFilter. The list then holds just that filter.
        QFilter dataRuleFilter = (QFilter) HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSDataPermissionService", "getDataRule", new Object[]{userId, TDCPermConstants.APP_ID_CADM, entityNum, permItemId, null});
        qFilters.add(dataRuleFilter);
        return qFilters;
    }

    /**
     * 获取人员在某应用下某实体某个权限项的所有有权限的组织
     *
     * @param appId      应用标识
     * @param entityNum  实体表单标识
     * @param userId     用户ID
     * @param permItemId 权限项标识
     * @return 有权限的组织结果
     */
    public static HasPermOrgResult getAllPermOrg(String appId, String entityNum, long userId, String permItemId) {
        return PermissionServiceHelper.getAllPermOrgs(userId, appId, entityNum, permItemId);

    }

}
