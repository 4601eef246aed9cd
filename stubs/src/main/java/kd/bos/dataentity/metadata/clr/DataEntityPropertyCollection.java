// Stand-in for the host platform's DataEntityPropertyCollection: the properties of an entity type.
package kd.bos.dataentity.metadata.clr;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.metadata.ICollectionProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DataEntityPropertyCollection extends ArrayList<IDataEntityProperty> {
    public IDataEntityProperty get(String name) {
        return stream().filter(property -> property.getName().equals(name)).findFirst().orElse(null);
    }

    public boolean containsKey(String name) {
        return get(name) != null;
    }

    public List<ICollectionProperty> getCollectionProperties(boolean includeChildren) {
        return stream().filter(ICollectionProperty.class::isInstance).map(ICollectionProperty.class::cast).collect(Collectors.toList());
    }
}
