// Stand-in for the host platform's HisSynDataStatusServicerHelper: a current version whose effective
// period (bsed..bsled) has begun becomes effective ("1"), one whose period has ended becomes expired ("2").
package kd.hr.hbp.business.domain.model.newhismodel.task;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class HisSynDataStatusServicerHelper {
    public static void synByBo(HisSyncStatusParamBo bo) {
        Date now = new Date();
        for (DynamicObject row : Store.load(bo.getEntityNumber(), new QFilter[]{new QFilter("datastatus", "in", new String[]{"0", "1"})}, null)) {
            Date start = row.getDate("bsed");
            Date end = row.getDate("bsled");
            String status = end != null && end.before(now) ? "2" : start != null && !start.after(now) ? "1" : "0";
            if (!status.equals(row.getString("datastatus"))) {
                row.set("datastatus", status);
                Store.save(row);
            }
        }
    }
}
