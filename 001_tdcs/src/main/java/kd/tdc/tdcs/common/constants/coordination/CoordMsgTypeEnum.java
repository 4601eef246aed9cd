/*
 * Maps in-domain and cross-domain task types to the string codes "10" and "20", read through
 * getNumber.
 */
package kd.tdc.tdcs.common.constants.coordination;

public enum CoordMsgTypeEnum {
    //域内协同任务类型：10
    IN_DOMAIN("10"),
    //跨域协同任务类型：20
    CROSS_DOMAIN("20");

    private final String number;
    CoordMsgTypeEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
