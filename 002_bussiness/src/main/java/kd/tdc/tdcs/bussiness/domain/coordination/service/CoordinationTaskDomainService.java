/*
 * Creates, runs and reconciles coordination tasks, each of which pairs one coordination message
 * with one subscriber. batchCreateTask reserves ids and hands each pair to a CoordinationTask
 * running on a shared pool of 10 threads. createTask saves the task row. execute reads the
 * subscriber's consumer cloud, app, service and method and dispatches the message to that business
 * service. A failed dispatch is written back through callBackResult, which first marks the message
 * consumed ("A") once every active subscriber for its msgsubno has a task row, and then updates
 * the task's status, dates and log. getTaskList selects pending or failed tasks below the retry
 * limit for another run.
 */
package kd.tdc.tdcs.bussiness.domain.coordination.service;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.CoordinationApplicationService;
import kd.tdc.tdcs.bussiness.task.coordination.CoordinationTask;
import kd.tdc.tdcs.common.constants.coordination.CoordExecuteTypeEnum;
import kd.tdc.tdcs.common.constants.coordination.CoordTaskStatusEnum;
import kd.tdc.tdcs.common.constants.coordination.CoordinationConstants;

import org.apache.commons.lang3.ObjectUtils;

public class CoordinationTaskDomainService {
    private static final Log LOGGER = LogFactory.getLog(CoordinationTaskDomainService.class);
    private static final HRBaseServiceHelper REPOSITORY = new HRBaseServiceHelper("tdcs_coordinationtask");
    /**
     * The pool is static and public, so every instance and any other caller share the same 10
     * threads.
     */
    public static final ExecutorService EXECUTOR_SERVICE = ThreadPools.newExecutorService(CoordinationApplicationService.class.getName(), 10);
    /**
     * The collaborating services are fetched from ServiceFactory each time an instance is
     * constructed.
     */
    private final CoordTaskLogDomainService coordTaskLogDomainService = ServiceFactory.getService(CoordTaskLogDomainService.class);
    private final CoordinationMsgDomainService coordinationMsgDomainService = ServiceFactory.getService(CoordinationMsgDomainService.class);
    private final CoordSubscriberDomainService coordSubscriberDomainService = ServiceFactory.getService(CoordSubscriberDomainService.class);
    /**
     * This field list is shared by getTaskList and getTaskListByIds, and it includes retrycount
     * and taskstatus for re-execution.
     */
    private final String selectFields = "id , groupnum , groupseq , coordsubscriber , retrycount " +
            ", taskstatus , coordinationmsg , status , enable";

    /**
     * 批量创建协同任务
     *
     * @param coordinationMsg     协同消息实体
     * @param coordSubscriberList 订阅列表
     */
    public void batchCreateTask(DynamicObject coordinationMsg, DynamicObject[] coordSubscriberList) {
        ORM orm = ORM.create();
        // One id per subscriber is reserved in a single call, so ids[i] belongs to
        // coordSubscriberList[i], and an empty array submits nothing. The method returns without
        // waiting for the submitted tasks to run.
        long[] ids = orm.genLongIds(REPOSITORY.getEntityName(), coordSubscriberList.length);
        for (int i = 0; i < coordSubscriberList.length; i++) {
            // Every task is submitted as a system execution, which makes execute skip its
            // retry-count update.
            EXECUTOR_SERVICE.submit(new CoordinationTask(coordinationMsg, coordSubscriberList[i], ids[i], CoordExecuteTypeEnum.SYSTEM_EXECUTION.getType()));
        }
    }

    public DynamicObject createTask(DynamicObject coordinationMsg, DynamicObject coordSubscriber, Long id, String taskStatus) {
        DynamicObject taskDy = REPOSITORY.generateEmptyDynamicObject();
        taskDy.set("id", id);
        // The same generated id is used for id, masterid and number.
        taskDy.set("masterid", id);
        taskDy.set("number", id);
        taskDy.set("name", coordinationMsg.getString("name"));
        taskDy.set("batchno", "");
        // msgapp may be a loaded reference, in which case its id is copied, or a plain string,
        // which is copied as is. Any other type leaves bizappid unset.
        if (coordinationMsg.get("msgapp") instanceof DynamicObject) {
            taskDy.set("bizappid", coordinationMsg.getDynamicObject("msgapp").getString("id"));
        } else if (coordinationMsg.get("msgapp") instanceof String) {
            taskDy.set("bizappid", coordinationMsg.getString("msgapp"));
        }

        // msgcloud follows the same rule to fill bizcloud.
        if (coordinationMsg.get("msgcloud") instanceof DynamicObject) {
            taskDy.set("bizcloud", coordinationMsg.getDynamicObject("msgcloud").getString("id"));
        } else if (coordinationMsg.get("msgcloud") instanceof String) {
            taskDy.set("bizcloud", coordinationMsg.getString("msgcloud"));
        }

        taskDy.set("businesstag", coordinationMsg.getString("number"));
        // groupnum and groupseq are copied only when they are non-empty.
        if (ObjectUtils.isNotEmpty(coordinationMsg.getString("groupnum"))) {
            taskDy.set("groupnum", coordinationMsg.getString("groupnum"));
        }
        if (ObjectUtils.isNotEmpty(coordinationMsg.getString("groupseq"))) {
            taskDy.set("groupseq", coordinationMsg.getString("groupseq"));
        }

        taskDy.set("coordsubscriber", coordSubscriber);

        // A null or empty taskStatus defaults to the executing status.
        if (HRStringUtils.isNotEmpty(taskStatus)) {
            taskDy.set("taskstatus", taskStatus);
        } else {
            taskDy.set("taskstatus", CoordTaskStatusEnum.EXECUTING.getStatus());
        }

        taskDy.set("startdate", new Date());

        taskDy.set("coordinationmsg", coordinationMsg);
        HRBaseUtils.setSysField(taskDy);

        taskDy.set("enable", "1");
        taskDy.set("status", "C");
        // The row is saved before it is returned, and it is this row that isExistsTask later
        // counts for the message.
        REPOSITORY.saveOne(taskDy);
        return taskDy;
    }

