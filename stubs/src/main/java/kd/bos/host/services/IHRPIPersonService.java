// Stand-in replacement of hrpi's IHRPIPersonService: answers from the hrpi_employee rows in the store.
package kd.bos.host.services;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class IHRPIPersonService {
    /** {"data": {employeeId: {"user": bos user id}}} for the ids under "employee" */
    public Map<String, Object> getUserIdByPersonInfo(Map<String, List<Long>> idMaps) {
        Map<Long, Object> data = new HashMap<>();
        List<Long> employeeIds = idMaps.get("employee");
        for (DynamicObject employee : Store.load("hrpi_employee", new QFilter[]{new QFilter("id", "in", employeeIds)}, null)) {
            Map<String, Object> user = new HashMap<>();
            user.put("user", employee.getLong("user_id"));
            data.put(employee.getLong("id"), user);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("success", Boolean.TRUE);
        result.put("data", data);
        return result;
    }
}
