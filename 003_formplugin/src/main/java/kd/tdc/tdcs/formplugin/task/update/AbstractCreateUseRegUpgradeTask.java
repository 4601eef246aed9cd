/*
 * Schedule task that runs once: for each base table a subclass names, it creates a matching
 * use-registration table with a composite primary key, then adds its indexes, on the database
 * route the subclass picks. Indexes are added only when table creation succeeds, and a table that
 * already exists is left alone, indexes included. When the loop ends, or when no names are given,
 * the task disables its own job and schedule so it does not fire again.
 */
package kd.tdc.tdcs.formplugin.task.update;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.sql.ResultSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.schedule.api.ScheduleManager;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;

public abstract class AbstractCreateUseRegUpgradeTask extends AbstractTask {

    private static final Log LOGGER = LogFactory.getLog(AbstractCreateUseRegUpgradeTask.class);

    /**
     * Two placeholders, the table name and then the primary key constraint name; the key (FDataID,
     * FUseOrgID) allows one row per data id and using org.
     */
    private final static String CREATE_USE_REG_TABLE_SQL =
            "create table %s" +
            " (" +
            "  FUseOrgID        bigint          not null," +
            "  FDataID          bigint          not null," +
            "  FCreateOrgID     bigint          null," +
            "  FAdminOrgID      bigint          null," +
            "  FCtrlStrategy    varchar(10)     null," +
            "  FIsAssign        char(1)         null," +
            "  FAssignOrgID     bigint          null," +
            "  FMASTERID          bigint          null," +
            "  constraint %s primary key (FDataID, FUseOrgID) " +
            ") ";
    /**
     * Matched against the upper-cased name that execute builds.
     */
    private final static String TABLE_IS_EXISTED_SQL = "SELECT * FROM KSQL_USERTABLES WHERE KSQL_TABNAME = '%s' ";
    /**
     * Placeholders are the index name twice, then the table and the column list; the IF NOT EXISTS
     * guard lets a rerun pass over an index that is already there.
     */
    private final static String CREATE_INDEX_SQL = "IF NOT EXISTS (SELECT 1 FROM KSQL_INDEXES WHERE KSQL_INDNAME = '%s') CREATE INDEX %s ON %s (%s)";

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        String[] originalNames = this.originalTableNames();
        // A null or empty name list still disables the task, so it stops firing with nothing to
        // do.
        if (ArrayUtils.isEmpty(originalNames)) {
            disableTask();
            return;
        }
        for (String originalName : originalNames) {
            if (StringUtils.isBlank(originalName)) {
                continue;
            }
            // Example: "T_CAQM_QUALIRANKSCHEME" becomes "T_CAQM_QUALIRANKSCHEMEUSEREG"; names that
            // do not start with "T_" after upper-casing are skipped.
            String tableName = originalName.toUpperCase(Locale.ROOT) + "USEREG";
            if (!tableName.startsWith("T_")) {
                continue;
            }
            // Stripping "T_" gives the stem "CAQM_QUALIRANKSCHEMEUSEREG", which yields the key
            // "PK_CAQM_QUALIRANKSCHEMEUSEREG" and indexes such as
            // "IDX_CAQM_QUALIRANKSCHEMEUSEREG_1".
            String entityNameUp = tableName.substring(2);
            if (!tableIsExisted(tableName)) {
                String pkName = this.pkName(entityNameUp);
                // A failed create is logged inside createTable and gets no indexes; the loop moves
                // on to the next name.
                if (createTable(tableName, pkName)) {
                    Map<String, List<String>> colsOfIndexes = this.colsOfIndexes(entityNameUp);
                    if (CollectionUtils.isEmpty(colsOfIndexes)) {
                        continue;
                    }
                    for (Map.Entry<String, List<String>> entry : colsOfIndexes.entrySet()) {
                        String indexName = entry.getKey();
                        List<String> value = entry.getValue();
                        // Column specs are joined with commas, so one entry can define a
                        // multi-column index.
                        String columns = Joiner.on(',').join(value);
                        this.createIndex(indexName, tableName, columns);
                    }
                }
            }
        }
        // Reached only when the loop completes; an exception from the existence query ends execute
        // before this line.
        disableTask();
    }

    private boolean tableIsExisted(String tableName) {
        String tableExistSql = String.format(TABLE_IS_EXISTED_SQL, tableName);
        return DB.query(DBRoute.of(dbRouteKey()), tableExistSql, null, ResultSet::next);
    }

    private boolean createTable(String tableName, String pkName) {
        String createTableSql = String.format(CREATE_USE_REG_TABLE_SQL, tableName, pkName);
        try {
            DB.execute(DBRoute.of(dbRouteKey()), createTableSql, null);
            return true;
        } catch (Exception ex) {
            LOGGER.error("Error when create table " + tableName, ex);
            return false;
        }
    }

    protected boolean createIndex(String indexName, String tableName, String columns) {
        String createIndexSql = String.format(CREATE_INDEX_SQL, indexName, indexName, tableName, columns);
        try {
            // Returns the platform's result for the statement; execute ignores it, so a failed
            // index leaves only a log entry.
            return DB.execute(DBRoute.of(dbRouteKey()), createIndexSql, null);
        } catch (Exception ex) {
            LOGGER.error("Error when create table " + tableName, ex);
            return false;
        }
    }

    /**
     * Default set of three single-column ascending indexes, which subclasses can override; it is a
     * HashMap, so the order of index creation is not fixed.
     */
    protected Map<String, List<String>> colsOfIndexes(String entityNameUp) {
        Map<String, List<String>> result = Maps.newHashMapWithExpectedSize(3);
        result.put("IDX_" + entityNameUp + "_1", Lists.newArrayList("FDataID ASC"));
        result.put("IDX_" + entityNameUp + "_2", Lists.newArrayList("FCREATEORGID ASC"));
        result.put("IDX_" + entityNameUp + "_3", Lists.newArrayList("FMASTERID ASC"));
        return result;
    }

    protected String pkName(String entityNameUp) {
        return "PK_" + entityNameUp;
    }

    /**
     * Base table names, each expected to carry the "T_" prefix.
     */
    protected abstract String[] originalTableNames();

    protected abstract String dbRouteKey();

    private void disableTask() {
        ScheduleManager service = ServiceFactory.getService(ScheduleManager.class);
        // taskId comes from AbstractTask; the stored task supplies both the job id and the
        // schedule id to disable.
        TaskInfo taskInfo = ScheduleServiceHelper.queryTask(this.taskId);
        service.disableJob(taskInfo.getJobId());
        service.disableSchedule(taskInfo.getScheduleId());
    }

}
