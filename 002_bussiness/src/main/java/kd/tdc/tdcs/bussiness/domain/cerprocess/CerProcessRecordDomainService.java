/*
 * Reads certification process records for one employee from the tdcs_cerprocessrecord entity
 * through a single shared HRBaseServiceHelper. One query returns each record as a field map in
 * creation order. The other returns raw records within a submit-time window, newest first.
 */
package kd.tdc.tdcs.bussiness.domain.cerprocess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;

public class CerProcessRecordDomainService {
    private static final HRBaseServiceHelper CERPROCESS_HELPER = new HRBaseServiceHelper("tdcs_cerprocessrecord");

    /**
     * Each record is converted to a map of its selected fields, and the list keeps ascending
     * createtime order. When there are no records, a new empty list is returned rather than null.
     */
    public List<Map<String, Object>> queryByEmpIdOrderByMs(Long employeeId) {
        DynamicObject[] records = CERPROCESS_HELPER.query("id,employee,cerresult,enabledate,disenabledate,cerstandtxt,createtime,ceropinion", new QFilter[]{new QFilter("employee", "=", employeeId)}, "createtime asc");
        if (ArrayUtils.isEmpty(records)) {
            return new ArrayList<>(2);
        }
        List<Map<String, Object>> resultList = new ArrayList<>(32);
        Arrays.stream(records).forEach(record -> {
            resultList.add(HRDynamicObjectUtils.convertDynamicObjectToMap(record));
        });
        return resultList;
    }

    /**
     * Both date bounds are inclusive, because submittime must be >= startSubmitDate and <=
     * endSubmitDate. The returned records are sorted by submittime descending.
     */
    public DynamicObject[] queryCerApplyResultByEmpIdAndDate(Long employeeId, Date startSubmitDate, Date endSubmitDate) {
        QFilter employeeFilter = new QFilter("employee", "=", employeeId);
        QFilter startDateFilter = new QFilter("submittime", ">=", startSubmitDate);
        QFilter endDateFilter = new QFilter("submittime", "<=", endSubmitDate);
        return CERPROCESS_HELPER.query("cerstandid,cerstandtxt,cerlevelid,cerleveltxt,submittime,enabledate,disenabledate,cerresult,appealresult", new QFilter[]{employeeFilter, startDateFilter, endDateFilter}, "submittime desc");
    }
}
