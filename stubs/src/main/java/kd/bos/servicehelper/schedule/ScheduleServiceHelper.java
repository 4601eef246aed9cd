// Stand-in for the host platform's ScheduleServiceHelper: task runs are rows of sch_task naming their job and schedule.
package kd.bos.servicehelper.schedule;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.TaskInfo;

public class ScheduleServiceHelper {
    public static TaskInfo queryTask(String taskId) {
        List<DynamicObject> rows = Store.load("sch_task", new QFilter[]{new QFilter("number", "=", taskId)}, null);
        return rows.isEmpty() ? null : new TaskInfo(rows.get(0).getString("job"), rows.get(0).getString("schedule"));
    }
}
