/*
 * Runnable that carries out one coordination task on a pool thread, with the mode chosen by
 * execType. The four-argument constructor carries a message, a subscriber and a pre-generated task
 * id for system execution, which creates the task as executing, validates it and then executes it.
 * The two-argument constructor carries an existing task record for scheduled execution, which
 * validates it before executing, or for manual execution, which executes it without validation.
 * The caller's RequestContext is captured at construction and set again at the start of run.
 */
package kd.tdc.tdcs.bussiness.task.coordination;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.domain.coordination.service.CoordinationTaskDomainService;
import kd.tdc.tdcs.bussiness.domain.coordination.service.CoordinationValidatorDomainService;
import kd.tdc.tdcs.common.constants.coordination.CoordExecuteTypeEnum;
import kd.tdc.tdcs.common.constants.coordination.CoordTaskStatusEnum;

public class CoordinationTask implements Runnable {

    private static final Log LOGGER = LogFactory.getLog(CoordinationTask.class);

    private final CoordinationValidatorDomainService coordinationValidatorDomainService;
    private final CoordinationTaskDomainService coordinationTaskDomainService;

    private final RequestContext context;
    private DynamicObject coordinationMsg;
    private DynamicObject coordSubscriber;
    private long taskId;
    private DynamicObject taskDy;
    private final String execType;

    /**
     * Sets only the fields that systemExecute reads and leaves taskDy null.
     */
    public CoordinationTask(DynamicObject coordinationMsg, DynamicObject coordSubscriber, long taskId, String execType) {
        this.coordinationValidatorDomainService = ServiceFactory.getService(CoordinationValidatorDomainService.class);
        this.coordinationTaskDomainService = ServiceFactory.getService(CoordinationTaskDomainService.class);
        // Captured on the creating thread so that run, which may execute on a pool thread, can
        // restore it.
        this.context = RequestContext.get();
        this.coordinationMsg = coordinationMsg;
        this.coordSubscriber = coordSubscriber;
        this.taskId = taskId;
        this.execType = execType;
    }

    /**
     * Leaves coordinationMsg and coordSubscriber null and taskId at 0, so systemExecute would
     * return at its guard if used with this constructor.
     */
    public CoordinationTask(DynamicObject taskDy, String execType) {
        this.coordinationValidatorDomainService = ServiceFactory.getService(CoordinationValidatorDomainService.class);
        this.coordinationTaskDomainService = ServiceFactory.getService(CoordinationTaskDomainService.class);
        this.context = RequestContext.get();
        this.taskDy = taskDy;
        this.execType = execType;
    }

    @Override
    public void run() {
        RequestContext.copyAndSet(this.context);
        // An empty execType, or one matching none of the three modes, makes run do nothing.
        if (HRStringUtils.isEmpty(execType)) {
            return;
        }
        if (HRStringUtils.equals(execType, CoordExecuteTypeEnum.SYSTEM_EXECUTION.getType())) {
            systemExecute(execType);
        } else if (HRStringUtils.equals(execType, CoordExecuteTypeEnum.SCHEDULED_EXECUTION.getType())) {
            scheduledExecute(execType);
        } else if (HRStringUtils.equals(execType, CoordExecuteTypeEnum.MANUAL_EXECUTION.getType())) {
            coordinationTaskDomainService.execute(taskDy, execType);
        }
    }

    private void scheduledExecute(String execType) {
        if (ObjectUtils.isEmpty(taskDy)) {
            return;
        }
        Map<String, String> validationResult = coordinationValidatorDomainService.validate(taskDy, execType);
        // The result entry of the validation map is parsed as a boolean. A missing entry parses as
        // false, so the task is skipped.
        if (!Boolean.parseBoolean(validationResult.get("result"))) {
            return;
        }
        coordinationTaskDomainService.execute(taskDy, execType);
    }

    private void systemExecute(String execType) {
        // Returns without creating anything unless all three inputs are present. A task id of 0
        // counts as missing.
        if (ObjectUtils.isEmpty(coordinationMsg) || ObjectUtils.isEmpty(coordSubscriber) || taskId == 0L) {
            return;
        }
        // The task is created with the executing status before validation. When validation fails,
        // the method returns and execute is never called for this task.
        DynamicObject taskDy = coordinationTaskDomainService.createTask(coordinationMsg, coordSubscriber, taskId, CoordTaskStatusEnum.EXECUTING.getStatus());
        Map<String, String> validationResult = coordinationValidatorDomainService.validate(taskDy, execType);
        if (!Boolean.parseBoolean(validationResult.get("result"))) {
            return;
        }
        coordinationTaskDomainService.execute(taskDy, execType);
    }
}
