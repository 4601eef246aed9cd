/*
 * Maps not subscribed and subscribed to the codes "0" and "1", the same values as SUBSTATUS_0 and
 * SUBSTATUS_1 in CoordinationConstants.
 */
package kd.tdc.tdcs.common.constants.coordination;

public enum SubscribeStatusEnum {
    //未订阅 0
    NOT_SUBSCRIBED("0"),
    //已订阅 1
    HAS_SUBSCRIBED("1");

    private final String number;
    SubscribeStatusEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
