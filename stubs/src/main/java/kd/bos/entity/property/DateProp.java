// Stand-in for the host platform's DateProp: a field of the metadata's "date" type.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class DateProp extends DynamicProperty {
    public DateProp(String name, int ordinal) {
        super(name, ordinal, java.util.Date.class);
    }
}
