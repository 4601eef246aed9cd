/*
 * Decides whether a coordination task may run, picking a chain of checks by execution type and
 * writing the outcome into one small map with the keys "result" ("true"/"false" as text) and
 * "errorMsg". Every check overwrites both keys in the same map, so after a chain the map holds the
 * verdict of the last check that ran. A chain stops at the first check whose "result" parses as
 * false. Scheduled runs check task status, retry count, subscriber and predecessor; manual runs
 * check system status, task status, subscriber and predecessor; system runs check only the
 * predecessor. The public checks can also be called alone with any map the caller supplies.
 */
package kd.tdc.tdcs.bussiness.domain.coordination.service;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.common.constants.coordination.CoordExecuteTypeEnum;
import kd.tdc.tdcs.common.constants.coordination.CoordTaskStatusEnum;

/**
 * @Description 协同任务校验领域服务
 **/
public class CoordinationValidatorDomainService {

    private static final Log LOGGER = LogFactory.getLog(CoordinationValidatorDomainService.class);

    /**
     * Static helper for the tdcs_coordinationtask entity, shared by all instances; checkPreTask
     * uses it to look up other tasks in the same group.
     */
    private static final HRBaseServiceHelper REPOSITORY =
            new HRBaseServiceHelper("tdcs_coordinationtask");

    /**
     * @param taskDy
     * @param execType
     * @return err
     * @Description 执行任务前置校验
     */
    public Map<String, String> validate(DynamicObject taskDy, String execType) {
        // A fresh map for each call, sized for its two keys, so concurrent validations never share
        // a result.
        Map<String, String> validateResult = new HashMap(2);
        if (HRStringUtils.equals(execType, CoordExecuteTypeEnum.SYSTEM_EXECUTION.getType())) {
            return systemValidate(taskDy, validateResult);
        }
        if (HRStringUtils.equals(execType, CoordExecuteTypeEnum.MANUAL_EXECUTION.getType())) {
            return manualValidate(taskDy, validateResult);
        }
        if (HRStringUtils.equals(execType, CoordExecuteTypeEnum.SCHEDULED_EXECUTION.getType())) {
            return scheduledValidate(taskDy, validateResult);
        }
        // A null or unrecognised execType yields result "false" with a null errorMsg, so the
        // caller sees a failure with no message.
        return getValidateResult(false, null, validateResult);
    }

    private Map<String, String> scheduledValidate(DynamicObject taskDy, Map<String, String> validateResult) {
        //2.任务状态的校验(待执行或失败)，调用共用方法校验
        checkTaskStatus(taskDy, validateResult);
        // Boolean.parseBoolean treats anything but "true" (ignoring case), including null, as
        // false; each check always sets the key, so this reads the verdict of the check just run.
        if (!Boolean.parseBoolean(validateResult.get("result"))) {
            return validateResult;
        }
        //4.校验指定任务的重试次数是否超过十次，大于等于十不允许执行定时任务
        checkTaskRetryCount(taskDy, validateResult);
        // Only the scheduled chain enforces the retry limit; the manual chain lets a task with
        // many retries run again.
        if (!Boolean.parseBoolean(validateResult.get("result"))) {
            return validateResult;
        }
        //5.校验订阅者的状态
        checkSubscriber(taskDy, validateResult);
        if (!Boolean.parseBoolean(validateResult.get("result"))) {
            return validateResult;
        }
        //6.校验前置任务，任务需按照分组里的任务顺序执行
        checkPreTask(taskDy, validateResult);
        if (!Boolean.parseBoolean(validateResult.get("result"))) {
            return validateResult;
        }
        // Every check has passed; this re-sets "true" with a null message as the final state of
        // the map.
        return getValidateResult(true, null, validateResult);
    }

    /**
     * Same as the scheduled chain, except that it starts with the system status check and skips
     * the retry limit.
     */
    private Map<String, String> manualValidate(DynamicObject taskDy, Map<String, String> validateResult) {
        //1.系统状态的校验，调用共用方法校验
        checkSystemStatus(taskDy, validateResult);
        if (!Boolean.parseBoolean(validateResult.get("result"))) {
            return validateResult;
        }
        //2.任务状态的校验，调用共用方法校验
        checkTaskStatus(taskDy, validateResult);
        if (!Boolean.parseBoolean(validateResult.get("result"))) {
            return validateResult;
        }
        //5.校验订阅者的状态
        checkSubscriber(taskDy, validateResult);
        if (!Boolean.parseBoolean(validateResult.get("result"))) {
            return validateResult;
        }
        //6.校验前置任务，任务需按照分组里的任务顺序执行
        checkPreTask(taskDy, validateResult);
        if (!Boolean.parseBoolean(validateResult.get("result"))) {
            return validateResult;
        }
        return getValidateResult(true, null, validateResult);
    }

