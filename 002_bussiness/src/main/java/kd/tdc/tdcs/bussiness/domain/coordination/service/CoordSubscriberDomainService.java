/*
 * Looks up subscriber records in tdcs_coordsubscriber for a list of message subscription numbers.
 * It returns the consumer cloud, app, service and method of each row, which together name the
 * target a task later calls.
 */
package kd.tdc.tdcs.bussiness.domain.coordination.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class CoordSubscriberDomainService {
    private static final HRBaseServiceHelper REPOSITORY = new HRBaseServiceHelper("tdcs_coordsubscriber");

    /**
     * 获取订阅看板消息列表
     *
     * @param msgSubNos msgSubNos
     * @return DynamicObject[]
     */
    public DynamicObject[] getCoordSubscriberList(List<String> msgSubNos) {
        QFilter msgSubFilter = new QFilter("msgsubno", QCP.in, msgSubNos);
        // A row is returned only when its msgsubno is in the list and, besides that, its status is
        // "C", enable is "1" and substatus is "1".
        QFilter statusFilter = new QFilter("status", QCP.equals, "C");
        QFilter enableFilter = new QFilter("enable", QCP.equals, "1");
        QFilter subStatusFilter = new QFilter("substatus", QCP.equals, "1");
        return REPOSITORY.query("id , number, msgsubno, consumercloud.id , consumercloud.number , consumerapp.id , consumerapp.number " +
                ", consumerservice , consumermethod", new QFilter[]{msgSubFilter, statusFilter, enableFilter, subStatusFilter});
    }
}
