/*
 * On save and submit, fills in a missing creation date and rebuilds each talent pool's
 * allapplyadminorg collection from its applicable-scope entry rows. Rows flagged includelowlevel
 * are expanded through HaosService.batchGetAllSubOrg to the returned organisations whose
 * businessStatus is 1. Other rows add only their own admin org id. The union of these ids replaces
 * the collection's earlier contents. A TalentPoolValidator is registered for the operation.
 */
package kd.tdc.tdcs.opplugin.web.talentpool;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.external.HaosService;
import kd.tdc.tdcs.common.constants.talentpool.pool.TalentPoolConstants;
import kd.tdc.tdcs.opplugin.validator.talentpool.TalentPoolValidator;

/**
 * @Description : 人才库操作
 */
public class TalentPoolOp extends HRDataBaseOp implements TalentPoolConstants {

    /**
     * Looked up once when the class loads and shared by every instance.
     */
    private static final HaosService HAOS_SERVICE = ServiceFactory.getService(HaosService.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.add("enable");
        // createpooldate and allapplyadminorg are written by saveFiledValue, so they must be among
        // the loaded fields.
        Collections.addAll(fieldKeys,"islimitpersonnum", "createpooldate", "personnumlimit", "allapplyadminorg", "group");

    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        e.addValidator(new TalentPoolValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        String operationKey = e.getOperationKey();
        // save and submit run the same recalculation, so the derived collection is current
        // whichever operation persists the pool.
        if (HRStringUtils.equals(operationKey, "save")) {
            // 保存适用范围(分录)涉及到的所有申请行政组织IDS
            saveFiledValue(e.getDataEntities());
        }
        if (HRStringUtils.equals(operationKey, "submit")) {
            saveFiledValue(e.getDataEntities());
        }
    }

    private void saveFiledValue(DynamicObject[] dataEntities) {
        for (DynamicObject dy : dataEntities) {
            // 如果没有创建日期, 取当前日期
            if (dy.getDate("createpooldate") == null) {
                dy.set("createpooldate", new Date());
            }
            // 获取适用范围分录
            DynamicObjectCollection collection = dy.getDynamicObjectCollection("entryentity");
            // With no entry rows, the pool keeps whatever allapplyadminorg rows it already had.
            if (CollectionUtils.isEmpty(collection)) {
                continue;
            }
            // Splits the rows by the includelowlevel flag. A key is absent when no row has that
            // flag value, so each get below may return null.
            Map<Boolean, List<DynamicObject>> groupByIncludeLowLevel =
                    collection.stream().collect(Collectors.groupingBy(item -> item.getBoolean("includelowlevel")));
            // 申请所有下级，查询所有下层
            List<DynamicObject> includeLowLevel = groupByIncludeLowLevel.get(true);
            Set<Long> applyAdminOrgIds = Sets.newHashSet();
            if (!CollectionUtils.isEmpty(includeLowLevel)) {
                Set<Long> includeLowLevelIds =
                        includeLowLevel.stream().map(item -> item.getDynamicObject("applyadminorg").getLong("id")).collect(Collectors.toSet());
                // Sub-organisations are looked up as of the current date. For example, if the
                // result holds org 11 with businessStatus 1 and org 12 with 0, only 11 is added.
                List<Map<String, Object>> orgTreeResult = HAOS_SERVICE.batchGetAllSubOrg(Lists.newArrayList(includeLowLevelIds), new Date());
                if (!CollectionUtils.isEmpty(orgTreeResult)) {
                    // orgId is converted to text and then parsed, so any returned value whose
                    // string form is a whole number is accepted.
                    Set<Long> orgIds = orgTreeResult.stream().filter(item -> "1".equals(item.get("businessStatus")))
                            .map(item -> Long.valueOf(String.valueOf(item.get("orgId")))).collect(Collectors.toSet());
                    applyAdminOrgIds.addAll(orgIds);
                }
            }
            // 仅申请本级
            List<DynamicObject> notIncludeLowLevel = groupByIncludeLowLevel.get(false);
            if (!CollectionUtils.isEmpty(notIncludeLowLevel)) {
                Set<Long> notIncludeLowLevelIds =
                        notIncludeLowLevel.stream().map(item -> item.getDynamicObject("applyadminorg").getLong("id")).collect(Collectors.toSet());
                applyAdminOrgIds.addAll(notIncludeLowLevelIds);
            }
            // An empty id set leaves the old contents untouched. Otherwise the collection is
            // cleared and one row is added per distinct id, in HashSet iteration order.
            if (!CollectionUtils.isEmpty(applyAdminOrgIds)) {
                DynamicObjectCollection objectCollection = dy.getDynamicObjectCollection("allapplyadminorg");
                objectCollection.clear();
                for (Long orgId : applyAdminOrgIds) {
                    DynamicObject dynamicObject = objectCollection.addNew();
                    dynamicObject.set("fbasedataid", orgId);
                }
            }
        }
    }
}
