/*
 * Turns a personnel change record into a staff-number change result. The default method fetches
 * change info through ExternalService and fails unless both its success and isChange flags are
 * set. Only then does it return the whole map as data.
 */
package kd.tdc.tdcs.mservice.api;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.api.ApiResult;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.external.ExternalService;

/**
 * 人员工号变更同步服务
 */
public interface IUpdateNumberService {

    /**
     * 解析变动记录：工号有变更时成功，data为ExternalService.getChgPersonNumberInfo的结果
     * （oldPersonId、oldNumber、newNumber等）；查询失败或未变更时返回失败
     */
    default ApiResult handleMessage(long recordId) {
        // Looked up on each call; the interface holds no reference between calls.
        ExternalService externalService = ServiceFactory.getService(ExternalService.class);
        Map<String, Object> chgInfo = externalService.getChgPersonNumberInfo(recordId);
        // A missing, null or String-valued success key fails here as well, since only Boolean.TRUE
        // passes.
        if (!Boolean.TRUE.equals(chgInfo.get("success"))) {
            return ApiResult.fail(ResManager.loadKDString("查询人事事务变动记录信息失败", "IUpdateNumberService_0",
                    "tdc-tdcs-mservice", new Object[0]));
        }
        // Without a change the number keys may be absent or empty, so the caller must not proceed.
        if (!Boolean.TRUE.equals(chgInfo.get("isChange"))) {
            return ApiResult.fail(ResManager.loadKDString("工号未变更，不需要更新。", "IUpdateNumberService_1",
                    "tdc-tdcs-mservice", new Object[0]));
        }
        // Callers read the number fields from this same map, which also keeps the success and
        // isChange flags.
        return ApiResult.success(chgInfo);
    }
}
