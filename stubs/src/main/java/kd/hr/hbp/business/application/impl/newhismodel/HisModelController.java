// Stand-in for the host platform's HisModelController: the current version (id = boid) takes the new
// data and becomes effective; what it held before is kept as a history version with a new id.
package kd.hr.hbp.business.application.impl.newhismodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.hr.hbp.business.application.newhismodel.IHisModelController;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamListBo;

public class HisModelController implements IHisModelController {
    @Override
    public void batchHisVersionChange(HisVersionParamListBo paramList) {
        // effImmediately and atomicTrans are ignored here, though the host honours them; every row
        // takes effect at once.
        for (HisVersionParamBo bo : paramList.getListHisVersionParamBo()) {
            for (DynamicObject row : bo.getHisDyns()) {
                DynamicObject before = Store.loadOne(bo.getEntityNumber(), row.getPkValue());
                if (before != null) {
                    before.setPkValue(0L);
                    before.set("iscurrentversion", false);
                    before.set("datastatus", "2");
                    before.set("sourcevid", row.getPkValue());
                    Store.save(before);
                }
                Store.save(row);
                if (row.getLong("boid") == 0L) {
                    row.set("boid", row.getPkValue());
                }
                row.set("iscurrentversion", true);
                row.set("datastatus", "1");
                Store.save(row);
            }
        }
    }
}
