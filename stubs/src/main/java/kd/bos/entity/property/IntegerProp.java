// Stand-in for the host platform's IntegerProp: a field of the metadata's "int" type.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class IntegerProp extends DynamicProperty {
    public IntegerProp(String name, int ordinal) {
        super(name, ordinal, Integer.class);
    }
}
