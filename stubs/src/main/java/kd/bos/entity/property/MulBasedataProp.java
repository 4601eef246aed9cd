// Stand-in for the host platform's MulBasedataProp: a field referring to several base-data objects (rows with fbasedataid).
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class MulBasedataProp extends DynamicProperty {
    /** typed by its items, so that callers treating base-data fields alike reach it */
    public MulBasedataProp(String name) {
        super(name, DynamicObject.class);
    }

    public boolean isShowUsed() {
        return true;
    }
}
