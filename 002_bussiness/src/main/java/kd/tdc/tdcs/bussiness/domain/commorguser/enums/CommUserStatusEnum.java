/*
 * Maps each stored user-status code to a constant and to a translated display name, which is
 * loaded through a MultiLangEnumBridge at read time. Both static lookups scan values() in
 * declaration order and return null when no constant matches.
 */
package kd.tdc.tdcs.bussiness.domain.commorguser.enums;

import kd.tdc.tdcs.common.util.MultiLangEnumBridge;

public enum CommUserStatusEnum {

    EXIT("0", new MultiLangEnumBridge("已退出", "CommUserStatusEnum_0", "tdc-tdcs-business")),
    EFFECT("1", new MultiLangEnumBridge("生效中", "CommUserStatusEnum_1", "tdc-tdcs-business")),
    /**
     * Codes are compared as strings with equals, so "0" (EXIT) and "00" (DIMISSION) are separate
     * statuses, and "10" is not read as a number.
     */
    WAIT_EFFECT("10", new MultiLangEnumBridge("待生效", "CommUserStatusEnum_2", "tdc-tdcs-business")),
    DIMISSION("00", new MultiLangEnumBridge("已退出(离职)", "CommUserStatusEnum_3", "tdc-tdcs-business"));

    private String number;
    private MultiLangEnumBridge bridge;

    private CommUserStatusEnum(String number, MultiLangEnumBridge bridge) {
        this.number = number;
        this.bridge = bridge;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return bridge.getLoadKDString();
    }

    /**
     * Returns the translated name of the first constant whose code equals the argument. A null or
     * unknown code returns null, because equals(null) is false for every constant.
     */
    public static String getNameByNum(String number){
        CommUserStatusEnum[] commUserStatusEnum = values();
        for (CommUserStatusEnum userStatusEnum : commUserStatusEnum) {
            if (userStatusEnum.number.equals(number)) {
                return userStatusEnum.getName();
            }
        }
        return null;
    }

    /**
     * Uses the same scan as getNameByNum but returns the constant, so a null or unknown code gives
     * null rather than an exception.
     */
    public static CommUserStatusEnum getEnumByNum(String number){
        CommUserStatusEnum[] commUserStatusEnum = values();
        for (CommUserStatusEnum userStatusEnum : commUserStatusEnum) {
            if (userStatusEnum.number.equals(number)) {
                return userStatusEnum;
            }
        }
        return null;
    }
}
