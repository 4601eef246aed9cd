package kd.tdc.tdcs.formplugin.web.comm;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.hr.hbp.common.util.HRDateTimeUtils;

/** rows put into the store for the committee form tests */
final class Given {
    private Given() {
    }

    /** a stored row of entity with the given field/value pairs */
    static DynamicObject row(String entity, Object... pairs) {
        DynamicObject row = Store.newObject(entity);
        for (int i = 0; i < pairs.length; i += 2) {
            row.set((String) pairs[i], pairs[i + 1]);
        }
        return Store.save(row)[0];
    }

    /** today plus days, time cut off */
    static Date day(int days) {
        return HRDateTimeUtils.truncateDate(new Date(System.currentTimeMillis() + days * 86_400_000L));
    }
}
