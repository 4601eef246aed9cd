/*
 * Provides static wrappers around remote calls to the IHRCSActivityService of the hrcs application
 * through HRMServiceHelper.invokeHRMPService. Each wrapper logs its arguments, casts the untyped
 * return value to the expected type, and usually logs the outcome. getActivitySchemeFromWorkflow
 * builds on getActivitySchemeMapFromWorkflow by unpacking its success flag and data.
 * getActivitySchemeDomainParams flattens the returned parameter rows into a map. The only shared
 * state is the logger.
 */
package kd.tdc.tdcs.bussiness.actv;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

/**
 * <p>
 * 流程环节处理服务
 * </P>
 */
public class ActvGenerateExtService {
    private static final Log logger = LogFactory.getLog(ActvGenerateExtService.class);


    /**
     * 获取流程环节信息
     *
     * @param bill 业务单据数据实体
     * @return 调用结果映射
     */
    public static Map<String, Object> getActivitySchemeMapFromWorkflow(DynamicObject bill) {
        logger.info("call hrcs getActivitySchemeFromWorkflow， bill: {}", bill);
        // Besides the bill, the remote method receives a comma-separated list of the scheme
        // properties to load, so a scheme field read elsewhere has to be present in this list.
        Map<String, Object> resultMap = (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSActivityService", "getActivitySchemeFromWorkflow", new Object[]{bill, "id,actschemeentry.activity,actinfo.actbizobj,actinfo.sla"});
        logger.info("getActivitySchemeByNumberAndVersion result, {}", resultMap);
        return resultMap;
    }

    /**
     * 获取流程环节信息
     *
     * @param bill 业务单据数据实体
     * @return ActivityScheme
     */
    public static DynamicObject getActivitySchemeFromWorkflow(DynamicObject bill) {
        Map<String, Object> resultMap = getActivitySchemeMapFromWorkflow(bill);
        // Unboxing throws NullPointerException if the map has no success entry or if the call
        // returned no map at all. A false flag returns null instead of data, so callers must
        // handle a null scheme.
        boolean success = (boolean)resultMap.get("success");
        if (!success) {
            return null;
        }
        return (DynamicObject)resultMap.get("data");
    }

    /**
     * 更新任务关联的业务单据信息
     *
     * @param taskId         taskId
     * @param bindBizBillId  bindBizBillId
     * @param bindBizNum     bindBizNum
     */
    public static void updateTaskBindBillInfo(Long taskId, Long bindBizBillId, String bindBizNum) {
        logger.info("call hrcs updateTaskBindBillInfo， taskId: {}， bindBizBillId: {}, bindBizNum: {}", taskId, bindBizBillId, bindBizNum);
        // The remote call's return value is ignored, so a failed update is not reported to the
        // caller.
        HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSActivityService", "updateTaskBindBillInfo", new Object[]{taskId, bindBizBillId, bindBizNum});
    }

    /**
     * 批量终止任务
     *
     * @param taskIds taskIds
     * @param msg     msg
     * @return OperationResult
     */
    public static OperationResult batchTerminateTask(List<Long> taskIds, String msg) {
        logger.info("call hrcs getActivitySchemeByID， taskIds: {}， msg: {}", taskIds, msg);
        OperationResult result = (OperationResult) HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSActivityService", "batchTerminateTask",
                new Object[]{taskIds, msg});
        // isSuccess is read straight from the cast result, so a null return from the remote call
        // fails here with NullPointerException.
        logger.info("batchTerminateTask, result: {}", result.isSuccess());
        return result;
    }

    /**
     * 批量审批拒绝
     *
     * @param taskIds taskIds
     * @param userId  userId
     * @param msg     msg
     * @return OperationResult
     */
    public static OperationResult batchRejectTask(List<Long> taskIds, Long userId, String msg) {
        logger.info("call hrcs batchRejectTask, taskIds: {}, msg: {}", taskIds, msg);
        // The wall-clock start is taken just before the remote call, so the logged costTime covers
        // only that call. For example, a start of 1000 ms and an end of 1350 ms log 350.
        long startTime = System.currentTimeMillis();
        OperationResult result = (OperationResult) HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSActivityService", "batchRejectTask",
                new Object[]{taskIds, userId, msg});
        logger.info("batchRejectTask result: {},costTime============:{}", result.isSuccess(), System.currentTimeMillis() - startTime);
        return result;
    }

    /**
     * 批量审批同意
     *
     * @param taskIds taskIds
     * @param msg     msg
     * @return OperationResult
     */
    public static OperationResult batchConsentTask(List<Long> taskIds, String msg) {
        logger.info("call hrcs batchConsentTask, taskIds: {}, msg: {}", taskIds, msg);
        OperationResult result = (OperationResult) HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSActivityService", "batchConsentTask",
                new Object[]{taskIds, msg});
        logger.info("batchConsentTask result-success: {}", result.isSuccess());
        // The full result is logged after the success flag so that any failure details in its text
        // appear in the log.
        logger.info("batchConsentTask result: {}", result.toString());
        return result;
    }

    /**
     * 查询流程环节策略场景参数
     */
    public static Map<String, String> getActivitySchemeDomainParams(long activitySchemeId, long activityId) {
        logger.info("call hrcs getActivitySchemeDomainParams, activitySchemeId: {}, activityId: {}", activitySchemeId, activityId);
        // Each returned row supplies a paramnumber key and a paramvalue. Collectors.toMap below
        // throws IllegalStateException when two rows share a paramnumber and NullPointerException
        // when a paramvalue is null; a null list fails when it is streamed.
        List<DynamicObject> result = (List<DynamicObject>) HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSActivityService", "getActivitySchemeDomainParams",
                new Object[]{activitySchemeId, activityId});
        logger.info("batchConsentTask result: {}", result);

        //result为流程绑定场景参数,封装到map
        return result.stream().collect(Collectors.toMap(item -> item.getString("paramnumber"), item -> item.getString("paramvalue")));
    }
}
