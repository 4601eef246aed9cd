/*
 * Enumerates the two application types. Each pairs a label key, a status code ("10" or "20") and a
 * multilingual description bridge. It offers lookups by label key, which return the constant, and
 * by status, which return the description.
 */
package kd.tdc.tdcs.enums.talentpool;

import java.util.Arrays;

import kd.tdc.tdcs.common.util.MultiLangEnumBridge;

/**
 * @desc: 入池链接申请单的申请类型
 */

public enum ApplyTypeEnum {
    IN_POOL_PAGE("in_pool_page", "10", new MultiLangEnumBridge("入池申请单", "ApplyTypeEnum_0", "tdc-tdcs-common")),

    OUT_POOL_PAGE("out_pool_page", "20", new MultiLangEnumBridge("出池申请单", "ApplyTypeEnum_1", "tdc-tdcs-common")),
    ;

    private final String labelKey;

    // 入池申请单类型的值
    private final String status;

    private final MultiLangEnumBridge bridge;

    ApplyTypeEnum(String labelKey, String status, MultiLangEnumBridge bridge) {
        this.labelKey = labelKey;
        this.status = status;
        this.bridge = bridge;
    }

    public String getLabelKey() {
        return labelKey;
    }

    public String getStatus() {
        return status;
    }

    public String getDesc() {
        return this.bridge.getLoadKDString();
    }

    public static ApplyTypeEnum getApplyTypeEnum(String labelKey) {
        // The match is exact and case-sensitive. An unknown label key or a null argument returns
        // null, so callers must check the result.
        return Arrays.stream(ApplyTypeEnum.values()).filter(item -> item.labelKey.equals(labelKey)).findFirst().orElse(null);
    }

    public static String getDescByStatus(String status) {
        // Unlike getApplyTypeEnum, an unknown or null status falls back to IN_POOL_PAGE. For
        // example, "99" yields the in-pool description instead of null.
        return Arrays.stream(ApplyTypeEnum.values()).filter(item -> item.status.equals(status)).findFirst().orElse(IN_POOL_PAGE).getDesc();
    }
}
