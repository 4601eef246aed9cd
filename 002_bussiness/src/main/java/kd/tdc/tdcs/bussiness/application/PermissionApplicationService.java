/*
 * Provides static helpers that turn the current user's permissions into QFilters or booleans for
 * queries. Function permission becomes a constant-true or constant-false filter. Data rules and
 * admin-org scopes come from remote hrcs services, and business-org scopes come from
 * PermissionServiceHelper. Each helper reads the user from RequestContext, so it needs a request
 * context on the calling thread.
 */
package kd.tdc.tdcs.bussiness.application;

import kd.bos.context.RequestContext;
import kd.bos.entity.AppMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgResult;

/**
 * 权限处理
 */
public class PermissionApplicationService {

	/**
	 * 人才管理中人才云业务视图
	 */
	private static final String tdcViewType = "34";

	/**
	 * 功能权限
	 */
	public static QFilter functionPermissionQFilter(String appNum,String entityName,String permItemId){
		// Checks the current user's permission item on this entity within the given app.
		boolean permission = PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), appNum, entityName, permItemId);
		if (permission){
			// Constant filters let callers add this result to a query without branching: "1 = 1"
			// keeps every row and "1 = 0" keeps none.
			return new QFilter("1", "=",1);
		}
		return new QFilter("1", "=",0);
	}
	
	public static boolean isFunctionPermission(String appNum,String entityName, String permItemId) {
		return PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), appNum, entityName, permItemId);
	}

	/**
	 * 数据规则
	 */
	public static QFilter dataRuleQfilter(String appNum,String entityName,String permItemId){
		// Converts the app number to its id through AppMetadataCache and calls the remote
		// getDataRule with a null final argument; the result is cast to QFilter.
		return (QFilter) HRMServiceHelper.invokeHRMPService("hrcs",
				"IHRCSDataPermissionService", "getDataRule" ,
				new Object[] { RequestContext.get().getCurrUserId(),
						AppMetadataCache.getAppInfo(appNum).getId(), entityName,permItemId,null });
	}

	/**
	 * 业务数据控制策略(行政组织)
	 * @param propKey 行政组织字段标识
	 */
	public static QFilter adminOrgQFilter(String appNum,String entityName,String permItemId,String propKey){
		AuthorizedOrgResult adminOrgResult = (AuthorizedOrgResult) HRMServiceHelper.invokeHRMPService("hrcs",
				"IHRCSBizDataPermissionService", "getAuthorizedAdminOrgSet" ,
				new Object[] { RequestContext.get().getCurrUserId(),
						AppMetadataCache.getAppInfo(appNum).getId(), entityName,permItemId,propKey });
		// With all-org permission, a match-all filter is returned instead of listing every org.
		if (adminOrgResult.isHasAllOrgPerm()) {
			return new QFilter("1", "=", 1);
		}
		// Otherwise the rows are restricted to those whose propKey value is among the permitted
		// admin org ids.
		return new QFilter(propKey, "in", adminOrgResult.getHasPermOrgs());
	}

	/**
	 * 业务数据控制策略（业务组织）
	 * @param propKey 业务组织字段标识
	 */
	public static QFilter bosOrgQFilter(String appNum,String entityName,String permItemId,String propKey){
		// The business-org lookup uses the fixed view type held in tdcViewType and passes true as
		// its last flag.
		HasPermOrgResult businessOrgResult = PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(), tdcViewType,
				AppMetadataCache.getAppInfo(appNum).getId(),
				entityName,
				permItemId, true);
		if (businessOrgResult.hasAllOrgPerm()){
			return new QFilter("1", "=", 1);
		}
		return new QFilter(propKey,"in",businessOrgResult.getHasPermOrgs());
	}

	/**
	 * Same remote call as dataRuleQfilter, but it takes an app id directly and skips the lookup
	 * from app number.
	 */
	public static QFilter getDataRule(String appId,String entityName,String permItemId) {
		return (QFilter) HRMServiceHelper.invokeHRMPService("hrcs",
				"IHRCSDataPermissionService", "getDataRule" ,
				new Object[] { RequestContext.get().getCurrUserId(),
						appId, entityName,permItemId,null });
	}

}