    /**
     * 执行协同任务
     * @param taskDy taskDy
     * @param execType execType
     */
    public void execute(DynamicObject taskDy, String execType) {
        // The subscriber must carry consumer cloud and app numbers plus the service and method,
        // because together they name the service that is invoked.
        DynamicObject coordSubscriber = taskDy.getDynamicObject("coordsubscriber");
        DynamicObject coordinationMsg = taskDy.getDynamicObject("coordinationmsg");
        String appId = coordSubscriber.getString("consumerapp.number");
        String cloudId = coordSubscriber.getString("consumercloud.number");
        String serviceName = coordSubscriber.getString("consumerservice");
        String methodName = coordSubscriber.getString("consumermethod");

        Date startDate = new Date();
        // The map carries taskId, execType and startDate. It goes to the called service as the
        // second argument and, on failure, to callBackResult.
        Map<String, Object> map = new HashMap<>(3);
        map.put("taskId", taskDy.getLong("id"));
        map.put("execType", execType);
        map.put("startDate", startDate);

        // 非系统执行时先更新任务状态和重试次数
        DynamicObject taskDyfromDB = REPOSITORY.queryOne(Long.valueOf(taskDy.getLong("id")));
        // For a non-system execution, the freshly loaded row gets a new start date, the executing
        // status and its retrycount plus one before the call. For example, a task stored with
        // retrycount 2 is saved with 3, the value that getTaskList compares against RETRY_TIME.
        if (!HRStringUtils.equals(execType, CoordExecuteTypeEnum.SYSTEM_EXECUTION.getType())) {
            taskDyfromDB.set("startdate", startDate);
            taskDyfromDB.set("taskstatus", CoordTaskStatusEnum.EXECUTING.getStatus());
            // The new retry count is based on the retrycount of the fresh row.
            int retryCount = taskDyfromDB.getInt("retrycount");
            taskDyfromDB.set("retrycount", retryCount + 1);
            REPOSITORY.saveOne(taskDyfromDB);
        }

        // 调用接口
        try {
            // The cloud and app numbers are lowercased for the dispatch. On success this method
            // only logs and leaves the task status as it is.
            DispatchServiceHelper.invokeBizService(cloudId.toLowerCase(), appId.toLowerCase(), serviceName, methodName,
                    new Object[]{coordinationMsg, map});
            LOGGER.info("cloudId:{},appId:{},serviceName:{},methodName:{},coordinationMsg:{},map:{}", cloudId, appId, serviceName, methodName
                    , coordinationMsg, map);
        } catch (Exception e) {
            // On any exception the task is marked failed, with the exception message as its info,
            // and the result is written back. getTaskList can then pick the task up again while
            // retrycount stays under the limit.
            map.put("taskStatus", CoordTaskStatusEnum.FALSE.getStatus());
            map.put("taskInfo", e.getMessage());
            this.callBackResult(coordinationMsg, map);
            LOGGER.error("CoordinationTaskDomainService.excute() excute error , errorInfo = {}", e.getMessage(), e);
        }
    }

    /**
     * 回写协同任务结果
     * @param coordinationMsg coordinationMsg
     * @param resultMap resultMap
     */
    public void callBackResult(DynamicObject coordinationMsg, Map<String, Object> resultMap) {
        // Message consumption is reconciled first, even when a zero taskId later ends the task
        // update.
        this.callBackMsg(coordinationMsg);
        Long taskId = (Long) resultMap.get("taskId");
        String taskInfo = (String) resultMap.get("taskInfo");
        String execType = (String) resultMap.get("execType");
        String taskStatus = (String) resultMap.get("taskStatus");
        Date startDate = (Date) resultMap.get("startDate");
        if (taskId == 0L) {
            return;
        }
        DynamicObject taskDy = REPOSITORY.queryOne(taskId);
        if (HRObjectUtils.isEmpty(taskDy)) {
            return;
        }
        // 有任务状态时回写状态、时间并记录日志
        if (HRStringUtils.isNotEmpty(taskStatus)) {
            taskDy.set("taskstatus", taskStatus);
            taskDy.set("startdate", startDate);
            taskDy.set("enddate", new Date());
            REPOSITORY.saveOne(taskDy);
            // The log copies the status and dates just saved on taskDy, so it must come after that
            // update.
            coordTaskLogDomainService.log(taskDy, execType, taskInfo);
        }
    }

