/*
 * Turns a personnel change record into a name-change result. The default method fetches change
 * info through ExternalService and returns a failed ApiResult unless both its success and isChange
 * flags are set. Only then does it pass the whole map on as data.
 */
package kd.tdc.tdcs.mservice.api;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.api.ApiResult;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.external.ExternalService;

/**
 * 人员姓名变更同步服务
 */
public interface IUpdateNameService {

    /**
     * 解析变动记录：姓名有变更时成功，data为ExternalService.getChgPersonNameInfo的结果
     * （afterPersonId、afterName等）；查询失败或未变更时返回失败
     */
    default ApiResult handleMessage(long recordId) {
        // The service is looked up on every call rather than held, so the interface keeps no
        // state.
        ExternalService externalService = ServiceFactory.getService(ExternalService.class);
        Map<String, Object> chgInfo = externalService.getChgPersonNameInfo(recordId);
        // Boolean.TRUE.equals makes a missing key, a null or a String "true" count as failure.
        if (!Boolean.TRUE.equals(chgInfo.get("success"))) {
            return ApiResult.fail(ResManager.loadKDString("查询人事事务变动记录信息失败", "IUpdateNameService_0",
                    "tdc-tdcs-mservice", new Object[0]));
        }
        // Without a change the name keys are absent, so the caller must not proceed.
        if (!Boolean.TRUE.equals(chgInfo.get("isChange"))) {
            return ApiResult.fail(ResManager.loadKDString("姓名未变更，不需要更新。", "IUpdateNameService_1",
                    "tdc-tdcs-mservice", new Object[0]));
        }
        // The data is the fetched map itself, so it still carries the success and isChange keys
        // beside the name fields.
        return ApiResult.success(chgInfo);
    }
}
