// Stand-in for the host platform's BasedataProp: a base-data field.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class BasedataProp extends DynamicProperty {
    public BasedataProp(String name, int ordinal) {
        super(name, ordinal);
    }
}
