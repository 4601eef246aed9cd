package kd.tdc.tdcs.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;

/** puts a row into the store: Rows.put("entity", "field", value, ...) */
final class Rows {
    private Rows() {
    }

    static DynamicObject put(String entity, Object... fieldValues) {
        DynamicObject row = Store.newObject(entity);
        for (int i = 0; i < fieldValues.length; i += 2) {
            row.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        Store.save(row);
        return row;
    }

    static long id(DynamicObject row) {
        return (Long) row.getPkValue();
    }
}
