/*
 * Holds the position type codes "0", "1" and "2" as strings, with a getter and no reverse lookup.
 */
package kd.tdc.tdcs.common.perchange;

/**
 * @desc：岗位类型：标准岗位、岗位、职位
 *
 */
public enum PositionTypeEnum {

    STANDARD_POSITION("0"),
    POSITION("1"),
    JOB("2");

    private final String number;

    PositionTypeEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
