/*
 * Creates and maintains reserve talent records of "tdcs_reservetalent" through one shared helper.
 * generateReserveTalentColl builds new in-pool records from entry-pool bills, copying person, post
 * and pool data and recommendation rows. updateReserveTalentColl marks the records named by
 * exit-pool bills as out of pool. saveExitPoolInfo does the same from a quit application bill.
 * In-pool time is the day difference from the into-pool date plus one: refreshInPoolTime
 * recomputes it against today for every in-pool record, while the exit paths fix it at exit. The
 * name and number methods copy a person's changed values onto all of that person's records.
 */
package kd.tdc.tdcs.bussiness.domain.talentpool.reservetalent;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.common.constants.PreSetDataIdConstants;
import kd.tdc.tdcs.common.constants.talentpool.reservetalent.ReserveTalentConstant;
import kd.tdc.tdcs.common.util.CommonUtils;
import kd.tdc.tdcs.enums.talentpool.InPoolStatusEnum;

/**
 * 后备人才信息领域服务类
 *
 */
public class ReserveTalentDomainService implements ReserveTalentConstant {

    private static final Log LOG = LogFactory.getLog(ReserveTalentDomainService.class);

    private static final HRBaseServiceHelper RESERVE_TALENT_HELPER = new HRBaseServiceHelper("tdcs_reservetalent");


    /**
     * 获取后备人才实体的空DynamicObject实例
     *
     * @return DynamicObject
     */
    public DynamicObject generateEmptyDynamicObject() {
        return RESERVE_TALENT_HELPER.generateEmptyDynamicObject();
    }

    /**
     * 查询所有在池后备人员信息
     *
     * @return DynamicObject[]
     */
    public DynamicObject[] queryInPoolReserveTalent() {
        // Loads only id and the fields refreshInPoolTime reads or writes, so saving these objects
        // touches nothing else.
        return RESERVE_TALENT_HELPER.query("id,inpooltime,modifier,modifytime,intopooldate",
                new QFilter[]{new QFilter("inpoolstatus", "=", InPoolStatusEnum.IN_POOL.getStatus())});
    }

    /**
     * 查询指定员工下在池后备人员信息
     *
     * @return DynamicObject[]
     */
    public DynamicObject[] queryInPoolTalentByEmp(Long employee) {
        QFilter qFilter = new QFilter("employee", "=", employee);
        QFilter inPoolStatusQFilter = new QFilter("inpoolstatus", "=", InPoolStatusEnum.IN_POOL.getStatus());
        // Loads the out-of-pool fields together with group and pool, so callers can fill in exit
        // data on the employee's current in-pool records.
        return RESERVE_TALENT_HELPER.query("id,group,talentpool,outofpooltype,outofpooldate,outofpoolreason,inpoolstatus",
                new QFilter[]{qFilter, inPoolStatusQFilter});
    }

    /**
     * 保存后备人才数据
     *
     * @param reserveTalent 实体后备人才实体
     */
    public void saveReserveTalent(DynamicObject[] reserveTalent) {
        RESERVE_TALENT_HELPER.save(reserveTalent);
    }

    /**
     * 更新后备人才实体
     *
     * @param reserveTalent 后备人才实体
     */
    public void updateReserveTalent(DynamicObject[] reserveTalent) {
        RESERVE_TALENT_HELPER.updateDatas(reserveTalent);
    }

    /**
     * 通过后备人才ID查询后备人才实体
     */
    public DynamicObject[] queryReserveTalentByIds(String selectFields, Collection<Long> reserveTalentIds) {
        // Only the properties named in selectFields are loaded, so a caller must list every field
        // it later reads or sets.
        return RESERVE_TALENT_HELPER.query(selectFields, new QFilter[]{new QFilter("id", "in", reserveTalentIds)});
    }

    /**
     * 刷新在池时长
     */
    public void refreshInPoolTime() {
        // Covers every in-pool record with no org or pool filter, and updates them all in a single
        // call at the end.
        DynamicObject[] inPoolReserveTalent = queryInPoolReserveTalent();
        Date currDate = new Date();
        // The current user comes from the request context, so this needs a request context to run.
        long currUserId = RequestContext.get().getCurrUserId();

        Arrays.stream(inPoolReserveTalent).forEach(reserveTalent -> {
            Date intoPoolDate = reserveTalent.getDate("intopooldate");
            // 按当前日期计算在池时长
            long inPoolTime = CommonUtils.dayDiff(intoPoolDate, currDate) + 1L;
            // Here currDate keeps its time of day, unlike the truncated date in the generate and
            // update methods. The long is narrowed to int through its text form, so a value beyond
            // the int range would throw NumberFormatException. If dayDiff gives 2, the stored time
            // is 3, counting the into-pool day itself.
            reserveTalent.set("inpooltime", Integer.parseInt(String.valueOf(inPoolTime)));
            reserveTalent.set("modifier", currUserId);
            reserveTalent.set("modifytime", currDate);
        });
        updateReserveTalent(inPoolReserveTalent);
    }

