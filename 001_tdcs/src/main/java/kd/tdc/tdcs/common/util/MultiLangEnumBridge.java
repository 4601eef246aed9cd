/*
 * Stores a text, a resource key and a resource system, and hands all three to
 * ResManager.loadKDString on every call of getLoadKDString, so no result is cached. loadKDString
 * only delegates to it.
 */
package kd.tdc.tdcs.common.util;

import kd.bos.dataentity.resource.ResManager;

/**
 * 枚举的多语言文本
 */
public class MultiLangEnumBridge {
    private final String text;
    private final String resourceKey;
    private final String resourceSystem;

    public MultiLangEnumBridge(String text, String resourceKey, String resourceSystem) {
        this.text = text;
        this.resourceKey = resourceKey;
        this.resourceSystem = resourceSystem;
    }

    public String getLoadKDString() {
        return ResManager.loadKDString(text, resourceKey, resourceSystem);
    }

    public String loadKDString() {
        return getLoadKDString();
    }
}
