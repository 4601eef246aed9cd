// Stand-in for the host platform's EntryProp: an entry of rows.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.ICollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class EntryProp extends DynamicProperty implements ICollectionProperty {
    public EntryProp(String name, int ordinal) {
        super(name, ordinal, kd.bos.dataentity.entity.DynamicObjectCollection.class);
    }
}
