/*
 * Maps the stored codes "0" and "1" to two certification member sources, each carrying a
 * multi-language label through MultiLangEnumBridge. Both lookups scan values() in declaration
 * order and return null when no code matches.
 */
package kd.tdc.tdcs.bussiness.domain.certgroup.enums;

import kd.tdc.tdcs.common.util.MultiLangEnumBridge;

public enum CertMemberSourceEnum {
    COMM("0", new MultiLangEnumBridge("专委会成员", "CertMemberSourceEnum_0", "tdc-tdcs-business")),
    OTHER("1", new MultiLangEnumBridge("其他人员", "CertMemberSourceEnum_1", "tdc-tdcs-business"));
    
    private String number;
    private MultiLangEnumBridge bridge = null;

    CertMemberSourceEnum(String number, MultiLangEnumBridge bridge) {
        this.number = number;
        this.bridge = bridge;
    }

    public String getNumber() {
        return this.number;
    }

    /**
     * The label is resolved by the bridge on each call rather than stored as a plain string.
     */
    public String getName() {
        return this.bridge.getLoadKDString();
    }

    /**
     * Compares the stored code with equals, so a null or unknown code just ends the loop and
     * returns null. For example, "1" returns the label of OTHER.
     */
    public static String getNameByNum(String number) {
        CertMemberSourceEnum[] certMemberSourceEnums = values();
        for (CertMemberSourceEnum certMemberSourceEnum : certMemberSourceEnums) {
            if (certMemberSourceEnum.number.equals(number)) {
                return certMemberSourceEnum.getName();
            }
        }
        return null;
    }

    /**
     * Uses the same scan as getNameByNum but returns the constant itself, so null means the code
     * matched nothing.
     */
    public static CertMemberSourceEnum getEnumByNum(String number) {
        CertMemberSourceEnum[] certMemberSourceEnums = values();
        for (CertMemberSourceEnum certMemberSourceEnum : certMemberSourceEnums) {
            if (certMemberSourceEnum.number.equals(number)) {
                return certMemberSourceEnum;
            }
        }
        return null;
    }
}