    /**
     * 生成后备人才信息数据
     *
     * @param entryPoolBillColl 入池单实体集合
     */
    public void generateReserveTalentColl(DynamicObject[] entryPoolBillColl) {

        // Truncated to midnight, this one value serves as create and modify time and as the end
        // date for the duration.
        Date currDate = HRDateTimeUtils.truncateDate(new Date());
        long currUserId = RequestContext.get().getCurrUserId();
        DynamicObjectCollection collection = new DynamicObjectCollection();
        // Each entry-pool bill produces exactly one new record, and all of them are saved together
        // by one call after the loop.
        Arrays.stream(entryPoolBillColl).forEach(entryExitPoolBill -> {
            DynamicObject reserveTalent = generateEmptyDynamicObject();
            // 人员
            reserveTalent.set("name", entryExitPoolBill.getString("person.name"));
            reserveTalent.set("number", entryExitPoolBill.getString("person.number"));
            // 系统信息
            reserveTalent.set("creator", currUserId);
            reserveTalent.set("createtime", currDate);
            reserveTalent.set("modifier", currUserId);
            reserveTalent.set("modifytime", currDate);
            // 任职冗余信息
            reserveTalent.set("talentfile", entryExitPoolBill.get("talentfile"));
            reserveTalent.set("person", entryExitPoolBill.get("person"));
            reserveTalent.set("employee", entryExitPoolBill.get("employee"));
            reserveTalent.set("adminorg", entryExitPoolBill.get("adminorg"));
            reserveTalent.set("position", entryExitPoolBill.get("position"));
            reserveTalent.set("stdposition", entryExitPoolBill.get("stdposition"));
            reserveTalent.set("job", entryExitPoolBill.get("job"));
            // 基础信息
            reserveTalent.set("enable","1");
            reserveTalent.set("status", "C");


            Object talentPool = entryExitPoolBill.get("talentpool");
            reserveTalent.set("talentpool", talentPool);
            // Org and group come from the pool's createorg and group only when the pool is loaded
            // as an object; otherwise they stay unset.
            if (talentPool instanceof DynamicObject) {
                reserveTalent.set("org",((DynamicObject) talentPool).get("createorg"));
                reserveTalent.set("group",((DynamicObject) talentPool).get("group"));
            }

            reserveTalent.set("currmatchdegree", entryExitPoolBill.get("currmatchdegree"));
            reserveTalent.set("targetcompetency", entryExitPoolBill.get("targetcompetency"));
            reserveTalent.set("supervisor", entryExitPoolBill.get("supervisor"));
            reserveTalent.set("intopooltype", entryExitPoolBill.get("intopooltype"));
            reserveTalent.set("intobillno", entryExitPoolBill.get("billno"));
            reserveTalent.set("intopoolreason", entryExitPoolBill.get("intopoolreason"));
            Date intoPoolDate = entryExitPoolBill.getDate("intopooldate");
            reserveTalent.set("intopooldate", intoPoolDate);

            // 按当前日期计算在池时长
            long inPoolTime = CommonUtils.dayDiff(intoPoolDate, currDate) + 1L;
            // Stored here as a long, while the refresh and exit paths store an int.
            reserveTalent.set("inpooltime", inPoolTime);
            reserveTalent.set("inpoolstatus", InPoolStatusEnum.IN_POOL.getStatus());


            // Each recommendation row is copied field by field into a new entry row of the record;
            // a null or empty bill entry adds none.
            DynamicObjectCollection recommendInfoEntity = entryExitPoolBill.getDynamicObjectCollection("entryentity");
            if (!CollectionUtils.isEmpty(recommendInfoEntity)) {
                DynamicObjectCollection entryEntity = reserveTalent.getDynamicObjectCollection("entryentity");
                recommendInfoEntity.forEach(item -> {
                    DynamicObject dynamicObject = entryEntity.addNew();
                    dynamicObject.set("recommendid", item.get("recommendid"));
                    dynamicObject.set("recommendsource", item.get("recommendsource"));
                    dynamicObject.set("recommendintopool", item.get("recommendintopool"));
                    dynamicObject.set("recommendemp", item.get("recommendemp"));
                    dynamicObject.set("recommenddate", item.get("recommenddate"));
                    dynamicObject.set("recommendreason", item.get("recommendreason"));
                });
            }

            collection.add(reserveTalent);
        });
        // 保存后备人才信息实体
        saveReserveTalent(collection.toArray(new DynamicObject[0]));
    }