    /**
     * @Description 检验系统的状态
     * @param taskDy
     * @param validateResult
     * @return void
     */
    private void checkSystemStatus(DynamicObject taskDy, Map<String, String> validateResult) {
        //校验系统状态-任务需为已审核且已启用
        if (HRStringUtils.equals(taskDy.getString("status"), "C") && HRStringUtils.equals(taskDy.getString("enable"),
            "1")) {
            // The returned map is ignored here because the shared map is changed in place;
            // manualValidate then reads the "result" key.
            getValidateResult(true, null, validateResult);
        } else {
            String errorMsg = ResManager.loadKDString("任务状态仅为待执行或失败时，允许手动执行。",
                "CoordinationValidatorDomainService_02", "tdc-tdcs-business");
            getValidateResult(false, errorMsg, validateResult);
        }
    }

    /**
     * @Description 系统执行校验
     * @param taskDy
     * @return err
     */
    private Map<String, String> systemValidate(DynamicObject taskDy, Map<String, String> validateResult) {
        //6.校验前置任务，任务需按照分组里的任务顺序执行
        return checkPreTask(taskDy, validateResult);
    }

    /**
     * @Description 5.校验订阅者的状态
     * @param taskDy
     * @param validateResult
     * @return err
     */
    public Map<String, String> checkSubscriber(DynamicObject taskDy, Map<String, String> validateResult) {
        // The subscriber is a referenced object on the task; a missing reference fails at once
        // with the "subscriber does not exist" message.
        DynamicObject coordSubscriber = taskDy.getDynamicObject("coordsubscriber");
        String errMsg;
        if (ObjectUtils.isEmpty(coordSubscriber)) {
            errMsg = ResManager.loadKDString("校验失败，任务的订阅者不存在。", "CoordinationValidatorDomainService_04",
                    "tdc-tdcs-business");
            return getValidateResult(false, errMsg, validateResult);
        }
        // An empty status passes; only a non-empty status other than "C" fails, and the enable
        // check below follows the same rule.
        if (HRStringUtils.isNotEmpty(coordSubscriber.getString("status"))
                && !HRStringUtils.equals(coordSubscriber.getString("status"), "C")) {
            errMsg = ResManager.loadKDString("校验失败，任务的订阅者不是已审核状态。",
                    "CoordinationValidatorDomainService_05", "tdc-tdcs-business");
            return getValidateResult(false, errMsg, validateResult);
        }
        if (HRStringUtils.isNotEmpty(coordSubscriber.getString("enable"))
                && !HRStringUtils.equals(coordSubscriber.getString("enable"), "1")) {
            errMsg = ResManager.loadKDString("校验失败，任务的订阅者已被禁用。", "CoordinationValidatorDomainService_06",
                    "tdc-tdcs-business");
            return getValidateResult(false, errMsg, validateResult);
        }
        // The substatus rule is the reverse: an empty value or "0" fails with the "not subscribed"
        // message, and any other non-empty value passes, e.g. "" fails, "0" fails, "1" passes.
        if (!HRStringUtils.isEmpty(coordSubscriber.getString("substatus"))
                && !HRStringUtils.equals(coordSubscriber.getString("substatus"), "0")) {
            return getValidateResult(true, null, validateResult);
        }
        errMsg = ResManager.loadKDString("校验失败，任务的订阅者未订阅。", "CoordinationValidatorDomainService_07",
                "tdc-tdcs-business");
        return getValidateResult(false, errMsg, validateResult);
    }

    /**
     * @Description 4.校验指定任务的重试次数是否超过十次，大于等于十不允许执行定时任务
     * @param taskDy
     * @param validateResult
     * @return err
     */
    public Map<String, String> checkTaskRetryCount(DynamicObject taskDy, Map<String, String> validateResult) {
        // The limit is inclusive: 9 passes and 10 or more fails.
        int retrycount = taskDy.getInt("retrycount");
        if (retrycount < 10) {
            return getValidateResult(true, null, validateResult);
        }
        String errMsg = ResManager.loadKDString("任务重试次数超过十次，不允许执行。", "CoordinationValidatorDomainService_03",
            "tdc-tdcs-business");
        return getValidateResult(false, errMsg, validateResult);
    }

