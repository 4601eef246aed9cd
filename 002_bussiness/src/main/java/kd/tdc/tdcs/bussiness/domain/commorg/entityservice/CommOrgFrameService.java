/*
 * Reads and writes records of the tdcs_commframe entity: it loads frames matching an id with a
 * fixed field list and writes an edited frame back through a shared helper.
 */
package kd.tdc.tdcs.bussiness.domain.commorg.entityservice;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class CommOrgFrameService {

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("tdcs_commframe");

    public DynamicObject[] getCommFrameById(Object id){
        // The id filter uses "=", so at most the rows with that id come back, as an array.
        return BusinessDataServiceHelper.load("tdcs_commframe","number,name,status,enable,createorg,framejobscm,total",new QFilter[]{new QFilter("id", "=", id)});
    }

    public void update(DynamicObject dynamicObject) {
        HELPER.updateOne(dynamicObject);
    }
}
