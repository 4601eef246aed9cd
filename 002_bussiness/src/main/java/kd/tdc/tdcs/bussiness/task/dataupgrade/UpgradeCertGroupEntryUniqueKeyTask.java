/*
 * Rebuilds the uniquekey of every member entry in every certification group and saves the groups
 * back. execute loads all groups with no filter and walks each certcentry row. For employees the
 * key is built from member name and number; for other rows it comes from the linked ctteeper's
 * name and phone number. Rows lacking those inputs keep their old key, and all loaded groups are
 * then saved in one call whether or not any row changed.
 */
package kd.tdc.tdcs.bussiness.task.dataupgrade;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.domain.certgroup.service.CertGroupDomainService;
import kd.tdc.tdcs.common.util.CommUtils;

/**
 * @description CertGroupEntry uniquekey 历史数据处理
 */
public class UpgradeCertGroupEntryUniqueKeyTask extends AbstractTask {
    private static final Log LOGGER = LogFactory.getLog(UpgradeCertGroupEntryUniqueKeyTask.class);
    private final CertGroupDomainService certGroupDomainService = ServiceFactory.getService(CertGroupDomainService.class);

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        //不过滤数据
        List<QFilter> qFiltersList = Lists.newArrayList();
        // The field list must include every certcentry field read below, plus uniquekey, so the
        // rows carry them when saved; the empty filter list loads every group.
        DynamicObject[] dynamicObjects = certGroupDomainService.queryCerGroupByAnyFilter("id,certcentry,certcentry.ctteeper,certcentry.membername,certcentry.membernumber,certcentry.source,certcentry.isemp,certcentry.uniquekey",
                qFiltersList);
        // With no groups there is nothing to rewrite or save.
        if (HRArrayUtils.isEmpty(dynamicObjects)) {
            return;
        }
        for (int i = 0; i < dynamicObjects.length; i++) {
            DynamicObjectCollection certcEntry = dynamicObjects[i].getDynamicObjectCollection("certcentry");
            if (!HRCollUtil.isEmpty(certcEntry)) {
                for (DynamicObject dynamicObject : certcEntry) {
                    //判断是否员工
                    if (dynamicObject.getBoolean("isemp")) {
                        String memberName = dynamicObject.getString("membername");
                        String memberNumber = dynamicObject.getString("membernumber");
                        // Employee rows missing either name or number are left untouched rather
                        // than given a partial key.
                        if (HRStringUtils.isEmpty(memberName) || HRStringUtils.isEmpty(memberNumber)) {
                            continue;
                        } else {
                            // For example, name A and number 001 give a key built by
                            // CommUtils.appendStr from A, ";" and 001.
                            dynamicObject.set("uniquekey", CommUtils.appendStr(dynamicObject.getString("membername"), ";", dynamicObject.getString("membernumber")));
                        }
                    }else {
                        //非员工
                        DynamicObject ctteeperObj = dynamicObject.getDynamicObject("ctteeper");
                        // A non-employee row without a linked ctteeper has no source for its key,
                        // so it is skipped.
                        if (HRObjectUtils.isEmpty(ctteeperObj)) {
                            //说明数据不合法
                            continue;
                        } else {
                            // Non-employee keys use the ctteeper's name and phone number instead
                            // of the entry's own member name and number.
                            dynamicObject.set("uniquekey", CommUtils.appendStr(ctteeperObj.getString("name"), ";", ctteeperObj.getString("phonenum")));
                        }
                    }
                }
            }
        }
        // Saving the whole array writes the changed uniquekey values back together with the
        // unchanged rows.
        certGroupDomainService.saveCerGroup(dynamicObjects);
    }
}
