/*
 * Query entry points for tdcs_commorg records and, in two methods, tdcs_commframe records. Each
 * method builds its own QFilter array and passes it either to a shared HRBaseServiceHelper bound
 * to tdcs_commorg or to BusinessDataServiceHelper with an explicit entity name and field list. Two
 * of the methods keep only rows whose iscurrentversion is "1". No mutable state is shared between
 * calls, so the methods can be used in any order.
 */
package kd.tdc.tdcs.bussiness.domain.commorg.service;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.tdcs.bussiness.application.BizObjApplycationService;
import kd.tdc.tdcs.bussiness.application.PermissionApplicationService;
import kd.tdc.tdcs.common.constants.TDCPermConstants;

public class CommOrgDomainService {
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("tdcs_commorg");

    public DynamicObject[] queryOriginalArray(String selectProperties, QFilter[] filters, String orderBys) {
        return HELPER.queryOriginalArray(selectProperties, filters, orderBys);
    }

    /**
     * Loads each org in the id list together with its jobscmentry rows, whose jobscm, jobseq,
     * jobfamily and jobclass fields are selected, through an "in" filter on the list.
     */
    public DynamicObject[] queryParentCommOrgJobData(List<Long> parentCommIdList) {
        return BusinessDataServiceHelper.load("tdcs_commorg", "id,jobscmentry,jobscmentry.jobscm,jobscmentry.jobseq,jobscmentry.jobfamily,jobscmentry.jobclass", new QFilter[]{new QFilter("id", "in", parentCommIdList)});
    }

    public DynamicObject[] queryCommOrgDataByPkId(String selectProperties, List<Long> ids) {
        QFilter pkQFilter = new QFilter("id", "in", ids);
        return HELPER.query(selectProperties, new QFilter[] {pkQFilter});
    }

    /**
     * Matches on the commframe reference rather than on id, so one frame can yield several org
     * rows. The iscurrentversion filter drops older versions of the same org.
     */
    public DynamicObject[] queryCommFramJobData(Set<Long> commFrameIdSet) {
        QFilter commFrameIdFilter = new QFilter("commframe", "in", commFrameIdSet);
        QFilter hisVersionFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter[] filters = {commFrameIdFilter, hisVersionFilter};

        return BusinessDataServiceHelper.load("tdcs_commorg", "name,commframe,parentcomm,parentadminorg,id,commorgtype", filters);
    }

    public DynamicObject[] queryAllCommFrame(String bizObjName) {
        List<QFilter> qFilterList = new ArrayList<>();
        // The application number is resolved from the business object name first because all four
        // permission filters are built for that app, the tdcs_commframe entity and the view item.
        // All four are passed together, so the frames returned are limited by function permission,
        // data rules, the adminorg field and the mainorg field.
        String appNum = BizObjApplycationService.queryBizAppNumberByBizObj(bizObjName, "tdcs");
        qFilterList.add(PermissionApplicationService.functionPermissionQFilter(appNum, "tdcs_commframe", TDCPermConstants.PERMITEM_VIEW));
        qFilterList.add(PermissionApplicationService.dataRuleQfilter(appNum, "tdcs_commframe", TDCPermConstants.PERMITEM_VIEW));
        qFilterList.add(PermissionApplicationService.adminOrgQFilter(appNum, "tdcs_commframe", TDCPermConstants.PERMITEM_VIEW, "adminorg"));
        qFilterList.add(PermissionApplicationService.bosOrgQFilter(appNum, "tdcs_commframe", TDCPermConstants.PERMITEM_VIEW, "mainorg"));
        return BusinessDataServiceHelper.load("tdcs_commframe","number,name,status,enable",qFilterList.toArray(new QFilter[0]));
    }

    public DynamicObject queryOneCommFrame(Long frameId) {
        return BusinessDataServiceHelper.loadSingle("tdcs_commframe","number,name,status,enable",new QFilter[]{new QFilter("id","=",frameId)});
    }

    /**
     * Looks up a single tdcs_commorg row by primary key through the shared helper, returning only
     * the listed fields.
     */
    public DynamicObject queryOne(Long pkId) {
        return HELPER.queryOne("id,name,commorgtype,commframe,bsed", pkId);
    }

    public DynamicObject[] queryCommOrgObjs(Long id){
        QFilter isCurrentVersionFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter frameFilter = new QFilter("commframe", "=", id);
        QFilter statusFilter = new QFilter("enable", "=", "1");
        // The bsed filter compares against the current moment, so a row dated in the future is
        // skipped until that time passes. It applies together with enable "1" and the
        // current-version filter.
        QFilter bsedFilter = new QFilter("bsed", "<=", new Date());
        QFilter[] filters = {frameFilter, isCurrentVersionFilter,statusFilter,bsedFilter};
        return HELPER.query("id,parentcomm", filters);
    }
}
