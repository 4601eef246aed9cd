/*
 * Gives publish states their one-letter codes: N for to be published, P for published and S for
 * disabled, returned by getNumber.
 */
package kd.tdc.tdcs.common.constants.coordination;

public enum PublishStatusEnum {
    //待发布状态N
    TOBE_PUBLISH("N"),
    //已发布状态P
    PUBLISHED("P"),
    //状态被禁用S
    DISABLE("S");

    private final String number;
    PublishStatusEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
