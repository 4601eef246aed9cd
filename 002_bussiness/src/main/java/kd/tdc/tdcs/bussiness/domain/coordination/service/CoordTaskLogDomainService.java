/*
 * Writes one row to tdcs_coordtasklog on each call. The row copies the coordination task's status
 * and dates as they are at that moment, together with the execution type, an optional description
 * and the current request's trace id.
 */
package kd.tdc.tdcs.bussiness.domain.coordination.service;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hbp.common.util.HRStringUtils;

public class CoordTaskLogDomainService {
    private static final HRBaseServiceHelper REPOSITORY = new HRBaseServiceHelper("tdcs_coordtasklog");

    /**
     * 记录协同任务日志
     * @param taskDy      taskDy
     * @param exectype exectype
     * @param taskInfo  taskInfo
     */
    public void log(DynamicObject taskDy, String exectype, String taskInfo) {
        ORM orm = ORM.create();
        // The id is generated from the ORM for the log entity before the object is filled, rather
        // than being left to the save.
        long id = orm.genLongId(REPOSITORY.getEntityName());
        DynamicObject logDy = REPOSITORY.generateEmptyDynamicObject();
        logDy.set("id", id);
        logDy.set("task", taskDy);
        logDy.set("taskstatus", taskDy.getString("taskstatus"));
        logDy.set("exectype",exectype);
        // An empty or null taskInfo leaves description unset instead of storing an empty value.
        if (HRStringUtils.isNotEmpty(taskInfo)) {
            logDy.set("description", taskInfo);
        }
        // The trace id is taken from the current request context, which ties the log row to the
        // request that wrote it.
        logDy.set("traceid", RequestContext.get().getTraceId());
        logDy.set("startdate", taskDy.getDate("startdate"));
        logDy.set("enddate", taskDy.getDate("enddate"));
        HRBaseUtils.setSysField(logDy);
        logDy.set("enable", "1");
        logDy.set("status", "C");
        REPOSITORY.saveOne(logDy);
    }
}
