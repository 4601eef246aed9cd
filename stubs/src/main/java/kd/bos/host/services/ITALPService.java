// Stand-in replacement of talp's ITALPService: the entry/exit bill forms by operation, and recommendations (talp_talentrecommend rows) from the store.
package kd.bos.host.services;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class ITALPService {
    private static final Map<String, String> BILLS = Map.of("new_entry", "talp_entrypoolbill", "batch_entry", "talp_batchentrypoolbill",
            "new_exit", "talp_exitpoolbill", "batch_exit", "talp_batchexitpoolbill");

    /** a new entry or exit bill for the operation, or null for another key */
    public BillShowParameter buildEntryExitPoolFsp(String operateKey) {
        if (!BILLS.containsKey(operateKey)) {
            return null;
        }
        BillShowParameter bill = new BillShowParameter();
        bill.setFormId(BILLS.get(operateKey));
        return bill;
    }

    /** id -> selected field -> value (base data by id) */
    public Map<Long, Map<String, Object>> queryRecommendInfoByIds(String selectFields, List<Long> ids) {
        Map<Long, Map<String, Object>> found = new LinkedHashMap<>();
        for (DynamicObject row : Store.query("talp_talentrecommend", selectFields, new QFilter[]{new QFilter("id", "in", ids)}, "id", 0)) {
            Map<String, Object> values = new LinkedHashMap<>();
            row.keys().forEach(key -> values.put(key, row.get(key)));
            found.put(row.getLong("id"), values);
        }
        return found;
    }
}
