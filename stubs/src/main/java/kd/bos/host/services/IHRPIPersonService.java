// Stand-in replacement of hrpi's IHRPIPersonService: person-to-user links are hrpi_personuserrel rows (fields person, user, and any other id kind asked for).
package kd.bos.host.services;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class IHRPIPersonService {
    /** {success, data: {asked id: {kind: asked id, "user": user id}}} */
    public Map<String, Object> getUserIdByPersonInfo(Map<String, List<Long>> idMaps) {
        HashMap<Long, Map<String, Long>> data = new HashMap<>();
        idMaps.forEach((kind, ids) -> {
            for (DynamicObject rel : Store.load("hrpi_personuserrel", new QFilter[]{new QFilter(kind, "in", ids)}, null)) {
                Map<String, Long> found = new HashMap<>();
                found.put(kind, rel.getLong(kind));
                found.put("user", rel.getLong("user"));
                data.put(rel.getLong(kind), found);
            }
        });
        Map<String, Object> result = new HashMap<>();
        result.put("success", true);
        result.put("data", data);
        return result;
    }
}
