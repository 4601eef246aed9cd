/*
 * Wraps the platform's HR query helpers for reserve talents, talent pools, entry/exit pool bills
 * and pool types, so callers fetch records by id, pool, bill number or their own filters. Each
 * static helper is bound to one entity name and shared across calls; the methods keep no other
 * state and can be called in any order. Many reserve-talent queries add an inpoolstatus condition,
 * so "in pool" is decided by that field, not by pool membership alone. Two methods call the remote
 * talp service and return a default value when the call throws. Pool id lists come from a
 * base-data organization filter plus the enable flag.
 */
package kd.tdc.tdcs.bussiness.queryhelper;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.enums.talentpool.InPoolStatusEnum;

/**
 * 人才池及储备人才的查询服务 tdcs_talentpool tdcs_reservetalent
 *
 */
public class TalentPoolQueryHelper {

    private static final Log LOG = LogFactory.getLog(TalentPoolQueryHelper.class);

    /**
     * One shared helper per entity, created once and reused by every static method that targets
     * that entity.
     */
    private static final HRBaseServiceHelper RESERVE_TALENT_HELPER = new HRBaseServiceHelper("tdcs_reservetalent");

    private static final HRBaseServiceHelper TALENT_POOL_HELPER = new HRBaseServiceHelper("tdcs_talentpool");

    private static final HRBaseServiceHelper ENTRY_EXIT_POOL_HELPER = new HRBaseServiceHelper("talp_entryexitpoolbase");

    private static final HRBaseServiceHelper POOL_TYPE_HELPER = new HRBaseServiceHelper("tdcs_talentpooltype");

    public TalentPoolQueryHelper() {
    }

    /**
     * 根据id查询储备人才信息
     *
     * @param selectFields 查询字段
     * @param reserveTalentId 储备人才id
     * @return 储备人才
     * */
    public static DynamicObject queryOneReserveTalentById(final String selectFields, final Object reserveTalentId) {
        return RESERVE_TALENT_HELPER.queryOriginalOne(selectFields, reserveTalentId);
    }

    /**
     * 根据人才池id集合查询储备人才
     * @param selectFields 查询字段
     * @param poolIds 人才池id集合
     * @param dataRuleFilter 数据范围qFilter
     * @return 储备人才集合
     * */
    public static DynamicObject[] queryReserveTalentByPoolIds(final String selectFields, final List<Long> poolIds,
                                                              final QFilter dataRuleFilter) {
        // Pool membership and the caller's data-range filter are separate entries in one filter
        // array, so a record must satisfy both; inpoolstatus is not checked, so talents that left
        // the pool are returned too.
        return RESERVE_TALENT_HELPER
                .queryOriginalArray(selectFields, new QFilter[]{new QFilter("talentpool", "in", poolIds), dataRuleFilter});
    }

    /**
     * 根据调入单编号查询人才
     *
     * @param intoBillNo 调入单编号
     * @return 人才发现
     *
     */
    public static DynamicObject queryReserveTalentByIntoBillNo(final String intoBillNo) {
        // Only inpooltime is selected, so the returned object carries no other reserve talent
        // field.
        return RESERVE_TALENT_HELPER.queryOriginalOne("inpooltime", new QFilter[]{new QFilter("intobillno", "=", intoBillNo)});
    }

    /**
     * 根据主键查询人才
     *
     * @param selectFields 查询字段
     * @param pkValues     主键
     * @return 人才发现
     */
    public static DynamicObject[] queryReserveTalentByPkValue(final String selectFields, final List<Object> pkValues) {
        // Matches the primary key the same way as queryReserveTalentByIds, but takes ids of any
        // type.
        return RESERVE_TALENT_HELPER.queryOriginalArray(selectFields, new QFilter[]{new QFilter("id", "in", pkValues)});
    }

    /**
     * 根据人才id查询人才
     *
     * @param selectFields 查询字段
     * @param ids          人才id
     * @return 人才信息
     */
    public static DynamicObject[] queryReserveTalentByIds(final String selectFields, final List<Long> ids) {
        return RESERVE_TALENT_HELPER.queryOriginalArray(selectFields, new QFilter[]{new QFilter("id", "in", ids)});
    }

