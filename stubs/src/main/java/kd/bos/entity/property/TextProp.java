// Stand-in for the host platform's TextProp: a field of the metadata's "text" type.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class TextProp extends DynamicProperty {
    public TextProp(String name, int ordinal) {
        super(name, ordinal, String.class);
    }
}
