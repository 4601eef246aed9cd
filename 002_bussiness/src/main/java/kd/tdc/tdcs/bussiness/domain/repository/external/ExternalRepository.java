/*
 * Static lookups over three entities, each through its own shared helper: a business app by
 * caller-supplied fields and filters, an object type by number, and an organization by id.
 */
package kd.tdc.tdcs.bussiness.domain.repository.external;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ExternalRepository {

    private static final HRBaseServiceHelper BIZ_APP_HELPER = new HRBaseServiceHelper("bos_devportal_bizapp");

    private static final HRBaseServiceHelper BOS_OBJECT_TYPE = new HRBaseServiceHelper("bos_objecttype");

    private static final HRBaseServiceHelper BOS_ORG = new HRBaseServiceHelper("bos_org");

    public static DynamicObject getBizApp(String selectProperties, QFilter[] qFilters) {
        return BIZ_APP_HELPER.queryOne(selectProperties, qFilters);
    }

    public static DynamicObject getObjectType(String number) {
        return BOS_OBJECT_TYPE.queryOne(new QFilter[]{new QFilter("number", "=", number)});
    }

    public static DynamicObject getBosOrg(Long bosOrgId, String fields) {
        // A null or 0 id skips the query and returns a fresh blank object of the bos_org type
        // instead.
        if (bosOrgId == null || bosOrgId == 0) {
            return BOS_ORG.generateEmptyDynamicObject();
        }
        return BOS_ORG.queryOne(fields, bosOrgId);
    }
}