    private void callBackMsg(DynamicObject coordinationMsg) {
        // 查询消息是否已被消费
        boolean isMsgConsumed = coordinationMsgDomainService.isMsgConsumed(coordinationMsg.getLong("id"));
        // A message that is already consumed needs no further check.
        if (isMsgConsumed) {
            return;
        }
        final String msgSubNo = coordinationMsg.getString("msgsubno");
        if (HRStringUtils.isEmpty(msgSubNo)) {
            // 消息订阅编号不存在
            return;
        }
        // 订阅单是否存在且正常
        final DynamicObject[] coordSubscriberList = coordSubscriberDomainService.getCoordSubscriberList(Collections.singletonList(msgSubNo));
        // When no active subscriber matches the number, the message status is left unchanged.
        if (coordSubscriberList == null || coordSubscriberList.length < 1) {
            return;
        }
        // 每个订阅都已有任务时,消息置为已消费
        boolean existsTask = isExistsTask(coordinationMsg, coordSubscriberList);

        // For example, three active subscribers and three task rows for this message give equal
        // counts, so the message is set to "A". With only two rows it stays as it is until a later
        // callback.
        if (existsTask) {
            // 消息已消费
            coordinationMsgDomainService.writeMsgStatus(coordinationMsg.getLong("id"), "A");
        }
    }

    /**
     * 判断子应用是否实际执行
     * @param coordinationMsg coordinationMsg
     * @param coordSubscriberList coordSubscriberList
     * @return boolean
     */
    private boolean isExistsTask(DynamicObject coordinationMsg, DynamicObject[] coordSubscriberList) {
        // Subscriber ids are gathered into a set. The result is true only when the number of task
        // rows for this message among those subscribers equals the size of that set.
        Set<Long> coordSubscriberIds = Arrays.stream(coordSubscriberList).map(dy -> dy.getLong("id")).collect(Collectors.toSet());
        QFilter msgIdFilter = new QFilter("coordinationmsg", QCP.equals, coordinationMsg.getLong("id"));
        QFilter subScriberFilter = new QFilter("coordsubscriber", QCP.in, coordSubscriberIds);
        DynamicObject[] taskDys = REPOSITORY.queryOriginalArray("id", new QFilter[]{msgIdFilter, subScriberFilter});
        return taskDys.length == coordSubscriberIds.size();
    }

    public DynamicObject[] getTaskList() {
        // Both pending and failed tasks are eligible. The task must also have status "C", be
        // enabled, and have a retrycount strictly below CoordinationConstants.RETRY_TIME.
        Set<String> taskStatusSet = Stream.of(CoordTaskStatusEnum.TO_BE_EXECUTE.getStatus(), CoordTaskStatusEnum.FALSE.getStatus()).collect(Collectors.toSet());
        QFilter taskStatusFilter = new QFilter("taskstatus", QCP.in, taskStatusSet);
        QFilter statusFilter = new QFilter("status", QCP.equals, "C");
        QFilter enableFilter = new QFilter("enable", QCP.equals, "1");
        QFilter retryCountFilter = new QFilter("retrycount", QCP.less_than, CoordinationConstants.RETRY_TIME);
        return REPOSITORY.query(selectFields, new QFilter[]{taskStatusFilter, statusFilter, enableFilter, retryCountFilter});
    }

    /**
     * 查询任务列表by id
     * @param ids ids
     * @return DynamicObject[]
     */
    public DynamicObject[] getTaskListByIds(List<Long> ids) {
        // Ids with no matching row are simply absent from the result.
        QFilter idFilter = new QFilter("id", QCP.in, ids);
        return REPOSITORY.query(selectFields, idFilter.toArray());
    }

    /**
     * 查询协同任务
     * @param coordinationMsg coordinationMsg
     * @param coordSubscriberList coordSubscriberList
     * @return DynamicObject[]
     */
    public DynamicObject[] getTaskListBySubAndMsg(DynamicObject coordinationMsg, DynamicObject[] coordSubscriberList) {
        // This uses the same filter as isExistsTask, but it returns each row with its subscriber,
        // so callers can see which subscribers already have a task for the message.
        Set<Long> coordSubscriberIds = Arrays.stream(coordSubscriberList).map(dy -> dy.getLong("id")).collect(Collectors.toSet());
        QFilter msgIdFilter = new QFilter("coordinationmsg", QCP.equals, coordinationMsg.getLong("id"));
        QFilter subScriberFilter = new QFilter("coordsubscriber", QCP.in, coordSubscriberIds);
        return REPOSITORY.queryOriginalArray("id,coordsubscriber", new QFilter[]{msgIdFilter, subScriberFilter});
    }
}
