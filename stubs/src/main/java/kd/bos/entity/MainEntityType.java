// Stand-in for the host platform's MainEntityType: an entity (bill or base data) with its caption.
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MainEntityType extends DynamicObjectType {
    private final LocaleString displayName;

    public MainEntityType(String name, String caption) {
        super(name);
        this.displayName = new LocaleString(caption == null ? name : caption);
    }

    public LocaleString getDisplayName() {
        return displayName;
    }
}
