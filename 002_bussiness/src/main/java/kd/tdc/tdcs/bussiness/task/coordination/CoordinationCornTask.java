/*
 * Scheduled job that first fills in missing coordination tasks and then dispatches tasks for
 * execution. For each unconsumed message, it finds the subscribers registered under the message's
 * msgsubno and compares them with the tasks that already exist for that message. It creates a
 * to-be-executed task for each subscriber that has none, with ids generated in one batch. It then
 * loads the task list and submits each task to the shared executor of
 * CoordinationTaskDomainService as a scheduled-execution CoordinationTask, so execution happens
 * asynchronously after execute returns.
 */
package kd.tdc.tdcs.bussiness.task.coordination;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.orm.ORM;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.domain.coordination.service.CoordSubscriberDomainService;
import kd.tdc.tdcs.bussiness.domain.coordination.service.CoordinationMsgDomainService;
import kd.tdc.tdcs.bussiness.domain.coordination.service.CoordinationTaskDomainService;
import kd.tdc.tdcs.common.constants.coordination.CoordExecuteTypeEnum;
import kd.tdc.tdcs.common.constants.coordination.CoordTaskStatusEnum;

/**
 * @Description：定时任务（创建并执行任务）
 */
public class CoordinationCornTask extends AbstractTask {

    private final CoordinationTaskDomainService coordinationTaskDomainService;

    private final CoordinationMsgDomainService coordinationMsgDomainService;

    private final CoordSubscriberDomainService coordSubscriberDomainService;

    public CoordinationCornTask() {
        this.coordinationTaskDomainService = ServiceFactory.getService(CoordinationTaskDomainService.class);
        this.coordinationMsgDomainService = ServiceFactory.getService(CoordinationMsgDomainService.class);
        this.coordSubscriberDomainService = ServiceFactory.getService(CoordSubscriberDomainService.class);
    }

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        // 创建任务
        DynamicObject[] msgList = coordinationMsgDomainService.getNotConsumedMsg();
        // Creation is skipped when there are no unconsumed messages, but dispatching below still
        // runs.
        if (msgList != null && msgList.length > 0) {
            createTask(msgList);
        }
        // 执行任务
        DynamicObject[] taskList = coordinationTaskDomainService.getTaskList();
        if (taskList == null || taskList.length < 1) {
            return;
        }
        // Tasks run on the shared pool and this method does not wait for them. An exception inside
        // a task stays in its Future and does not reach the scheduler.
        ExecutorService executorService = CoordinationTaskDomainService.EXECUTOR_SERVICE;
        for (DynamicObject taskDy : taskList) {
            // Each CoordinationTask captures the current RequestContext in its constructor, here
            // on the scheduler thread.
            executorService.submit(new CoordinationTask(taskDy, CoordExecuteTypeEnum.SCHEDULED_EXECUTION.getType()));
        }
    }

    private void createTask(DynamicObject[] msgList) {
        // One ORM instance is reused for id generation across all messages.
        ORM orm = ORM.create();
        for (DynamicObject msgDy : msgList) {
            String msgSubNo = msgDy.getString("msgsubno");
            // A message without a subscriber number gets no tasks.
            if (HRStringUtils.isEmpty(msgSubNo)) {
                continue;
            }
            DynamicObject[] coordSubscriberList = coordSubscriberDomainService.getCoordSubscriberList(Collections.singletonList(msgSubNo));
            if(coordSubscriberList == null || coordSubscriberList.length < 1){
                continue;
            }
            DynamicObject[] taskDys = coordinationTaskDomainService.getTaskListBySubAndMsg(msgDy, coordSubscriberList);
            // The counts differ when some subscriber lacks a task. For example, 3 subscribers and
            // 1 existing task leave 2 tasks to create. When the counts are equal, the message is
            // skipped.
            if (taskDys.length != coordSubscriberList.length) {
                Set<Long> taskSubscriberIdSet = Arrays.stream(taskDys).map(dy -> dy.getLong("coordsubscriber")).collect(Collectors.toSet());
                Set<Long> subscriberIdSet = Arrays.stream(coordSubscriberList).map(dy -> dy.getLong("id")).collect(Collectors.toSet());
                // Set difference between subscriber ids and the ids referenced by tasks. For
                // example, subscribers {10, 11, 12} and tasks pointing at {10} give {11, 12}.
                Set<Long> noTaskSubIdSet = subscriberIdSet.stream().filter(e -> !taskSubscriberIdSet.contains(e)).collect(Collectors.toSet());
                // This set can be empty even though the counts differ, for example when two tasks
                // point at the same subscriber and every subscriber is already covered.
                if(noTaskSubIdSet.size() < 1){
                    continue;
                }
                // Generates one id per uncovered subscriber for the tdcs_coordinationtask entity
                // in a single call.
                long[] taskIds = getLongIds(orm, noTaskSubIdSet);
                // If subscriber ids are unique in coordSubscriberList, this list has the same size
                // as taskIds, so index i pairs each subscriber with its own id.
                List<DynamicObject> noTaskSubList = Arrays.stream(coordSubscriberList).filter(dy -> noTaskSubIdSet.contains(dy.getLong("id"))).collect(Collectors.toList());
                for(int i = 0; i < noTaskSubList.size(); i++){
                    // Tasks are only created here with the to-be-executed status. They are not run
                    // in this loop.
                    coordinationTaskDomainService.createTask(msgDy, noTaskSubList.get(i), taskIds[i], CoordTaskStatusEnum.TO_BE_EXECUTE.getStatus());
                }
            }
        }
    }

    private long[] getLongIds(ORM orm, Set<Long> noTaskSubIdSet) {
        return orm.genLongIds("tdcs_coordinationtask", noTaskSubIdSet.size());
    }

}
