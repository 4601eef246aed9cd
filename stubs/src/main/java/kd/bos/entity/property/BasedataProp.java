// Stand-in for the host platform's BasedataProp: a field referring to one base-data object.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class BasedataProp extends DynamicProperty {
    public BasedataProp(String name, int ordinal) {
        super(name, ordinal, DynamicObject.class);
    }

    /** the stand-in's base-data fields offer only data in use, as the host's default does */
    public boolean isShowUsed() {
        return true;
    }
}
