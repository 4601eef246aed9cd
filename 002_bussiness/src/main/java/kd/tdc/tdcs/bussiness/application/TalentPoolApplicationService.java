/*
 * Serves as the entry point for talent-pool work. Reserve-talent changes (entering, exiting,
 * refreshing in-pool time, syncing name and number) go to ReserveTalentDomainService, and pool
 * headcount changes go to TalentPoolDomainService. Both services are held in static fields created
 * when the class loads. Static builders produce FormShowParameters that open read-only pages
 * inside a container. The single-pool headcount checks first count the pool's in-pool talents and
 * then pass that count on. leaveExitPool ties the two services together: it saves exit information
 * for an employee's in-pool records and then lowers each affected pool's headcount.
 */
package kd.tdc.tdcs.bussiness.application;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.domain.talentpool.pool.TalentPoolDomainService;
import kd.tdc.tdcs.bussiness.domain.talentpool.reservetalent.ReserveTalentDomainService;
import kd.tdc.tdcs.bussiness.queryhelper.TalentPoolQueryHelper;

/**
 * description: 人才池
 */
public class TalentPoolApplicationService {

    private static final Log LOG=LogFactory.getLog(TalentPoolApplicationService.class);
    /**
     * Resolved once at class load and shared by all instances and static methods.
     */
    private static final ReserveTalentDomainService RESERVE_TALENT_SERVICE = ServiceFactory.getService(ReserveTalentDomainService.class);
    private static final TalentPoolDomainService TALENT_POOL_SERVICE = ServiceFactory.getService(TalentPoolDomainService.class);

    public void refreshInPoolTime() {
        RESERVE_TALENT_SERVICE.refreshInPoolTime();
    }

    public void generateReserveTalentColl(DynamicObject[] entryPoolBillColl) {
        RESERVE_TALENT_SERVICE.generateReserveTalentColl(entryPoolBillColl);
    }

    public void updateReserveTalentColl(DynamicObject[] exitPoolBillColl) {
        RESERVE_TALENT_SERVICE.updateReserveTalentColl(exitPoolBillColl);
    }

    /**
     * Every builder applies the same open style (target container key, in-container display, view
     * status) and differs only in form id and custom parameters; here the employee, person and
     * page ids are passed under separate keys.
     */
    public static FormShowParameter buildPersonInfoFSP(String targetKey,long empId,long perId,String pageId) {
        FormShowParameter fsp = new FormShowParameter();
        // 当前容器的唯一标识
        fsp.getOpenStyle().setTargetKey(targetKey);
        // 指定打开单据页面样式为应用内打开
        fsp.getOpenStyle().setShowType(ShowType.InContainer);
        // 指定打开单据页面状态为新增态OperationStatus.ADDNEW/查看态OperationStatus.VIEW/编辑态OperationStatus.EDIT
        fsp.setStatus(OperationStatus.VIEW);
        // 指定应用内打开单据的类型
        fsp.setFormId("tdcs_talentpoolpersoninfo");

        fsp.setCustomParam("employee",empId);
        fsp.setCustomParam("person",perId);
        fsp.setCustomParam("pageId",pageId);
        return fsp;
    }
    /**
     * Only the pool id is passed, under the key "talentpool".
     */
    public static FormShowParameter buildTalentPoolInfoFSP(String targetKey,Object poolId) {
        FormShowParameter fsp = new FormShowParameter();
        // 当前容器的唯一标识
        fsp.getOpenStyle().setTargetKey(targetKey);
        // 指定打开单据页面样式为应用内打开
        fsp.getOpenStyle().setShowType(ShowType.InContainer);
        // 指定打开单据页面状态为新增态OperationStatus.ADDNEW/查看态OperationStatus.VIEW/编辑态OperationStatus.EDIT
        fsp.setStatus(OperationStatus.VIEW);
        // 指定应用内打开单据的类型
        fsp.setFormId("tdcs_talentpoolbaseinfo");

        fsp.setCustomParam("talentpool",poolId);
        return fsp;
    }
    /**
     * The caller's whole map becomes the page's custom parameters, so the keys the page expects
     * must already be in customMap.
     */
    public static FormShowParameter buildInPoolInfoFSP(String targetKey,Map<String, Object> customMap) {
        FormShowParameter fsp = new FormShowParameter();
        // 当前容器的唯一标识
        fsp.getOpenStyle().setTargetKey(targetKey);
        // 指定打开单据页面样式为应用内打开
        fsp.getOpenStyle().setShowType(ShowType.InContainer);
        // 指定打开单据页面状态为新增态OperationStatus.ADDNEW/查看态OperationStatus.VIEW/编辑态OperationStatus.EDIT
        fsp.setStatus(OperationStatus.VIEW);
        // 指定应用内打开单据的类型
        fsp.setFormId("tdcs_inpoolinfo");

        fsp.setCustomParams(customMap);
        return fsp;
    }