    /**
     * 更新后备人才信息数据
     *
     * @param exitPoolBillColl 出池单实体集合
     */
    public void updateReserveTalentColl(DynamicObject[] exitPoolBillColl) {
        Date currDate = HRDateTimeUtils.truncateDate(new Date());
        long currUserId = RequestContext.get().getCurrUserId();

        // Bills are keyed by their reserve talent id; if two bills name the same record, the later
        // one in the array is used.
        Map<Long, DynamicObject> entryExitPoolBillMapping = Arrays.stream(exitPoolBillColl)
                .collect(Collectors.toMap(item -> item.getLong("reservetalent_id"), item -> item, (v1, v2) -> v2));
        Set<Long> reserveTalentIds = entryExitPoolBillMapping.keySet();

        // Only records that exist are updated; a bill whose id matches no record is silently
        // ignored.
        DynamicObject[] reserveTalentInfo = queryReserveTalentByIds("id,modifier,modifytime,outofpooltype,outofpooldate,outofbillno,outofpoolreason,inpooltime,inpoolstatus,intopooldate", reserveTalentIds);

        Arrays.stream(reserveTalentInfo).forEach(reserveTalent -> {
            // Every loaded id comes from the map's keys, so a bill is always found here.
            DynamicObject entryExitPoolBill = entryExitPoolBillMapping.get(reserveTalent.getLong("id"));

            reserveTalent.set("modifier", currUserId);
            reserveTalent.set("modifytime", currDate);

            reserveTalent.set("outofbillno", entryExitPoolBill.get("billno"));
            reserveTalent.set("outofpooltype", entryExitPoolBill.get("outofpooltype"));
            reserveTalent.set("outofpooldate", entryExitPoolBill.get("outofpooldate"));
            reserveTalent.set("outofpoolreason", entryExitPoolBill.get("outofpoolreason"));

            Date outOfPoolDate = entryExitPoolBill.getDate("outofpooldate");
            Date intoPoolDate = reserveTalent.getDate("intopooldate");
            // 通过出池时间计算在池时长
            long inPoolTime = CommonUtils.dayDiff(intoPoolDate, outOfPoolDate) + 1L;
            reserveTalent.set("inpooltime", Integer.parseInt(String.valueOf(inPoolTime)));
            reserveTalent.set("inpoolstatus", InPoolStatusEnum.OUT_POOL.getStatus());
        });

        // 保存后备人才信息实体
        updateReserveTalent(reserveTalentInfo);
    }


    /**
     * Updates every record of the person whose name differs, and saves only if at least one was
     * found.
     */
    public void updateReserveTalentNameByPersonId(String name, Long personId) {
        QFilter idQFilter = new QFilter("person.id", "=", personId);
        QFilter diffNameQFilter = new QFilter("name", "!=", name);
        DynamicObject[] result = RESERVE_TALENT_HELPER.query("id,person.id,name",
                new QFilter[]{idQFilter, diffNameQFilter});

        if (result.length > 0) {
            Arrays.stream(result).forEach(p -> p.set("name", name));
            RESERVE_TALENT_HELPER.save(result);
        }
    }

    /**
     * Same pattern as the name update, for the number field.
     */
    public void updateReserveTalentNumberByPersonId(String number, Long personId) {
        QFilter idQFilter = new QFilter("person.id", "=", personId);
        QFilter diffNumberQFilter = new QFilter("number", "!=", number);
        DynamicObject[] result = RESERVE_TALENT_HELPER.query("id,person.id,number",
                new QFilter[]{
                        idQFilter,
                        diffNumberQFilter
                });
        if (result.length > 0) {
            Arrays.stream(result).forEach(p -> p.set("number", number));
            RESERVE_TALENT_HELPER.save(result);
        }
    }

    /**
     * 根据离职申请单将后备人才置为出池并保存
     * @param dys 后备人才集合
     * @param billNo 离职申请单号
     */
    public void saveExitPoolInfo(DynamicObject[] dys, String billNo) {
        // An empty bill number logs an error and returns without changing any record.
        if (HRStringUtils.isEmpty(billNo)){
            LOG.error("ReserveTalentDomainService.saveExitPoolInfo execute error : billNo is null");
            return;
        }
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("htm_quitapplybasebill");
        QFilter qFilter = new QFilter("billno", "=",billNo);
        // Only contractenddate is read from the quit application bill found by its bill number.
        DynamicObject leaveDy = serviceHelper.queryOriginalOne("contractenddate", qFilter.toArray());
        // A missing bill throws a localized business exception before any record is touched.
        if (leaveDy == null){
            throw new KDBizException(ResManager.loadKDString("离职申请单不存在。","ReserveTalentDomainService_1","tdc-tdcs-business"));
        }

        Date contractenddate = leaveDy.getDate("contractenddate");
        // Each given record gets the preset exit type, the contract end date as out-of-pool date,
        // a fixed localized reason and out-of-pool status; inpooltime is not recomputed here.
        for (DynamicObject dy : dys){
            dy.set("outofpooltype",PreSetDataIdConstants.OUT_POOL_EXIT_ID);
            dy.set("outofpooldate",contractenddate);
            dy.set("outofpoolreason",ResManager.loadKDString("员工离职，自动出池","ReserveTalentDomainService_0","tdc-tdcs-business"));
            dy.set("inpoolstatus",InPoolStatusEnum.OUT_POOL.getStatus());
        }
        // The ids are logged before saving so that records changed by a quit application can be
        // traced.
        LOG.info("ReserveTalentDomainService.saveExitPoolInfo execute info : dysIds = {}", Arrays.stream(dys).map(item -> item.getLong("id")).collect(Collectors.toList()));
        RESERVE_TALENT_HELPER.save(dys);
    }

}
