// Stand-in for the host platform's DynamicObject: one data row, typed by the shipped metadata.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.host.Store;

public class DynamicObject implements Serializable {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private Object parent;
    private final DataEntityState dataEntityState = new DataEntityState();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        values.put("id", 0L);
        type.fields().forEach((field, kind) -> {
            // multi base-data fields get their rows on first read
            if (!values.containsKey(field) && !type.isCollection(field)) {
                values.put(field, type.defaults().containsKey(field) ? type.defaults().get(field) : defaultValue(kind));
            }
        });
    }

    private static Object defaultValue(String kind) {
        switch (kind) {
            case "text": return "";
            case "int": return 0;
            case "long": return 0L;
            case "decimal": return BigDecimal.ZERO;
            case "boolean": return Boolean.FALSE;
            default: return null;
        }
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DataEntityState getDataEntityState() {
        return dataEntityState;
    }

    public void setParent(Object parent) {
        this.parent = parent;
    }

    public Object getPkValue() {
        return values.get("id");
    }

    public void setPkValue(Object pk) {
        values.put("id", pk);
    }

    /** the names this row holds a value for */
    public java.util.Set<String> keys() {
        return values.keySet();
    }

    public boolean containsProperty(String name) {
        return values.containsKey(name) || type.fields().containsKey(name) || type.isCollection(name);
    }

    public Object get(String name) {
        if (values.containsKey(name)) {
            Object value = values.get(name);
            String ref = type.refEntity(name);
            if (value instanceof Store.Ref || ref != null && value != null && !(value instanceof DynamicObject)) {
                value = Store.reference(ref, value);
                values.put(name, value);
            }
            return value;
        }
        if (type.isCollection(name)) {
            DynamicObjectCollection rows = newRows(name, type.collectionType(name));
            values.put(name, rows);
            return rows;
        }
        if (name.endsWith("_id") && type.fields().containsKey(name.substring(0, name.length() - 3))) {
            if (values.get(name.substring(0, name.length() - 3)) instanceof Store.Ref) {
                return ((Store.Ref) values.get(name.substring(0, name.length() - 3))).id;
            }
            Object ref = get(name.substring(0, name.length() - 3));
            return ref instanceof DynamicObject ? ((DynamicObject) ref).getPkValue() : (ref == null ? 0L : ref);
        }
        int dot = name.indexOf('.');
        if (dot > 0) {
            Object head = get(name.substring(0, dot));
            if (head instanceof DynamicObject) {
                return ((DynamicObject) head).get(name.substring(dot + 1));
            }
            if (head instanceof DynamicObjectCollection && !((DynamicObjectCollection) head).isEmpty()) {
                return ((DynamicObjectCollection) head).get(0).get(name.substring(dot + 1));
            }
        }
        return null;
    }

    /** the value as stored, without resolving a base-data id */
    public Object raw(String name) {
        return values.get(name);
    }

    public void set(String name, Object value) {
        if (value instanceof DynamicObjectCollection && type.isCollection(name)) {
            DynamicObjectCollection rows = getDynamicObjectCollection(name);
            if (rows != value) {
                rows.clear();
                rows.addAll((DynamicObjectCollection) value);
            }
            return;
        }
        if (name.endsWith("_id") && type.refEntity(name.substring(0, name.length() - 3)) != null) {
            name = name.substring(0, name.length() - 3);
        }
        values.put(name, value);
    }

    /** multi base-data fields hold a MulBasedataDynamicObjectCollection, entries a plain one */
    private DynamicObjectCollection newRows(String name, DynamicObjectType rowType) {
        return type.multiRefEntity(name) != null ? new MulBasedataDynamicObjectCollection(rowType, this)
                : new DynamicObjectCollection(rowType, this);
    }

    public DynamicObject getDynamicObject(String name) {
        Object value = get(name);
        return value instanceof DynamicObject ? (DynamicObject) value : null;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object value = get(name);
        if (value instanceof DynamicObjectCollection) {
            return (DynamicObjectCollection) value;
        }
        DynamicObjectCollection rows = newRows(name, type.collectionType(name) == null
                ? new DynamicObjectType(type.getName() + "." + name) : type.collectionType(name));
        values.put(name, rows);
        return rows;
    }

    public String getString(String name) {
        Object value = get(name);
        if (value instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) value).getPkValue());
        }
        if (value instanceof ILocaleString) {
            return ((ILocaleString) value).getLocaleValue();
        }
        return value == null ? null : String.valueOf(value);
    }

    public long getLong(String name) {
        return toLong(get(name));
    }

    public int getInt(String name) {
        return (int) toLong(get(name));
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
    }

    public ILocaleString getLocaleString(String name) {
        Object value = get(name);
        return value == null || value instanceof ILocaleString ? (ILocaleString) value : new LocaleString(value.toString());
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        return value == null ? null : new BigDecimal(value.toString());
    }

    static long toLong(Object value) {
        if (value == null || "".equals(value)) {
            return 0L;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof DynamicObject) {
            return toLong(((DynamicObject) value).getPkValue());
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        return Long.parseLong(value.toString().trim());
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