    /**
     * @Description 6.校验前置任务，任务需按照分组里的任务顺序执行
     * @param taskDy
     * @param validateResult
     * @return err
     */
    public Map<String, String> checkPreTask(DynamicObject taskDy, Map<String, String> validateResult) {
        // A task with no group number has no required order, so it passes.
        if (HRStringUtils.isEmpty(taskDy.getString("groupnum"))) {
            // 没有分组编号，不需要校验
            return getValidateResult(true, null, validateResult);
        }
        // A sequence number of 1 or lower means the task is first in its group, so it has no
        // predecessor to wait for.
        if (taskDy.getInt("groupseq") < 2) {
            // 分组顺序号小于2，没有前置任务
            return getValidateResult(true, null, validateResult);
        }
        QFilter groupNumFilter = new QFilter("groupnum", "=", taskDy.getString("groupnum"));
        // Only the task immediately before this one is checked: for groupseq 3 the query matches
        // groupseq 2 in the same group, not 1.
        QFilter groupSeqFilter = new QFilter("groupseq", "=", taskDy.getInt("groupseq") - 1);
        // Only taskstatus is selected; several rows may come back if more than one task shares the
        // previous sequence number.
        DynamicObject[] dys = REPOSITORY.queryOriginalArray("taskstatus", new QFilter[]{groupNumFilter, groupSeqFilter});
        if (dys.length < 1) {
            // 未查到前置任务，视为通过
            return getValidateResult(true, null, validateResult);
        }
        // Counts predecessors in a blocking state; one such row is enough to fail. E.g. two rows,
        // one in another status and one executing, give count 1, so the current task is refused.
        long count = Arrays.stream(dys)
                .filter(dy -> HRStringUtils.equals(dy.getString("taskstatus"),
                        CoordTaskStatusEnum.TO_BE_EXECUTE.getStatus())
                        || HRStringUtils.equals(dy.getString("taskstatus"), CoordTaskStatusEnum.EXECUTING.getStatus())
                        || HRStringUtils.equals(dy.getString("taskstatus"), CoordTaskStatusEnum.FALSE.getStatus()))
                .count();
        // 前置任务处于待执行、执行中、失败三种状态时，当前任务不可执行
        if (count < 1) {
            return getValidateResult(true, null, validateResult);
        }
        String errMsg = ResManager.loadKDString("任务存在前置任务，请先执行前置任务。", "CoordinationValidatorDomainService_01",
            "tdc-tdcs-business");
        return getValidateResult(false, errMsg, validateResult);
    }

    /**
     * @Description 2.任务状态的校验(手动和定时执行时，校验待执行或失败)
     * @param taskDy
     * @param validateResult
     * @return err
     */
    public Map<String, String> checkTaskStatus(DynamicObject taskDy, Map<String, String> validateResult) {
        //校验任务状态只能为-待执行/失败
        String taskstatus = taskDy.getString("taskstatus");
        // Any status other than the two listed, including null, fails.
        if (!HRStringUtils.equals(taskstatus, CoordTaskStatusEnum.TO_BE_EXECUTE.getStatus())
                && !HRStringUtils.equals(taskstatus, CoordTaskStatusEnum.FALSE.getStatus())) {
            String errorMsg = ResManager.loadKDString("任务状态仅为待执行或失败时，允许手动执行。",
                "CoordinationValidatorDomainService_02", "tdc-tdcs-business");
            return getValidateResult(false, errorMsg, validateResult);
        }
        return getValidateResult(true, null, validateResult);
    }

    /**
     * @Description 拼接校验结果
     * @param result
     * @param errorMsg
     * @param validateResult
     * @return java.util.Map<java.lang.String, java.lang.String>
     */
    private Map<String, String> getValidateResult(boolean result, String errorMsg, Map<String, String> validateResult) {
        // errorMsg is always written, even as null, so a later passing check clears the message
        // left by an earlier failure in a reused map.
        validateResult.put("result", Boolean.toString(result));
        validateResult.put("errorMsg", errorMsg);
        return validateResult;
    }
}
