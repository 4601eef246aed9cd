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
    /** field name -> the value a new row starts with, as the metadata gives it */
    private final Map<String, Object> defaults = new LinkedHashMap<>();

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

    public Map<String, Object> defaults() {
        return defaults;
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

    /** the fields as typed properties: base data as BasedataProp (with its _id), multi base data as MulBasedataProp, entries as EntryProp */
    public DataEntityPropertyCollection getProperties() {
        DataEntityPropertyCollection properties = new DataEntityPropertyCollection();
        properties.add(new DynamicProperty("id", 0, Long.class));
        fields.keySet().forEach(field -> {
            properties.add(getProperty(field, properties.size()));
            if (refEntity(field) != null) {
                properties.add(new DynamicProperty(field + "_id", properties.size(), Long.class));
            }
        });
        entries.keySet().stream().filter(entry -> !fields.containsKey(entry))
                .forEach(entry -> properties.add(new EntryProp(entry, properties.size())));
        return properties;
    }

    /** a field added at run time, e.g. a list's computed column */
    public void registerProperty(String name, Class<?> propertyType, Object defaultValue, boolean readOnly) {
        CLASSES.forEach((word, type) -> {
            if (type == propertyType) {
                fields.put(name, word);
            }
        });
    }

    public DynamicProperty getProperty(String field) {
        return fields.containsKey(field) ? getProperties().stream().filter(p -> p.getName().equals(field))
                .map(DynamicProperty.class::cast).findFirst().orElse(null) : null;
    }

    private DynamicProperty getProperty(String field, int ordinal) {
        if (multiRefEntity(field) != null) {
            return new MulBasedataProp(field, ordinal);
        }
        if (refEntity(field) != null) {
            return new BasedataProp(field, ordinal);
        }
        java.util.function.BiFunction<String, Integer, DynamicProperty> typed = PROPS.get(fields.get(field));
        return typed != null ? typed.apply(field, ordinal) : new DynamicProperty(field, ordinal, CLASSES.get(fields.get(field)));
    }

    /** the host's property class of each simple type */
    private static final Map<String, java.util.function.BiFunction<String, Integer, DynamicProperty>> PROPS = Map.of(
            "text", kd.bos.entity.property.TextProp::new, "int", kd.bos.entity.property.IntegerProp::new,
            "long", kd.bos.entity.property.LongProp::new, "decimal", kd.bos.entity.property.DecimalProp::new,
            "date", kd.bos.entity.property.DateProp::new, "boolean", kd.bos.entity.property.BooleanProp::new);

    private static final Map<String, Class<?>> CLASSES = Map.of("text", String.class, "int", Integer.class, "long", Long.class,
            "decimal", java.math.BigDecimal.class, "date", java.util.Date.class, "boolean", Boolean.class);

    public static final java.util.Set<String> SIMPLE = java.util.Set.of("text", "int", "long", "decimal", "date", "boolean");
}
