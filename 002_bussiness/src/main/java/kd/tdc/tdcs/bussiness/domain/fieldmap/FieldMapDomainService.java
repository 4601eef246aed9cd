/*
 * Reads one record from the tdcs_filemapmanager entity: with a non-empty field list it loads only
 * those fields, otherwise it loads the whole object matching the filters.
 */
package kd.tdc.tdcs.bussiness.domain.fieldmap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 外部数据映射领域的服务类
 */
public class FieldMapDomainService {

    private static final HRBaseServiceHelper FIELD_MAP_HELPER =
            new HRBaseServiceHelper("tdcs_filemapmanager");

    public static DynamicObject queryOne(String selectProperties, QFilter[] qFilters) {
        return HRStringUtils.isNotEmpty(selectProperties) ? FIELD_MAP_HELPER.queryOne(selectProperties, qFilters) :
            FIELD_MAP_HELPER.loadDynamicObject(qFilters);
    }
}
