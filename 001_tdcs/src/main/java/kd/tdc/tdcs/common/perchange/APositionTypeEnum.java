/*
 * Maps the position type codes 0, 1 and 2 to a field key and a description taken from a
 * multi-language bridge, and turns a code back into a constant.
 */
package kd.tdc.tdcs.common.perchange;

import java.util.Arrays;

import kd.tdc.tdcs.common.util.MultiLangEnumBridge;

/**
 * @desc：岗位类型：0、标准岗位；1、岗位；2、职位
 *
 */
public enum APositionTypeEnum {

    STD_POSITION("0", "stdposition", new MultiLangEnumBridge("标准岗位", "APositionTypeEnum_0", "tdc-tdcs-common")),
    POSITION("1", "position", new MultiLangEnumBridge("岗位", "APositionTypeEnum_1", "tdc-tdcs-common")),
    JOB("2", "job", new MultiLangEnumBridge("职位", "APositionTypeEnum_2", "tdc-tdcs-common"));

    private final String type;
    private final String filed;
    private final MultiLangEnumBridge bridge;

    APositionTypeEnum(String type, String filed, MultiLangEnumBridge bridge) {
        this.type = type;
        this.filed = filed;
        this.bridge = bridge;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return bridge.getLoadKDString();
    }

    /**
     * Field key for the type, for example "job" for code 2.
     */
    public String getFiled() {
        return filed;
    }

    /**
     * @param type 枚举type值
     * @return type对应的枚举，找不到时返回POSITION
     */
    public static APositionTypeEnum getEnumByType(String type) {
        // Codes are compared with equals on the stored type, so a null or unknown code such as "5"
        // falls back to POSITION rather than null.
        return Arrays.stream(values())
                .filter(value -> value.type.equals(type))
                .findFirst()
                .orElse(POSITION);
    }
}
