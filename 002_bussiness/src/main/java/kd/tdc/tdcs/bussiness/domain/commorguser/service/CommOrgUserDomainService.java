/*
 * Reads and changes tdcs_commorguser records through one HRBaseServiceHelper held per instance.
 * Query methods build QFilter arrays, mostly limited to current-version rows, for lookups such as
 * users waiting to take effect, users due to expire, or active users per comm. quit and
 * saveComUserHisVersion write through HisModelController.batchHisVersionChange as one batch. The
 * name and number updaters save directly with the helper. checkNameIsChange hands its work to a
 * thread pool, so it returns before the name is synced.
 */
package kd.tdc.tdcs.bussiness.domain.commorguser.service;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.business.application.impl.newhismodel.HisModelController;
import kd.hr.hbp.business.application.newhismodel.IHisModelController;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamListBo;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisDataVersionStatus;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.domain.commorguser.enums.CommUserStatusEnum;

public class CommOrgUserDomainService {

    /**
     * Code "00", the same value as CommUserStatusEnum.DIMISSION. quit writes it and also excludes
     * it, together with "0", when searching.
     */
    private static final String USER_STATUS_QUIT ="00";

    /**
     * The pool is an instance field, not a static one, so each service instance creates its own
     * pool.
     */
    private final ThreadPool COMM_ORG_USER_NAME_SYN = ThreadPools.newCachedThreadPool("commOrgUserNameSyn", 1, 10);

    private final HRBaseServiceHelper COMM_ORG_USER_HELPER = new HRBaseServiceHelper("tdcs_commorguser");

    /**
     * A null or zero id returns at once without scheduling any work.
     */
    public void checkNameIsChange(Long userId) {
        if (userId == null || userId.equals(0L)) {
            return;
        }
        Runnable runnable = () -> {
            // The lookup runs on a pool thread, so it sees the data as it stands when the task
            // executes, not when checkNameIsChange was called.
            DynamicObject commUser = COMM_ORG_USER_HELPER.queryOne("person, name", userId);
            String name = commUser.getString("name");
            String personName = commUser.getString("person.person.name");
            // The name is only overwritten when the person's name is non-empty and differs. An
            // empty person name never blanks the stored name, and an equal name causes no write.
            if (HRStringUtils.isNotEmpty(personName) && !HRStringUtils.equals(name, personName)) {
                commUser.set("name", personName);
                COMM_ORG_USER_HELPER.updateDatas(Lists.newArrayList(commUser).toArray(new DynamicObject[0]));
            }
        };
        // The caller's RequestContext is passed to execute alongside the task, so the task has the
        // caller's context when it runs.
        COMM_ORG_USER_NAME_SYN.execute(runnable, RequestContext.get());
    }

    public DynamicObject queryOne(String selectProperties, Object pk) {
        return COMM_ORG_USER_HELPER.queryOne(selectProperties, pk);
    }

    public boolean isExists(QFilter... qFilters) {
        return COMM_ORG_USER_HELPER.isExists(qFilters);
    }

    public DynamicObject[] query(String selectProperties, QFilter[] qFilters) {
        return COMM_ORG_USER_HELPER.query(selectProperties, qFilters);
    }

    public void updateDatas(List<DynamicObject> successList) {
        COMM_ORG_USER_HELPER.updateDatas(successList.toArray(new DynamicObject[0]));
    }

