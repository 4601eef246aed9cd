// Stand-in replacement of hrpi's IHRPIEmployeeService: answers from the employment rows (hrpi_empentrel) in the store.
package kd.bos.host.services;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class IHRPIEmployeeService {
    /** the employee's latest employment (startdate, enddate), or null */
    public Map<String, Object> getEmpentrel(Long employeeId) {
        List<DynamicObject> rows = Store.load("hrpi_empentrel", new QFilter[]{new QFilter("employee", "=", employeeId)}, "startdate desc");
        if (rows.isEmpty()) {
            return null;
        }
        Map<String, Object> last = new HashMap<>();
        last.put("startdate", rows.get(0).getDate("startdate"));
        last.put("enddate", rows.get(0).getDate("enddate"));
        return last;
    }
}
