package kd.tdc.tdcs.formplugin.web.comm;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.host.Store;
import kd.hr.hbp.common.util.HRDateTimeUtils;

/** Rows put into the store for the committee form tests. */
final class Rows {
    static final Date NOW = new Date();

    private Rows() {
    }

    /**
     * ago keeps the time of day of NOW, which is fixed when the class loads. day cuts to midnight,
     * so the two are not interchangeable.
     */
    static Date ago(int days) {
        // The 1000L makes the last multiply long. For example, 30 days is 2,592,000 s, or
        // 2,592,000,000 ms, which is past the int range.
        return new Date(NOW.getTime() - days * 24 * 3600 * 1000L);
    }

    /** today plus days, time cut off */
    static Date day(int days) {
        return HRDateTimeUtils.truncateDate(new Date(System.currentTimeMillis() + days * 86_400_000L));
    }

    static DynamicObject stored(String entity, Object pk) {
        return Store.loadOne(entity, pk);
    }

    /** the ids in a multi base-data value or a list of rows */
    static List<Object> ids(DynamicObjectCollection rows) {
        // Multi base-data rows hold their target in fbasedataid; plain rows give their own pk.
        return rows.stream().map(r -> r.containsProperty("fbasedataid") ? r.getDynamicObject("fbasedataid").getPkValue()
                : r.getPkValue()).collect(Collectors.toList());
    }
}
