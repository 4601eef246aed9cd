package kd.tdc.tdcs.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;

/** the id of a stored row */
final class Rows {
    private Rows() {
    }

    static long id(DynamicObject row) {
        // Unboxes the pk as Long; a row whose pk is not a Long throws ClassCastException.
        return (Long) row.getPkValue();
    }
}
