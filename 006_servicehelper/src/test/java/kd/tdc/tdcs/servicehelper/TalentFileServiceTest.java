/*
 * Tests paging of talent files and filtering of job grade assessment records. Talent files are
 * filtered by org and current version, with the page size and lastId taken from the param map.
 * Grade records are filtered by employee and start date.
 */
package kd.tdc.tdcs.servicehelper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.tdc.tdcs.mservice.api.IJobGradeAssessService;
import kd.tdc.tdcs.mservice.api.ITalentFileService;

/** J34: paged talent files, grade records. */
class TalentFileServiceTest {
    @BeforeEach
    void clear() {
        Store.clear();
    }

    @Test
    void pagesTalentFilesAndListsGradeRecords() throws Exception {
        // This stores 5002 current files in org 9 and one non-current file, to test the default
        // and capped page sizes.
        for (int i = 0; i < 5002; i++) {
            Store.put("tdcs_talentfile", "name", "f" + i, "iscurrentversion", "1", "datastatus", "1", "isprimary", "1", "org", 9L);
        }
        Store.put("tdcs_talentfile", "name", "old", "iscurrentversion", "0", "datastatus", "1", "org", 9L);
        ITalentFileService files = ServiceFactory.getService(ITalentFileService.class);
        // With no size, org 9 returns 1000. A size of 8000 returns 5000. Org 8 matches nothing.
        assertEquals(1000, files.queryTalentFileInfo(List.of(9L), null, new HashMap<>()).size());
        assertEquals(5000, files.queryTalentFileInfo(null, null, Map.of("size", 8000)).size());
        List<Map<String, Object>> first = files.queryTalentFileInfo(null, null, Map.of("lastId", 0L, "size", 2));
        // The page after the id of f1 starts at f2, so paging continues from lastId.
        List<Map<String, Object>> next = files.queryTalentFileInfo(null, null, Map.of("lastId", first.get(1).get("id"), "size", 2));
        assertEquals("f2", next.get(0).get("name"));
        assertEquals(0, files.queryTalentFileInfo(List.of(8L), null, new HashMap<>()).size());

        DynamicObject emp = Store.put("hrpi_employee", "name", "e");
        DynamicObject grade = Store.put("hbjm_jobgradehr", "name", "G5");
        // The dates are at day 400 for "10" and "30" and at day 10 for "20". With the start at day
        // 100, only the record with result "10" is expected.
        Store.put("tdcs_tjgarecord", "employee", emp, "grade", grade, "appealresult", "10", "enabledate", new Date(86_400_000L * 400));
        Store.put("tdcs_tjgarecord", "employee", emp, "grade", grade, "appealresult", "30", "enabledate", new Date(86_400_000L * 400));
        Store.put("tdcs_tjgarecord", "employee", emp, "grade", grade, "appealresult", "20", "enabledate", new Date(86_400_000L * 10));
        Map<String, Object> param = new HashMap<>();
        param.put("employeeId", Rows.id(emp));
        param.put("startEnableDate", new Date(86_400_000L * 100));
        List<Map<String, Object>> records = ServiceFactory.getService(IJobGradeAssessService.class).queryTjgaRecordInfos(param);
        assertEquals(1, records.size());
        assertEquals("10", records.get(0).get("appealResult"));
        assertEquals(Rows.id(grade), records.get(0).get("currGradeId"));
    }

    @Test
    void firstPageWithoutLastIdIsInIdOrder() {
        // The ids are stored as 30, 10, 20. The first page without lastId gives 10 and 20, and the
        // page after 20 gives only 30.
        for (long id : new long[]{30L, 10L, 20L}) {
            Store.put("tdcs_talentfile", "id", id, "name", "f" + id, "iscurrentversion", "1", "datastatus", "1");
        }
        ITalentFileService files = ServiceFactory.getService(ITalentFileService.class);
        List<Map<String, Object>> first = files.queryTalentFileInfo(null, null, Map.of("size", 2));
        List<Map<String, Object>> next = files.queryTalentFileInfo(null, null, Map.of("lastId", first.get(1).get("id"), "size", 2));
        assertEquals(List.of(10L, 20L), List.of(first.get(0).get("id"), first.get(1).get("id")));
        assertEquals(List.of(30L), List.of(next.get(0).get("id")));
        assertEquals(1, next.size());
    }
}
