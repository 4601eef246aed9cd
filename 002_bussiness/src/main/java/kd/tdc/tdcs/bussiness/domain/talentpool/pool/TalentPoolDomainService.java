/*
 * Keeps the "inpoolnum" count of talent pool records in step with the talents added to or removed
 * from a pool. The single-pool methods load one pool, use the caller's count as the base, apply
 * plus or minus one and save it. The batch methods load all pools named by the map keys and shift
 * each stored count by the size of that pool's list, then update them in one call.
 */
package kd.tdc.tdcs.bussiness.domain.talentpool.pool;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;

public class TalentPoolDomainService {

    private static final HRBaseServiceHelper POOL_HELPER = new HRBaseServiceHelper("tdcs_talentpool");


    /**
     * The saved value is always inPoolTalentNum + 1, because a differing stored count is replaced
     * first; for example stored 7 with passed 10 saves 11. An unknown poolId changes nothing.
     */
    public void checkAndAddInPoolNum(long poolId, int inPoolTalentNum) {
        DynamicObject poolDy = POOL_HELPER.queryOne(poolId);
        if (!Objects.isNull(poolDy)) {
            int inPoolNum = poolDy.getInt("inpoolnum");
            if (inPoolNum != inPoolTalentNum) {
                inPoolNum = inPoolTalentNum;
            }
            poolDy.set("inpoolnum", inPoolNum + 1);
            POOL_HELPER.saveOne(poolDy);
        }
    }

    /**
     * Unlike the single-pool method, this builds on the stored count: stored 4 with a list of
     * three records saves 7. Map keys with no matching pool are skipped.
     */
    public void batchAddInPoolNum(Map<Long, List<DynamicObject>> poolAddNumMap) {
        final Set<Long> ids = poolAddNumMap.keySet();
        DynamicObject[] poolDys = POOL_HELPER.query("id,inpoolnum", new QFilter[]{new QFilter("id", "in", ids)});
        if (HRArrayUtils.isNotEmpty(poolDys)) {
            Arrays.stream(poolDys).forEach(poolDy -> {
                List<DynamicObject> addList = poolAddNumMap.get(poolDy.getLong("id"));
                // Every returned pool id comes from the map's keys, so addList is present
                // unless the map holds a null value.
                int addNum = poolDy.getInt("inpoolnum") + addList.size();
                poolDy.set("inpoolnum", addNum);
            });
            POOL_HELPER.updateDatas(poolDys);
        }
    }

    /**
     * The saved value is always inPoolTalentNum - 1, for example a passed 5 saves 4 whatever was
     * stored.
     */
    public void checkAndSubtractInPoolNum(long poolId, int inPoolTalentNum) {
        DynamicObject poolDy = POOL_HELPER.queryOne(poolId);
        if (!Objects.isNull(poolDy)) {
            int inPoolNum = poolDy.getInt("inpoolnum");
            if (inPoolNum != inPoolTalentNum) {
                inPoolNum = inPoolTalentNum;
            }
            poolDy.set("inpoolnum", inPoolNum - 1);
            POOL_HELPER.saveOne(poolDy);
        }
    }

    /**
     * Only list sizes matter, not their contents: stored 4 with a list of three saves 1.
     */
    public void batchSubtractInPoolNum(Map<Long, List<DynamicObject>> poolSubtractNumMap) {
        final Set<Long> ids = poolSubtractNumMap.keySet();
        DynamicObject[] poolDys = POOL_HELPER.query("id,inpoolnum", new QFilter[]{new QFilter("id", "in", ids)});
        if (HRArrayUtils.isNotEmpty(poolDys)) {
            Arrays.stream(poolDys).forEach(poolDy -> {
                List<DynamicObject> subtractList = poolSubtractNumMap.get(poolDy.getLong("id"));
                int subtractNum = poolDy.getInt("inpoolnum") - subtractList.size();
                poolDy.set("inpoolnum", subtractNum);
            });
            POOL_HELPER.updateDatas(poolDys);
        }
    }
}
