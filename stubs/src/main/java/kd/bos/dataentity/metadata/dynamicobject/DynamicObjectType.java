// Stand-in for the host platform's DynamicObjectType: an entity or entry type read from the shipped metadata.
package kd.bos.dataentity.metadata.dynamicobject;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;

public class DynamicObjectType implements Serializable {
    private final String name;
    /** field name -> simple type word, referenced entity number, or [number] for multi base data */
    private final Map<String, String> fields = new LinkedHashMap<>();
    private final Map<String, DynamicObjectType> entries = new LinkedHashMap<>();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> fields() {
        return fields;
    }

    public Map<String, DynamicObjectType> entries() {
        return entries;
    }

    /** the entity a base-data field refers to, or null */
    public String refEntity(String field) {
        String type = fields.get(field);
        if (type == null || type.startsWith("[") || SIMPLE.contains(type)) {
            return null;
        }
        return type;
    }

    /** the entity of a multi base-data field, or null */
    public String multiRefEntity(String field) {
        String type = fields.get(field);
        return type != null && type.startsWith("[") ? type.substring(1, type.length() - 1) : null;
    }

    public boolean isCollection(String field) {
        return entries.containsKey(field) || multiRefEntity(field) != null;
    }

    /** the row type of an entry or multi base-data field */
    public DynamicObjectType collectionType(String field) {
        DynamicObjectType entry = entries.get(field);
        if (entry == null && multiRefEntity(field) != null) {
            entry = new DynamicObjectType(name + "." + field);
            entry.fields.put("fbasedataid", multiRefEntity(field));
            entries.put(field, entry);
        }
        return entry;
    }

    public DataEntityPropertyCollection getProperties() {
        DataEntityPropertyCollection properties = new DataEntityPropertyCollection();
        properties.add(new DynamicProperty("id", 0));
        fields.keySet().forEach(field -> {
            int ordinal = properties.size();
            if (refEntity(field) != null) {
                properties.add(new BasedataProp(field, ordinal));
                properties.add(new DynamicProperty(field + "_id", ordinal + 1));
            } else if (multiRefEntity(field) != null) {
                properties.add(new MulBasedataProp(field, ordinal));
            } else {
                properties.add(new DynamicProperty(field, ordinal));
            }
        });
        entries.keySet().stream().filter(entry -> !fields.containsKey(entry))
                .forEach(entry -> properties.add(new EntryProp(entry, properties.size())));
        return properties;
    }

    public static final java.util.Set<String> SIMPLE = java.util.Set.of("text", "int", "long", "decimal", "date", "boolean");
}
