/*
 * Checks that confirming a change resets a committee's effective start to today. An earlier start
 * is dropped, not kept.
 */
package kd.tdc.tdcs.opplugin.web.common;

import static kd.tdc.tdcs.opplugin.Ops.ago;
import static kd.tdc.tdcs.opplugin.Ops.run;
import static kd.tdc.tdcs.opplugin.Ops.stored;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.hr.hbp.common.util.HRDateTimeUtils;

class HisBsedDefaultOpTest {
    @BeforeEach
    void clear() {
        Store.clear();
    }

    @Test
    void confirmChangeStartsTheVersionToday() {
        // Starts nine days back so the reset to today is visible.
        DynamicObject committee = Store.put("tdcs_commorg", "name", "Board", "bsed", ago(9));
        assertTrue(run("confirmchange", "tdcs_commorg", committee).isSuccess());
        // Compared with the date truncated to midnight, so the stored value carries no time of
        // day.
        assertEquals(HRDateTimeUtils.truncateDate(new Date()), stored(committee).getDate("bsed"));
    }
}
