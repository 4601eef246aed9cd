/*
 * String keys for person-change data, naming new and old employment record ids, the change type
 * id, a primary-post flag and a record id, plus a literal "2".
 */
package kd.tdc.tdcs.common.perchange;

public interface PerChangeConstants {

    /**
     * 事务集成id
     */
    String BU_ID = "buid";
    /**
     * 新任职经历主表id
     */
    String NEW_EMPLOYEE_ID = "newEmployeeId";

    /**
     * 新任职经历子表id
     */
    String NEW_DEP_EMP_ID = "newDepEmpId";

    /**
     * 旧任职经历主表id
     */
    String OLD_EMPLOYEE_ID = "oldEmployeeId";

    /**
     * 旧任职经历子表id
     */
    String OLD_DEP_EMP_ID = "oldDepEmpId";

    /**
     * 异动类型id
     */
    String CHG_CATEGORY_ID = "chgcategoryId";

    /**
     * 是否主任职
     */
    String IS_PRIMARY = "isprimary";

    /**
     * 常量2
     */
    String STR_TWO = "2";

    /**
     * 任职经历记录id
     */
    String RECORD_ID = "recordId";
}
