/*
 * Maps the codes "0" and "1" to two certification team types, each with a multi-language label
 * resolved through MultiLangEnumBridge. Lookups by code scan values() in order and return null for
 * an unknown or null code.
 */
package kd.tdc.tdcs.bussiness.domain.certgroup.enums;

import kd.tdc.tdcs.common.util.MultiLangEnumBridge;

public enum TeamTypeEnum {
    COMM("0", new MultiLangEnumBridge("专委会认证组", "TeamTypeEnum_0", "tdc-tdcs-business")),
    ORG("1", new MultiLangEnumBridge("行政组织认证组", "TeamTypeEnum_1", "tdc-tdcs-business"));
    
    private String number;
    private MultiLangEnumBridge bridge = null;

    TeamTypeEnum(String number, MultiLangEnumBridge bridge) {
        this.number = number;
        this.bridge = bridge;
    }

    public String getNumber() {
        return this.number;
    }

    public String getName() {
        return this.bridge.getLoadKDString();
    }

    /**
     * For example, "0" yields the label of COMM, while "2" or null yields null.
     */
    public static String getNameByNum(String number) {
        TeamTypeEnum[] teamTypeEnums = values();
        for (TeamTypeEnum teamTypeEnum : teamTypeEnums) {
            if (teamTypeEnum.number.equals(number)) {
                return teamTypeEnum.getName();
            }
        }
        return null;
    }

    public static TeamTypeEnum getEnumByNum(String number) {
        TeamTypeEnum[] teamTypeEnums = values();
        for (TeamTypeEnum teamTypeEnum : teamTypeEnums) {
            if (teamTypeEnum.number.equals(number)) {
                return teamTypeEnum;
            }
        }
        return null;
    }
}
