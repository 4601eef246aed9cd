/*
 * Tests syncing review results from maps and listing them by employee and date. The review helper
 * builds one result map, and each test adjusts fields before passing the list to syncReviewResult.
 */
package kd.tdc.tdcs.servicehelper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.tdc.tdcs.mservice.api.IReviewResultService;

/** J35: list and sync review results. */
class ReviewResultServiceTest {
    @BeforeEach
    void clear() {
        Store.clear();
    }

    @Test
    void syncInsertsThenUpdatesTheSameKey() {
        long emp = Rows.id(Store.put("hrpi_employee", "name", "e"));
        long file = Rows.id(Store.put("tdcs_talentfile", "name", "f"));
        IReviewResultService service = ServiceFactory.getService(IReviewResultService.class);
        // The second result has talent file 0. The listing holds only the first one, with position
        // P1.
        service.syncReviewResult(List.of(review(emp, file, "P1", "2024-01-02 00:00:00"), review(emp, 0L, "P0", null)));
        DynamicObject[] stored = service.listReviewResult(emp, new Date());
        assertEquals(1, stored.length);
        assertEquals("P1", stored[0].getString("positionnumber"));

        // The employee, file, activity 5 and map key "a" are the same, so the row is updated
        // rather than added. The localized xdimname reads back as "Grid". Date.getDate gives the
        // day of month, and the test expects 2, the day from the first sync.
        service.syncReviewResult(List.of(review(emp, file, "P2", "2024-06-01 00:00:00")));
        stored = service.listReviewResult(emp, new Date());
        assertEquals(1, stored.length);
        assertEquals("P2", stored[0].getString("positionnumber"));
        assertEquals("Grid", stored[0].getString("xdimname"));
        assertEquals(2, stored[0].getDate("actfinishdate").getDate());
    }

    @Test
    void syncKeepsPairsWhoseIdsJoinToTheSameDigitsAndReportsFailure() {
        long emp = Rows.id(Store.put("hrpi_employee", "name", "e"));
        long file = Rows.id(Store.put("tdcs_talentfile", "name", "f"));
        // The other file's id is file * 10 + 1. For file 7 that is 71, so file 7 with activity 15
        // and file 71 with activity 5 both read 715 when written one after the other. The test
        // expects two rows.
        long other = Rows.id(Store.put("tdcs_talentfile", "id", file * 10 + 1, "name", "g"));
        Map<String, Object> first = review(emp, file, "P1", null);
        first.put("activityid", 15L);
        Map<String, Object> second = review(emp, other, "P2", null);
        second.put("activityid", 5L);
        IReviewResultService service = ServiceFactory.getService(IReviewResultService.class);
        service.syncReviewResult(List.of(first, second));
        assertEquals(2, service.listReviewResult(emp, new Date()).length);

        Map<String, Object> plainName = review(emp, file, "P3", null);
        plainName.put("activityid", 6L);
        plainName.put("activityname", "年度盘点");
        // An activity name that is not a JSON locale map makes the sync throw, and the stored
        // count stays at two.
        assertThrows(RuntimeException.class, () -> service.syncReviewResult(List.of(plainName)));
        assertEquals(2, service.listReviewResult(emp, new Date()).length);
    }

    private static Map<String, Object> review(long emp, long file, String position, String finish) {
        // The defaults are activity 5, map key "a" and xdimname as a zh_CN JSON map. A null finish
        // date is passed through as null.
        Map<String, Object> row = new HashMap<>();
        row.put("employee", emp);
        row.put("talentfile", file);
        row.put("activityid", 5L);
        row.put("mapkey", "a");
        row.put("positionnumber", position);
        row.put("xdimname", "{\"zh_CN\":\"Grid\"}");
        row.put("actfinishdate", finish);
        return row;
    }
}