    /**
     * Same open style as the other builders, with the exit-pool page and the caller's map as
     * parameters.
     */
    public static FormShowParameter buildOutPoolInfoFSP(String targetKey,Map<String, Object> customMap) {
        FormShowParameter fsp = new FormShowParameter();
        // 当前容器的唯一标识
        fsp.getOpenStyle().setTargetKey(targetKey);
        // 指定打开单据页面样式为应用内打开
        fsp.getOpenStyle().setShowType(ShowType.InContainer);
        // 指定打开单据页面状态为新增态OperationStatus.ADDNEW/查看态OperationStatus.VIEW/编辑态OperationStatus.EDIT
        fsp.setStatus(OperationStatus.VIEW);
        // 指定应用内打开单据的类型
        fsp.setFormId("tdcs_outpoolinfo");

        fsp.setCustomParams(customMap);
        return fsp;
    }
    /**
     * Same open style, with the recommendation page and the caller's map as parameters.
     */
    public static FormShowParameter buildRecommendInfoFSP(String targetKey,Map<String, Object> customMap) {
        FormShowParameter fsp = new FormShowParameter();
        // 当前容器的唯一标识
        fsp.getOpenStyle().setTargetKey(targetKey);
        // 指定打开单据页面样式为应用内打开
        fsp.getOpenStyle().setShowType(ShowType.InContainer);
        // 指定打开单据页面状态为新增态OperationStatus.ADDNEW/查看态OperationStatus.VIEW/编辑态OperationStatus.EDIT
        fsp.setStatus(OperationStatus.VIEW);
        // 指定应用内打开单据的类型
        fsp.setFormId("tdcs_recommendinfo");

        fsp.setCustomParams(customMap);
        return fsp;
    }
    public void checkAndAddInPoolNum(long poolId) {
        // Counts the talents currently in the pool and passes that count to the domain service's
        // check.
        int inPoolTalentNum = TalentPoolQueryHelper.countInPoolTalentByPoolId(poolId);
        TALENT_POOL_SERVICE.checkAndAddInPoolNum(poolId, inPoolTalentNum);
    }

    public void batchAddInPoolNum(Map<Long, List<DynamicObject>> poolAddNumMap) {
        TALENT_POOL_SERVICE.batchAddInPoolNum(poolAddNumMap);
    }

    public void checkAndSubtractInPoolNum(long poolId) {
        // Uses the same count as checkAndAddInPoolNum before the subtract check.
        int inPoolTalentNum = TalentPoolQueryHelper.countInPoolTalentByPoolId(poolId);
        TALENT_POOL_SERVICE.checkAndSubtractInPoolNum(poolId, inPoolTalentNum);
    }

    public void batchSubtractInPoolNum(Map<Long, List<DynamicObject>> poolSubtractNumMap) {
        TALENT_POOL_SERVICE.batchSubtractInPoolNum(poolSubtractNumMap);
    }

    public void updateReserveTalentNameByPersonId(String name, Long personId) {
        RESERVE_TALENT_SERVICE.updateReserveTalentNameByPersonId(name, personId);
    }

    public void updateReserveTalentNumberByPersonId(String number, Long personId) {
        RESERVE_TALENT_SERVICE.updateReserveTalentNumberByPersonId(number, personId);
    }

    public void leaveExitPool(Long employee,String billNo) {
        DynamicObject[] dys=RESERVE_TALENT_SERVICE.queryInPoolTalentByEmp(employee);
        // An employee with no in-pool records changes nothing; it only writes an info log line.
        if(dys==null||dys.length<1){
            LOG.info("TalentPoolApplicationService.leaveExitPool execute info : dys is null");
            return;
        }
        // Logs the ids of the records about to exit.
        LOG.info("TalentPoolApplicationService.leaveExitPool execute info : dys = {}",Arrays.stream(dys).map(item->item.getLong("id")).collect(Collectors.toList()));
        // Exit information is saved before the headcounts are lowered.
        RESERVE_TALENT_SERVICE.saveExitPoolInfo(dys,billNo);
        // 退出时 人才池人员数-1
        Map<Long, List<DynamicObject>> group = Arrays.stream(dys).collect(Collectors.groupingBy(e -> e.getLong("talentpool.id")));
        TALENT_POOL_SERVICE.batchSubtractInPoolNum(group);
    }

    public Map<Long,Map<String,Object>> queryRecommendInfoByIds(String selectField, List<Long> recommendIds){
        // Calls the remote ITALPService in the tdc talp app and casts its result to a map keyed by
        // recommendation id.
        return (Map<Long,Map<String,Object>>) HRMServiceHelper.invokeBizService("tdc", "talp", "ITALPService", "queryRecommendInfoByIds", new Object[] {selectField,recommendIds});
    }
}
