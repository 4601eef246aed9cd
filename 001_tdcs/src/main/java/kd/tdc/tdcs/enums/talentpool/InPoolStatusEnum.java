/*
 * Maps the pool status codes "10" and "20" to a StatusStyleEnum and a multilingual description. A
 * single status value therefore gives both the label text and the colour set that buildStyleMap
 * can turn into a style map.
 */
package kd.tdc.tdcs.enums.talentpool;

import java.util.Arrays;

import kd.tdc.tdcs.common.util.MultiLangEnumBridge;
import kd.tdc.tdcs.enums.common.StatusStyleEnum;

/**
 * @desc: 入池流程 相关
 */

public enum InPoolStatusEnum {
    IN_POOL("10", StatusStyleEnum.COMPLETE, new MultiLangEnumBridge("在池", "InPoolStatusEnum_0", "tdc-tdcs-common")),

    OUT_POOL("20", StatusStyleEnum.INVALID, new MultiLangEnumBridge("已出池", "InPoolStatusEnum_1", "tdc-tdcs-common")),
    ;


    private final String status;

    private final StatusStyleEnum styleEnum;

    private final MultiLangEnumBridge bridge;

    InPoolStatusEnum(String status, StatusStyleEnum styleEnum, MultiLangEnumBridge bridge) {
        this.status = status;
        this.styleEnum = styleEnum;
        this.bridge = bridge;
    }

    public static InPoolStatusEnum getEnumByStatus(String inPoolStatus) {
        // Returns null for an unknown or null status, with no default like the one in
        // ApplyTypeEnum.getDescByStatus. For example, "20" gives OUT_POOL, which is styled
        // INVALID.
        return Arrays.stream(InPoolStatusEnum.values()).filter(item -> item.status.equals(inPoolStatus)).findFirst().orElse(null);
    }

    public StatusStyleEnum getStyleEnum() {
        return styleEnum;
    }

    public String getStatus() {
        return status;
    }

    public String getDesc() {
        return this.bridge.getLoadKDString();
    }
}
