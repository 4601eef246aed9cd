// Stand-in replacement of haos's IHAOSBatchAdminOrgInfoQueryService: sub-orgs from the stored haos_adminorghr tree ("parent"), the date ignored.
package kd.bos.host.services;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;

public class IHAOSBatchAdminOrgInfoQueryService {
    /** each given org and every org below it, as rows of orgId and businessStatus ("1" when enabled) */
    public List<Map<String, Object>> batchGetAllSubOrg(Object orgIds, Object date) {
        List<DynamicObject> orgs = Store.load("haos_adminorghr", null, null);
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Object> level = new ArrayList<>((Collection<?>) orgIds);
        while (!level.isEmpty()) {
            List<Object> next = new ArrayList<>();
            for (DynamicObject org : orgs) {
                if (level.contains(org.getPkValue())) {
                    Map<String, Object> row = new HashMap<>();
                    row.put("orgId", org.getPkValue());
                    row.put("businessStatus", "1".equals(org.getString("enable")) ? "1" : "0");
                    rows.add(row);
                }
                if (level.contains(org.get("parent_id"))) {
                    next.add(org.getPkValue());
                }
            }
            level = next;
        }
        return rows;
    }
}
