/*
 * Looks up the single perm_bizobjapp record whose bizobj field equals the given name, reading only
 * its bizobj and bizapp fields.
 */
package kd.tdc.tdcs.bussiness.domain.meta;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class BizObjDomainService {

    private static final HRBaseServiceHelper PERM_BIZOBJAPP_HELPER = new HRBaseServiceHelper("perm_bizobjapp");

    public DynamicObject queryBizAppByBizObj(String bizObjName) {
        return PERM_BIZOBJAPP_HELPER.queryOne("bizobj,bizapp", new QFilter("bizobj", "=", bizObjName));
    }
}
