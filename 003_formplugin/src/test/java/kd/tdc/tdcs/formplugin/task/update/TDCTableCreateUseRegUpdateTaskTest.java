/*
 * Creates two tables with a prefilled scheduling task, job and schedule, runs
 * TDCTableCreateUseRegUpdateTask twice, and checks the tables, indexes and primary key it made. A
 * row inserted between the runs must survive the second run. The task's own job and schedule end
 * disabled, while an unrelated job stays enabled.
 */
package kd.tdc.tdcs.formplugin.task.update;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.host.Store;

class TDCTableCreateUseRegUpdateTaskTest {
    /**
     * Database route named tdc, shared by the setup statements, the task and the metadata queries.
     */
    private static final DBRoute TDC = DBRoute.of("tdc");

    /**
     * fieldValues holds name and value pairs, so an odd-length array would fail at i + 1. Every
     * row is saved with enable true.
     */
    private static DynamicObject saved(String entity, String... fieldValues) {
        DynamicObject row = Store.newObject(entity);
        for (int i = 0; i < fieldValues.length; i += 2) {
            row.set(fieldValues[i], fieldValues[i + 1]);
        }
        row.set("enable", true);
        return Store.save(row)[0];
    }

    /**
     * Collects the first column of every result row in query order.
     */
    private static List<String> names(String sql) {
        return DB.query(TDC, sql, null, (ResultSet rs) -> {
            List<String> found = new ArrayList<>();
            while (rs.next()) {
                found.add(rs.getString(1));
            }
            return found;
        });
    }

    /**
     * The instance initializer sets taskId to task1 before execute, which links the run to the
     * sch_task row saved below.
     */
    private static void run() {
        new TDCTableCreateUseRegUpdateTask() {
            {
                taskId = "task1";
            }
        }.execute(RequestContext.get(), new HashMap<>());
    }

    @Test
    void createsTablesAndIndexesOnceAndDisablesItself() {
        Store.clear();
        // Both tables are dropped first, so the first run really creates them.
        DB.execute(TDC, "DROP TABLE IF EXISTS T_CAQM_QUALIRANKSCHEMEUSEREG", null);
        DB.execute(TDC, "DROP TABLE IF EXISTS T_OATR_REVIEWACTIVITYTPLUSEREG", null);
        // task1 points to job1 and sch1. otherjob is a control row that must stay enabled.
        saved("sch_task", "number", "task1", "job", "job1", "schedule", "sch1");
        saved("sch_job", "number", "job1");
        saved("sch_schedule", "number", "sch1");
        saved("sch_job", "number", "otherjob");

        run();
        // A row inserted after the first run shows the second run neither recreated nor emptied
        // the table; only FMASTERID 3 remains.
        DB.execute(TDC, "INSERT INTO T_CAQM_QUALIRANKSCHEMEUSEREG (FUseOrgID, FDataID, FMASTERID) VALUES (1, 2, 3)", null);
        run();

        String tables = "SELECT KSQL_TABNAME FROM KSQL_USERTABLES WHERE KSQL_TABNAME LIKE '%USEREG' ORDER BY 1";
        assertEquals(List.of("T_CAQM_QUALIRANKSCHEMEUSEREG", "T_OATR_REVIEWACTIVITYTPLUSEREG"), names(tables));
        assertEquals(List.of("IDX_CAQM_QUALIRANKSCHEMEUSEREG_1", "IDX_CAQM_QUALIRANKSCHEMEUSEREG_2", "IDX_CAQM_QUALIRANKSCHEMEUSEREG_3"),
                names("SELECT KSQL_INDNAME FROM KSQL_INDEXES WHERE KSQL_INDNAME LIKE 'IDX_CAQM%' ORDER BY 1"));
        assertEquals(List.of("PK_CAQM_QUALIRANKSCHEMEUSEREG"), names("SELECT CONSTRAINT_NAME FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS"
                + " WHERE CONSTRAINT_TYPE = 'PRIMARY KEY' AND TABLE_NAME = 'T_CAQM_QUALIRANKSCHEMEUSEREG'"));
        // the second run left the table and its row
        assertEquals(List.of("3"), names("SELECT FMASTERID FROM T_CAQM_QUALIRANKSCHEMEUSEREG"));
        // Loaded in number order, job1 comes before otherjob, so index 0 is the task's job, now
        // disabled, and index 1 is still enabled.
        assertEquals(false, Store.load("sch_job", null, "number").get(0).get("enable"));
        assertEquals(true, Store.load("sch_job", null, "number").get(1).get("enable"));
        assertEquals(false, Store.load("sch_schedule", null, null).get(0).get("enable"));
    }
}