    /**
     * 根据id查询人才池原始数据
     *
     * @param id 人才池id
     * @return 人才池数据
     */
    public static DynamicObject queryTalentPoolInfoById(final String selectFields, final Long id) {
        return TALENT_POOL_HELPER.queryOriginalOne(selectFields, id);
    }

    /**
     * 根据id查询人才池对象
     *
     * @param ids 人才池id
     * @return 人才池集合
     */
    public static DynamicObject[] queryTalentPoolInfoByIds(final String selectFields, final List<Long> ids) {
        return TALENT_POOL_HELPER.queryOriginalArray(selectFields, new QFilter[]{new QFilter("id", "in", ids)});
    }

    /**
     * 根据id查询人才池
     *
     * @param id 人才池id
     * @return 人才池
     */
    public static DynamicObject queryTalentPoolById(final String selectFields, final Long id) {
        // Uses queryOne, where the other talent pool lookups use queryOriginalOne.
        return TALENT_POOL_HELPER.queryOne(selectFields, id);
    }

    /**
     * 根据人才池id集合调用talp服务 获取转入转出数量
     *
     * @param poolIds 人才池id集合
     * @return 转入转出数量，调用失败时为null
     */
    public static Map<String, Object> countEntryExitPoolNumber(final List<Long> poolIds) {
        // Stays null if the remote call throws, so callers must handle a null map.
        Map<String, Object> resultMap = null;
        try {
            // The remote result is cast unchecked to a map; a result of another type throws inside
            // the try and also leaves null.
            resultMap = (Map) HRMServiceHelper.invokeBizService("tdc", "talp", "ITALPService",
                    "countEntryExitPoolNumber", new Object[]{poolIds});
        } catch (Exception e) {
            LOG.error("countEntryExitPoolNumber###exception", e);
        }
        // Logged on both paths; a null resultMap here means the call failed or the service itself
        // returned null.
        LOG.info("countEntryExitPoolNumber###poolIds:{},resultMap:{}", poolIds, resultMap);
        return resultMap;
    }

    /**
     * 根据人才池id集合调用talp服务 获取待处理的推荐数量
     *
     * @param poolIds 人才池id集合
     * @return 待处理数量，调用失败时为0
     */
    public static int countPendingRecommends(final List<Long> poolIds) {
        int pendingBills = 0;
        try {
            // The Integer result is unboxed into an int; a null or non-Integer result throws
            // inside the try and leaves the count at 0, the same as a failed call.
            pendingBills = (Integer) HRMServiceHelper.invokeBizService("tdc", "talp", "ITALPService",
                    "countPendingRecommends", new Object[]{poolIds});
        } catch (Exception e) {
            LOG.error("countPendingRecommends###exception", e);
        }
        LOG.info("countPendingRecommends###poolIds:{},pendingBills:{}", poolIds, pendingBills);
        return pendingBills;
    }

    /**
     * 根据编号查询调入单
     *
     * @param selectField 查询字段
     * @param billNo      调入单编号
     * @return 调入单DY
     */
    public static DynamicObject queryOriginalOneByBillNo(final String selectField, final String billNo) {
        return ENTRY_EXIT_POOL_HELPER.queryOriginalOne(selectField, new QFilter[]{new QFilter("billno", "=", billNo)});
    }

    /**
     * 判断是否存在该人员在当前人才池中
     *
     * @param talentPoolId 人才池id
     * @param employeeId   人员id
     * @return true/false
     */
    public static boolean isExistsInPoolReserveTalent(final long talentPoolId, final long employeeId) {
        // True only while the employee has a record in this pool with in-pool status; a record in
        // the same pool that is out of pool does not count.
        return RESERVE_TALENT_HELPER
                .isExists(new QFilter[]{new QFilter("employee", "=", employeeId), new QFilter("talentpool", "=", talentPoolId),
                        new QFilter("inpoolstatus", "=", InPoolStatusEnum.IN_POOL.getStatus())});
    }

