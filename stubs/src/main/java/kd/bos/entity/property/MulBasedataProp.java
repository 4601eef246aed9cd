// Stand-in for the host platform's MulBasedataProp: a field referring to several base-data objects (rows with fbasedataid).
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.ICollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class MulBasedataProp extends DynamicProperty implements ICollectionProperty {
    /** typed by its items, so that callers treating base-data fields alike reach it */
    public MulBasedataProp(String name, int ordinal) {
        super(name, ordinal, DynamicObject.class);
    }

    public boolean isShowUsed() {
        return true;
    }
}
