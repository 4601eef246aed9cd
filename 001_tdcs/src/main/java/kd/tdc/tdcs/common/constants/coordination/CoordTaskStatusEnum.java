/*
 * Lists five task states, each held as one letter from A to E that getStatus returns; the failed
 * state is named FALSE and uses code C.
 */
package kd.tdc.tdcs.common.constants.coordination;

public enum CoordTaskStatusEnum {
    /**
     * 待执行
     */
    TO_BE_EXECUTE("A"),
    /**
     * 执行中
     */
    EXECUTING("B"),
    /**
     * 失败
     */
    FALSE("C"),
    /**
     * 成功
     */
    SUCCESS("D"),
    /**
     * 未执行
     */
    NOT_EXECUTE("E");

    private final String status;

    public String getStatus() {
        return this.status;
    }

    CoordTaskStatusEnum(String status) {
        this.status = status;
    }

}
