// Stand-in replacement of hrpi's IHRPIPersonService: person-to-user links are hrpi_personuserrel rows (fields person, user, and any other id kind asked for);
// person attributes are hrpi_person fields, attachments rows of the attachment entity asked for.
package kd.bos.host.services;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class IHRPIPersonService {
    /** the person's rows of an attachment entity (hrpi_pereduexp...): field values, base data as the object and by id (party_id) */
    public List<Map<String, Object>> listPersonAttachs(long personId, String attachEntity) {
        List<Map<String, Object>> rows = new java.util.ArrayList<>();
        for (DynamicObject row : Store.load(attachEntity, new QFilter[]{new QFilter("person", "=", personId)}, null)) {
            Map<String, Object> values = new HashMap<>();
            for (String key : row.keys()) {
                Object value = row.get(key);
                values.put(key, value);
                if (value instanceof DynamicObject) {
                    values.put(key + "_id", ((DynamicObject) value).getPkValue());
                }
            }
            rows.add(values);
        }
        return rows;
    }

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

    /** the person's attributes: the hrpi_person row's fields, base data by id (gender_id) */
    public Map<String, Object> getPersonInfo(long personId) {
        DynamicObject person = Store.loadOne("hrpi_person", personId);
        Map<String, Object> info = new HashMap<>();
        if (person != null) {
            for (String field : person.getDataEntityType().fields().keySet()) {
                Object value = person.get(field);
                info.put(value instanceof DynamicObject ? field + "_id" : field, value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
            }
        }
        return info;
    }

    /** the selected properties (base data by id) of the persons' rows in the attachment entity that match the filter */
    public List<Map<String, Object>> listBatchPropPersonAttachs(List<Long> personIds, String selectProps, QFilter filter, String attachEntity) {
        List<Map<String, Object>> rows = new java.util.ArrayList<>();
        for (DynamicObject row : Store.query(attachEntity, selectProps, new QFilter[]{new QFilter("person", "in", personIds), filter}, null, 0)) {
            Map<String, Object> values = new HashMap<>();
            row.keys().forEach(key -> values.put(key, row.get(key)));
            rows.add(values);
        }
        return rows;
    }
}
