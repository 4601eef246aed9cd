// Stand-in for the host platform's DynamicProperty: a property of a DynamicObjectType, typed by the shipped metadata.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicProperty implements IDataEntityProperty {
    private final String name;
    private final int ordinal;
    private final Class<?> propertyType;
    private final LocaleString displayName;

    /** a property the runtime names without its type's metadata */
    public DynamicProperty(String name) {
        this(name, -1, Object.class);
    }

    public DynamicProperty(String name, int ordinal, Class<?> propertyType) {
        this.name = name;
        this.ordinal = ordinal;
        this.propertyType = propertyType;
        this.displayName = new LocaleString(name);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getOrdinal() {
        return ordinal;
    }

    @Override
    public Class<?> getPropertyType() {
        return propertyType;
    }

    /** the field's caption; the shipped metadata names fields by key */
    @Override
    public LocaleString getDisplayName() {
        return displayName;
    }

    @Override
    public String getAlias() {
        return name;
    }

    @Override
    public Object getValueFast(Object dataEntity) {
        return ((DynamicObject) dataEntity).get(name);
    }
}
