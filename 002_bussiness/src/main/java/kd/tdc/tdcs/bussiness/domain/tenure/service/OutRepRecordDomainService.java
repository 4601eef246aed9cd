/*
 * Deletes one tdcs_outreprecord record by primary key. Each call builds a new HRBaseServiceHelper
 * bound to that entity.
 */
package kd.tdc.tdcs.bussiness.domain.tenure.service;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class OutRepRecordDomainService {

    /** 外部代表数据表：tdcs_outreprecord */
    private static final String TDCS_OUTREPRECORD = "tdcs_outreprecord";

    /**
     * 外部代表数据删除。
     * @param pkId 主键ID。
     */
    public void deleteOne(Long pkId) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(TDCS_OUTREPRECORD);
        serviceHelper.deleteOne(pkId);
    }
}
