/*
 * Lists the ways a coordination task is executed (system, manual, scheduled), each carrying a
 * one-letter code from A to C that getType returns.
 */
package kd.tdc.tdcs.common.constants.coordination;

public enum CoordExecuteTypeEnum {
    /**
     * 系统执行
     */
    SYSTEM_EXECUTION("A"),
    /**
     * 手动执行
     */
    MANUAL_EXECUTION("B"),
    /**
     * 定时执行
     */
    SCHEDULED_EXECUTION("C");



    private final String executeType;

    public String getType() {
        return this.executeType;
    }

    CoordExecuteTypeEnum(String executeType) {
        this.executeType = executeType;
    }

}
