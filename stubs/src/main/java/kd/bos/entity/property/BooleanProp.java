// Stand-in for the host platform's BooleanProp: a field of the metadata's "boolean" type.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class BooleanProp extends DynamicProperty {
    public BooleanProp(String name, int ordinal) {
        super(name, ordinal, Boolean.class);
    }
}
