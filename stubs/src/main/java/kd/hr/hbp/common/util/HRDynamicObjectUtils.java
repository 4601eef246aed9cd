// Stand-in for the host platform's HRDynamicObjectUtils.
package kd.hr.hbp.common.util;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class HRDynamicObjectUtils {
    /** copies the source's values, all but its id, onto the target */
    public static void copy(DynamicObject source, DynamicObject target) {
        for (String key : source.keys()) {
            Object value = source.raw(key);
            if (!"id".equals(key) && !(value instanceof DynamicObjectCollection)) {
                target.set(key, source.get(key));
            }
        }
    }

    public static Map<String, Object> convertDynamicObjectToMap(DynamicObject row) {
        Map<String, Object> map = new LinkedHashMap<>();
        row.keys().forEach(key -> map.put(key, row.get(key)));
        return map;
    }
}