    public DynamicObject[] queryOriginalArray(String selectProperties, QFilter[] qFilters) {
        return COMM_ORG_USER_HELPER.queryOriginalArray(selectProperties, qFilters);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] qFilters) {
        return COMM_ORG_USER_HELPER.loadDynamicObjectArray(qFilters);
    }

    /**
     * Counts rows for one comm that are in effect (userstatus "1"), in the current version, and
     * neither void (-4) nor temporary (-1).
     */
    public int getCommOrgUserSize(Long id){
        //查询当前有效的人员
        QFilter commFilter = new QFilter("comm", "=", id);
        QFilter userStatusFilter = new QFilter("userstatus", "=", "1");//生效中
        QFilter currentVersionFilter = new QFilter("iscurrentversion", "=", "1");//当前版本
        QFilter notVoidFilter = new QFilter("datastatus", "!=", "-4");//不查询已作废单据
        QFilter notTempFilter = new QFilter("datastatus", "!=", "-1");//不查询暂存单据
        QFilter[] filters = {commFilter, userStatusFilter, currentVersionFilter,notVoidFilter,notTempFilter};
        return COMM_ORG_USER_HELPER.count("tdcs_commorguser", filters);
    }

    /**
     * Applies the same filters as getCommOrgUserSize to several comms, but returns one id/comm row
     * per matching user rather than a count. The caller has to group the rows by comm to get
     * per-comm sizes.
     */
    public DynamicObject[] getCommOrgUserSizes(List<Long> ids){
        //查询当前有效的人员
        QFilter commFilter = new QFilter("comm", "in", ids);
        QFilter userStatusFilter = new QFilter("userstatus", "=", "1");//生效中
        QFilter currentVersionFilter = new QFilter("iscurrentversion", "=", "1");//当前版本
        QFilter notVoidFilter = new QFilter("datastatus", "!=", "-4");//不查询已作废单据
        QFilter notTempFilter = new QFilter("datastatus", "!=", "-1");//不查询暂存单据
        QFilter[] filters = {commFilter, userStatusFilter, currentVersionFilter,notVoidFilter,notTempFilter};
        return queryOriginalArray("id,comm",filters);
    }

    /**
     * Returns every current-version record of the person, whatever its status, with each role
     * row's effective and expiry dates.
     */
    public DynamicObject[] getPersonCommWorkRecord(Long personId) {
        QFilter personFilter = new QFilter("person", "=", personId);
        QFilter currentVersionFilter = new QFilter("iscurrentversion", "=", "1");
        return COMM_ORG_USER_HELPER.query("comm,commrole,userstatus,roleentry.roleeffectdate,roleentry.roleexpiredate", new QFilter[]{personFilter, currentVersionFilter});
    }

    /**
     * Selects users in status "10" (WAIT_EFFECT) whose joindate is on or before effectDate. For
     * example, a user joining on day 5 is picked up when effectDate is day 5 or later.
     */
    public DynamicObject[] getNeedEffectCommUser(Date effectDate) {
        QFilter currentVersionFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter userStatusFilter = new QFilter("userstatus", "=", CommUserStatusEnum.WAIT_EFFECT.getNumber());
        QFilter effectDateFilter = new QFilter("joindate", "<=", effectDate);
        return COMM_ORG_USER_HELPER.query("name,comm,userstatus,quitdate,joindate,datastatus,brled,bsled,roleentry,roleentry.roleeffectdate,roleentry.roleexpiredate", new QFilter[]{currentVersionFilter, userStatusFilter, effectDateFilter});
    }

    /**
     * 获取需要失效的人员信息
     */
    public DynamicObject[] getNeedExpireCommUser(Date expireDate) {
        QFilter currentVersionFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter userStatusFilter = new QFilter("userstatus", "=", CommUserStatusEnum.EFFECT.getNumber());
        // The two quitdate filters are OR-combined, so an in-effect user is selected if quitdate
        // is on or before expireDate, or if quitdate is empty. Full objects are loaded, not a
        // field projection.
        QFilter lessExpireDateFilter = new QFilter("quitdate", "<=", expireDate);
        QFilter nullExpireDateFilter = new QFilter("quitdate", "is null", expireDate);
        QFilter expireDateFilter = lessExpireDateFilter.or(nullExpireDateFilter);
        return COMM_ORG_USER_HELPER.loadDynamicObjectArray(new QFilter[]{currentVersionFilter, userStatusFilter, expireDateFilter});
    }

    /**
     * Ends every current-version record of the person that is not already in status "0" or "00".
     * It returns their boid values, or an empty list when nothing matches.
     */
    public List<Long> quit(Long employeeId, Long bosUserId, Date quitDate) {
        QFilter statusFilter = new QFilter("userstatus", "not in", Arrays.asList("0", USER_STATUS_QUIT));
        QFilter isCurrentVersionFilter = new QFilter("iscurrentversion", "=", '1');
        QFilter personFilter = new QFilter("person", "=", employeeId);
        QFilter queryFilter;
        // A null or zero bosUserId matches by person only. Otherwise a record linked by either the
        // person or the bos user is ended.
        if (bosUserId == null || bosUserId.longValue() == 0L) {
            queryFilter = personFilter;
        } else {
            QFilter bosUserFilter = new QFilter("bosuser", "=", bosUserId);
            queryFilter = personFilter.or(bosUserFilter);
        }

        DynamicObject[] commOrgUsers = COMM_ORG_USER_HELPER.loadDynamicObjectArray(new QFilter[]{queryFilter, statusFilter, isCurrentVersionFilter});
        if (commOrgUsers == null || commOrgUsers.length == 0) {
            return Collections.emptyList();
        } else {
            List<Long> quitCommOrgUserBoIds = Lists.newArrayListWithCapacity(commOrgUsers.length);
            List<HisVersionParamBo> hisVersionParamBos = Lists.newArrayListWithCapacity(commOrgUsers.length);
            // One timestamp is taken before the loop so that brled and modifytime are identical
            // across all records ended in this call.
            Date modifyTime = new Date();

            for (DynamicObject commOrgUser : commOrgUsers) {
                commOrgUser.set("userstatus", USER_STATUS_QUIT);
                commOrgUser.set("quitdate", quitDate);
                // The datastatus is set to the TEMP history status before the records are handed
                // to the history-version batch below.
                commOrgUser.set("datastatus", EnumHisDataVersionStatus.TEMP.getStatus());
                commOrgUser.set("brled", modifyTime);
                commOrgUser.set("modifytime", modifyTime);
                commOrgUser.set("modifier", RequestContext.get().getCurrUserId());
                this.handleRoleEntry(commOrgUser, quitDate);
                HisVersionParamBo paramBo = new HisVersionParamBo();
                paramBo.setEntityNumber("tdcs_commorguser");
                paramBo.setHisDyns(new DynamicObject[]{commOrgUser});
                hisVersionParamBos.add(paramBo);
                // With two matching records, two HisVersionParamBo objects are queued and two
                // boids are returned.
                quitCommOrgUserBoIds.add(commOrgUser.getLong("boid"));
            }

            HisVersionParamListBo hisVersionParamListBo = new HisVersionParamListBo();
            // All records go in one batchHisVersionChange call with the immediate-effect and
            // atomic-transaction flags set, instead of one call per record.
            hisVersionParamListBo.setEffImmediately(true);
            hisVersionParamListBo.setAtomicTrans(true);
            hisVersionParamListBo.setMainEntityNumber("tdcs_commorguser");
            hisVersionParamListBo.setListHisVersionParamBo(hisVersionParamBos);
            IHisModelController hisModelController = new HisModelController();
            hisModelController.batchHisVersionChange(hisVersionParamListBo);
            return quitCommOrgUserBoIds;
        }
    }


    private void handleRoleEntry(DynamicObject commOrgUser, Date quitDate) {
        Date now = new Date();
        DynamicObjectCollection roleEntry = commOrgUser.getDynamicObjectCollection("roleentry");

        // 已过期的角色行保持原失效日期，其余行以退出日期作为失效日期
        for(DynamicObject row : roleEntry) {
            Date roleExpireDate = row.getDate("roleexpiredate");
            // The comparison uses the current time, not quitDate. With quitDate on day 8 and now
            // on day 10, a role ending on day 9 keeps day 9, a role ending on day 12 becomes day
            // 8, and a role with no expiry also becomes day 8.
            if (roleExpireDate == null || roleExpireDate.getTime() > now.getTime()) {
                row.set("roleexpiredate", quitDate);
            }
        }
    }

    /**
     * Uses the same batch settings as quit, but for caller-built version objects and a
     * caller-chosen main entity.
     */
    public void saveComUserHisVersion(List<HisVersionParamBo> hisVersionParamBos,String mainEntityNumber) {
        HisVersionParamListBo hisVersionParamListBo = new HisVersionParamListBo();
        hisVersionParamListBo.setEffImmediately(true);
        hisVersionParamListBo.setAtomicTrans(true);
        hisVersionParamListBo.setMainEntityNumber(mainEntityNumber);
        hisVersionParamListBo.setListHisVersionParamBo(hisVersionParamBos);
        IHisModelController hisModelController = new HisModelController();
        hisModelController.batchHisVersionChange(hisVersionParamListBo);
    }

    /**
     * Both bounds apply to roleentry.roleeffectdate and are inclusive. Results are ordered by
     * newest role effective date, then by newest expiry date.
     */
    public DynamicObject[] queryCommUserWorkExpByEmployeeIdAndEffectDate(Long employeeId, Date startEffectDate, Date endEffectDate) {
        QFilter employeeFilter = new QFilter("person", "=", employeeId);
        QFilter startEffectDateFilter = new QFilter("roleentry.roleeffectdate", ">=", startEffectDate);
        QFilter endEffectDateFilter = new QFilter("roleentry.roleeffectdate", "<=", endEffectDate);
        QFilter currentVersionFilter = new QFilter("iscurrentversion", "=", "1");
        return COMM_ORG_USER_HELPER.query("id,comm,roleentry,roleentry.commrole,roleentry.roleeffectdate,roleentry.roleexpiredate,userstatus",
                new QFilter[]{employeeFilter, startEffectDateFilter, endEffectDateFilter, currentVersionFilter}, "roleentry.roleeffectdate desc,roleentry.roleexpiredate desc");
    }

    /**
     * Only rows whose number differs are loaded, so a call with an unchanged number saves nothing.
     * No iscurrentversion filter is applied, so rows of every version of the person are updated.
     */
    public void updateNumberByPersonId(String number,  Long personId) {
        QFilter employeeFilter = new QFilter("person.person.id", "=", personId);
        QFilter diffNumberQFilter = new QFilter("number", "!=", number);
        DynamicObject[] result = COMM_ORG_USER_HELPER.query("id,number", new QFilter[]{employeeFilter, diffNumberQFilter});
        if (result.length > 0) {
            Arrays.stream(result).forEach(p -> p.set("number", number));
            COMM_ORG_USER_HELPER.save(result);
        }
    }
    /**
     * Mirrors updateNumberByPersonId for the name field, with the same skip when nothing differs
     * and the same lack of a version filter.
     */
    public void updateNameByPersonId(String name,  Long personId) {
        QFilter employeeFilter = new QFilter("person.person.id", "=", personId);
        QFilter diffNameQFilter = new QFilter("name", "!=", name);
        DynamicObject[] result = COMM_ORG_USER_HELPER.query("id,name", new QFilter[]{employeeFilter, diffNameQFilter});
        if (result.length > 0) {
            Arrays.stream(result).forEach(p -> p.set("name", name));
            COMM_ORG_USER_HELPER.save(result);
        }
    }

    /**
     * Returns all versions of the person's records, because no current-version filter is added.
     */
    public DynamicObject[] queryByPersonId(String selectProperties, Long personId) {
        QFilter employeeFilter = new QFilter("person.person.id", "=", personId);
        return COMM_ORG_USER_HELPER.query(selectProperties, new QFilter[]{employeeFilter});
    }

}