    /**
     * 储备人才是否出池
     *
     * @param reserveTalentId 储备人才id
     * @return 出池：true 未出池：false
     */
    public static boolean reserveTalentIsOutPool(final long reserveTalentId) {
        // False both when the talent is still in the pool and when no record has this id, so false
        // does not prove the record exists.
        return RESERVE_TALENT_HELPER.isExists(new QFilter[]{new QFilter("id", "=", reserveTalentId),
                new QFilter("inpoolstatus", "=", InPoolStatusEnum.OUT_POOL.getStatus())});
    }

    /**
     * 判断人才池是否已满
     *
     * @param talentPoolId 人才池id
     * @return true=已满 false=没满或者不限定人数
     */
    public static boolean poolIsFull(final long talentPoolId) {
        // 人才池不存在则视为没满
        DynamicObject dy = TALENT_POOL_HELPER.queryOriginalOne("islimitpersonnum,personnumlimit,inpoolnum", talentPoolId);
        if (Objects.isNull(dy)) {
            return false;
        }
        // 是否限制人数
        final String isLimitPersonNum = dy.getString("islimitpersonnum");
        // Any islimitpersonnum value other than "1", null included, is treated as unlimited.
        if (HRStringUtils.equals(isLimitPersonNum, "1")) {
            // 限制人数
            final int personNumLimit = dy.getInt("personnumlimit");
            // Example: a limit of 10 with 10 in the pool gives true, with 9 gives false; both
            // numbers come from stored pool fields, not from counting reserve talents.
            final int inPoolNum = dy.getInt("inpoolnum");
            // Full means the in-pool count has reached the limit or gone past it.
            return personNumLimit <= inPoolNum;
        } else {
            // 不限制人数
            return false;
        }
    }

    /**
     * recommendid sits on the entryentity sub-entry, so a talent matches when an entry row carries
     * one of the given recommendation ids and the talent is still in the pool.
     */
    public static DynamicObject[] queryInPoolReserveTalentByRecommendIds(final String selectFields, final Set<Long> inPoolRecommendIds) {
        return RESERVE_TALENT_HELPER.queryOriginalArray(selectFields,
                new QFilter[]{new QFilter("entryentity.recommendid", "in", inPoolRecommendIds),
                        new QFilter("inpoolstatus", "=", InPoolStatusEnum.IN_POOL.getStatus())});
    }

    public static List<Long> queryPoolIds(final Long orgId) {
        // The base-data filter limits pools to those visible to orgId under the platform's
        // base-data rules; together with enable "1", only enabled pools are returned.
        QFilter qFilter = BaseDataServiceHelper.getBaseDataFilter("tdcs_talentpool", orgId);
        DynamicObject[] poolData =  TALENT_POOL_HELPER.query("id",
                new QFilter[]{qFilter, new QFilter("enable", "=", "1")});
        // No match yields a new mutable empty list, never null.
        if(HRArrayUtils.isEmpty(poolData)){
            return Lists.newArrayList();
        }
        return Arrays.stream(poolData).map(item->item.getLong("id")).collect(Collectors.toList());
    }

    public static List<Long> queryPoolIdsByDataRuleFilter(Long orgId,QFilter dataRuleFilter){
        QFilter qFilter = BaseDataServiceHelper.getBaseDataFilter("tdcs_talentpool", orgId);
        // Same as queryPoolIds, with the data-range filter added as one more required condition.
        DynamicObject[] poolData = TALENT_POOL_HELPER.query("id",
                new QFilter[]{qFilter,dataRuleFilter, new QFilter("enable", "=", "1")});
        if(HRArrayUtils.isEmpty(poolData)){
            return Lists.newArrayList();
        }
        return Arrays.stream(poolData).map(item->item.getLong("id")).collect(Collectors.toList());
    }

    public static DynamicObject[] queryInPoolReserveTalentByPoolIds(final String selectFields, final List<Long> poolIds) {
        return RESERVE_TALENT_HELPER
                .queryOriginalArray(selectFields, new QFilter[]{new QFilter("talentpool", "in", poolIds), new QFilter
                        ("inpoolstatus", "=", InPoolStatusEnum.IN_POOL.getStatus())});
    }

