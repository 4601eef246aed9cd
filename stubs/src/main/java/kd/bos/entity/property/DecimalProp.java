// Stand-in for the host platform's DecimalProp: a field of the metadata's "decimal" type.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class DecimalProp extends DynamicProperty {
    public DecimalProp(String name, int ordinal) {
        super(name, ordinal, java.math.BigDecimal.class);
    }
}
