/*
 * Lists two uses with the status codes "10" and "20". It exposes the MultiLangEnumBridge itself
 * instead of a resolved description, and it has no lookup by status.
 */
package kd.tdc.tdcs.enums.talentpool;

import kd.tdc.tdcs.common.util.MultiLangEnumBridge;

public enum UsesEnum {

    FOR_NEW_POOL("10",new MultiLangEnumBridge("用于新建储备池", "UsesEnum_0", "tdc-tdcs-common")),
    FOR_SORTING_POOLS("20", new MultiLangEnumBridge("仅用于分类", "UsesEnum_1", "tdc-tdcs-common")),
    ;

    private final String status;

    private final MultiLangEnumBridge bridge;

    UsesEnum(String status, MultiLangEnumBridge bridge) {
        this.status = status;
        this.bridge = bridge;
    }

    public String getStatus() {
        return status;
    }

    public MultiLangEnumBridge getBridge(){
        return bridge;
    }

}
