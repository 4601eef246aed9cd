// Stand-in for the host platform's HRBaseUtils: fills the system fields of a row before it is saved.
package kd.hr.hbp.common.util;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;

public class HRBaseUtils {
    public static void setSysField(DynamicObject row) {
        if (row.get("creator") == null) {
            row.set("creator", RequestContext.get().getCurrUserId());
            row.set("createtime", new Date());
        }
        setModifyField(row);
    }

    public static void setModifyField(DynamicObject row) {
        row.set("modifier", RequestContext.get().getCurrUserId());
        row.set("modifytime", new Date());
    }
}
