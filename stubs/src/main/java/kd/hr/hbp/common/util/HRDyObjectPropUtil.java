// Stand-in for the host platform's HRDyObjectPropUtil.
package kd.hr.hbp.common.util;

import kd.bos.dataentity.entity.DynamicObject;

public class HRDyObjectPropUtil {
    public static long getId(DynamicObject row) {
        return row == null ? 0L : row.getLong("id");
    }
}
