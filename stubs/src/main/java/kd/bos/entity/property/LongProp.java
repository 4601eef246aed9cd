// Stand-in for the host platform's LongProp: a field of the metadata's "long" type.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class LongProp extends DynamicProperty {
    public LongProp(String name, int ordinal) {
        super(name, ordinal, Long.class);
    }
}
