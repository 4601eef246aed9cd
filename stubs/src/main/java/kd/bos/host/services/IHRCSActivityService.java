// Stand-in replacement of hrcs's IHRCSActivityService: activity schemes (hrcs_activityscheme), tasks (hrcs_activitytask) and scheme parameters (hrcs_actschemeparam) from the store.
package kd.bos.host.services;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class IHRCSActivityService {
    /** the scheme bound to the bill's entity (field entitynumber) */
    public Map<String, Object> getActivitySchemeFromWorkflow(DynamicObject bill, String fields) {
        List<DynamicObject> schemes = Store.load("hrcs_activityscheme",
                new QFilter[]{new QFilter("entitynumber", "=", bill.getDataEntityType().getName())}, null);
        Map<String, Object> result = new HashMap<>();
        result.put("success", !schemes.isEmpty());
        result.put("data", schemes.isEmpty() ? null : schemes.get(0));
        return result;
    }

    public void updateTaskBindBillInfo(Long taskId, Long bindBizBillId, String bindBizNum) {
        DynamicObject task = Store.loadOne("hrcs_activitytask", taskId);
        task.set("bindbizbillid", bindBizBillId);
        task.set("bindbiznum", bindBizNum);
        Store.save(task);
    }

    public OperationResult batchTerminateTask(List<Long> taskIds, String msg) {
        return setStatus(taskIds, "terminated", msg);
    }

    public OperationResult batchRejectTask(List<Long> taskIds, Long userId, String msg) {
        return setStatus(taskIds, "rejected", msg);
    }

    public OperationResult batchConsentTask(List<Long> taskIds, String msg) {
        return setStatus(taskIds, "approved", msg);
    }

    /** fails when a task is not in the store; the found ones still change */
    private OperationResult setStatus(List<Long> taskIds, String status, String msg) {
        OperationResult result = new OperationResult();
        for (Long taskId : taskIds) {
            DynamicObject task = Store.loadOne("hrcs_activitytask", taskId);
            if (task == null) {
                result.setSuccess(false);
                continue;
            }
            task.set("status", status);
            task.set("msg", msg);
            Store.save(task);
            result.getSuccessPkIds().add(taskId);
        }
        return result;
    }

    public List<DynamicObject> getActivitySchemeDomainParams(Long activitySchemeId, Long activityId) {
        return Store.load("hrcs_actschemeparam", new QFilter[]{new QFilter("actscheme", "=", activitySchemeId),
                new QFilter("activity", "=", activityId)}, null);
    }
}
