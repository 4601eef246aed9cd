// Stand-in replacement of hpfs's IHPFSPersonChgService: answers from the change records (hpfs_chgrecord) in the store.
package kd.bos.host.services;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;

public class IHPFSPersonChgService {
    /** one map entity -> {boid, chgmode} for the record's person */
    public Map<String, Object> getChgInfoByRecordId(Long recordId) {
        DynamicObject record = Store.loadOne("hpfs_chgrecord", recordId);
        if (record == null) {
            return reply(null);
        }
        Map<String, Object> person = new HashMap<>();
        for (DynamicObject row : record.getDynamicObjectCollection("entryentity")) {
            Map<String, Object> data = new HashMap<>();
            data.put("boid", row.getLong("boid"));
            data.put("chgmode", row.getString("chgmode"));
            person.put(row.getString("entity"), data);
        }
        return reply(List.of(person));
    }

    /** one map per changed row: entity, chgmode, idafter, vidbefore */
    public Map<String, Object> getChgInfoDetailByRecordId(Long recordId) {
        DynamicObject record = Store.loadOne("hpfs_chgrecord", recordId);
        if (record == null) {
            return reply(null);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (DynamicObject row : record.getDynamicObjectCollection("entryentity")) {
            Map<String, Object> data = new HashMap<>();
            for (String field : new String[]{"entity", "chgmode"}) {
                data.put(field, row.getString(field));
            }
            for (String field : new String[]{"idafter", "vidbefore"}) {
                data.put(field, row.getLong(field));
            }
            rows.add(data);
        }
        return reply(rows);
    }

    private static Map<String, Object> reply(List<?> rows) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("success", rows != null);
        if (rows == null) {
            reply.put("errorMsg", "no change record");
        } else {
            reply.put("data", Map.of("data", rows));
        }
        return reply;
    }
}
