// Stand-in for the host platform's ScheduleManager: jobs and schedules are rows of sch_job / sch_schedule with an enable flag.
package kd.bos.schedule.api;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class ScheduleManager {
    public void disableJob(String jobId) {
        disable("sch_job", jobId);
    }

    public void disableSchedule(String scheduleId) {
        disable("sch_schedule", scheduleId);
    }

    private static void disable(String entity, String number) {
        for (DynamicObject row : Store.load(entity, new QFilter[]{new QFilter("number", "=", number)}, null)) {
            row.set("enable", false);
            Store.save(row);
        }
    }
}