    public static DynamicObject[] queryReserveTalentByDataRuleQFilter(final String selectFields, long orgId,
                                                                      final List<Long> poolIds,
                                                                      final QFilter dataRuleFilter) {
        List<QFilter> qFilters = Lists.newArrayList();
        // A null or empty poolIds adds no pool condition, so the query then covers every pool of
        // the organization instead of returning nothing.
        if (!CollectionUtils.isEmpty(poolIds)) {
            qFilters.add(new QFilter("talentpool", "in", poolIds));
        }
        // Organization, data range and in-pool status are always applied, whether or not a pool
        // condition was added.
        Collections.addAll(qFilters, new QFilter("org", "=", orgId), dataRuleFilter,
                new QFilter("inpoolstatus", "=", InPoolStatusEnum.IN_POOL.getStatus()));
        return RESERVE_TALENT_HELPER
                .queryOriginalArray(selectFields, qFilters.toArray(new QFilter[0]));
    }

    public static DynamicObject[] queryOutPoolReserveTalentByPoolIds(final String selectFields, final List<Long> poolIds) {
        return RESERVE_TALENT_HELPER.queryOriginalArray(selectFields,
                new QFilter[]{new QFilter("talentpool", "in", poolIds),
                        new QFilter("inpoolstatus", "=", InPoolStatusEnum.OUT_POOL.getStatus())});
    }


    public static int countInPoolTalentByPoolId(long poolId) {
        // Counts the rows in this pool that have in-pool status; the entity name is passed again
        // explicitly to count.
        return RESERVE_TALENT_HELPER.count("tdcs_reservetalent",
                new QFilter[]{new QFilter("talentpool", "=", poolId), new QFilter("inpoolstatus", "=", InPoolStatusEnum.IN_POOL.getStatus())});
    }

    public static DynamicObject[] queryNameByTypeAndIds(String helperFormId, Set<Long> typeIds) {
        // Only the into-pool and out-of-pool type entities are accepted; any other form id returns
        // an empty array without querying.
        if (!"tdcs_intopooltype".equals(helperFormId) && !"tdcs_outofpooltype".equals(helperFormId)) {
            return new DynamicObject[0];
        }
        // Built per call, unlike the shared static helpers, because the entity name comes from the
        // argument.
        HRBaseServiceHelper helper = new HRBaseServiceHelper(helperFormId);
        return helper.queryOriginalArray("id,name", new QFilter[]{new QFilter("id", "in", typeIds)});
    }

    public static DynamicObject queryPoolTypeById(String selectField, long id) {
        return POOL_TYPE_HELPER.queryOriginalOne(selectField, id);
    }

    public static DynamicObject[] queryPoolByTypeIds(String selectField, List<Long> typeIds, List<Long> orgIds) {
        // Pools are matched on their group field against the type ids; the organization filter is
        // added only when orgIds is non-empty.
        List<QFilter> qFilters = Lists.newArrayList(new QFilter("group", "in", typeIds));
        if (!CollectionUtils.isEmpty(orgIds)) {
            qFilters.add(BaseDataServiceHelper.getBaseDataFilter("tdcs_talentpool", orgIds, true));
        }
        return TALENT_POOL_HELPER.queryOriginalArray(selectField, qFilters.toArray(new QFilter[0]));
    }

    public static DynamicObject[] queryPoolByFilters(String selectField, List<QFilter> qFilters, List<Long> orgIds) {
        // The organization filter is appended to the caller's own list, so that list must be
        // modifiable and still holds the extra filter after the call.
        if (!CollectionUtils.isEmpty(orgIds)) {
            qFilters.add(BaseDataServiceHelper.getBaseDataFilter("tdcs_talentpool", orgIds, true));
        }
        return TALENT_POOL_HELPER.queryOriginalArray(selectField, qFilters.toArray(new QFilter[0]));
    }

    public static DynamicObject[] queryTalentDysByFilters(String selectField, List<QFilter> qFilters) {
        // Passes the caller's filters through unchanged; an empty list applies no condition to
        // reserve talents at all.
        return RESERVE_TALENT_HELPER.queryOriginalArray(selectField, qFilters.toArray(new QFilter[0]));
    }


}
