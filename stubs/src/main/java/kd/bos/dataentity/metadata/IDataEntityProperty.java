// Stand-in for the host platform's IDataEntityProperty: one property of an entity type.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;

public interface IDataEntityProperty {
    String getName();

    int getOrdinal();

    Class<?> getPropertyType();

    LocaleString getDisplayName();

    String getAlias();

    Object getValueFast(Object dataEntity);
}
