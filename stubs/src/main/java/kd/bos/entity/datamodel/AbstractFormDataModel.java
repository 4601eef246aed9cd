// Stand-in for the host platform's AbstractFormDataModel: the model over one DynamicObject of the form's entity.
package kd.bos.entity.datamodel;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.host.Store;

public class AbstractFormDataModel implements IDataModel {
    private DynamicObject dataEntity;
    private final Map<String, Integer> currentRows = new HashMap<>();
    private final Consumer<PropertyChangedArgs> changeListener;
    private Consumer<String> entryListener = entryKey -> { };
    private int initDepth;
    private boolean dataChanged;

    /** the host's constructor: the data row and who hears of value changes */
    public AbstractFormDataModel(DynamicObject dataEntity, Consumer<PropertyChangedArgs> changeListener) {
        this.dataEntity = dataEntity;
        this.changeListener = changeListener;
    }

    /** who hears of rows the model adds to or deletes from an entry (the host's entry grid sends them to the client) */
    public void setEntryListener(Consumer<String> entryListener) {
        this.entryListener = entryListener;
    }

    public void setDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
        currentRows.clear();
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        // The includeEntry argument is ignored, and the same held row comes back either way. On
        // the platform, passing true asks for the entity with its entry rows loaded.
        return dataEntity;
    }

    @Override
    public DynamicObjectType getDataEntityType() {
        return dataEntity.getDataEntityType();
    }

    /** the entry a field belongs to, or null for a header field */
    private String entryOf(String key) {
        DynamicObjectType type = dataEntity.getDataEntityType();
        if (type.fields().containsKey(key) || type.isCollection(key) || dataEntity.keys().contains(key)) {
            return null;
        }
        for (Map.Entry<String, DynamicObjectType> entry : type.entries().entrySet()) {
            if (entry.getValue().fields().containsKey(key)) {
                return entry.getKey();
            }
            for (Map.Entry<String, DynamicObjectType> sub : entry.getValue().entries().entrySet()) {
                if (sub.getValue().fields().containsKey(key)) {
                    return sub.getKey();
                }
            }
        }
        return null;
    }

    /** the entry a sub-entry belongs to, or null */
    private String parentOf(String entryKey) {
        DynamicObjectType type = dataEntity.getDataEntityType();
        if (type.entries().containsKey(entryKey)) {
            return null;
        }
        return type.entries().entrySet().stream().filter(e -> e.getValue().entries().containsKey(entryKey))
                .map(Map.Entry::getKey).findFirst().orElse(null);
    }

    private DynamicObject rowOf(String key, int row) {
        String entry = entryOf(key);
        if (entry == null) {
            return dataEntity;
        }
        DynamicObjectCollection rows = getEntryEntity(entry);
        int index = row < 0 ? getEntryCurrentRowIndex(entry) : row;
        return index >= 0 && index < rows.size() ? rows.get(index) : null;
    }

    @Override
    public Object getValue(String key) {
        return getValue(key, -1);
    }

    @Override
    public Object getValue(String key, int row) {
        DynamicObject target = rowOf(key, row);
        return target == null ? null : target.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        setValue(key, value, -1);
    }

    @Override
    public void setValue(String key, Object value, int row) {
        DynamicObject target = rowOf(key, row);
        if (target != null) {
            setValue(target, key, value);
        }
    }

    private void setValue(DynamicObject target, String key, Object value) {
        Object oldValue = target.get(key);
        DynamicObjectType type = target.getDataEntityType();
        if (type.multiRefEntity(key) != null) {
            DynamicObjectCollection rows = target.getDynamicObjectCollection(key);
            oldValue = new ArrayList<>(rows); // the rows before, as the collection itself is refilled
            List<DynamicObject> picked = new ArrayList<>();
            for (Object id : ids(value)) {
                DynamicObject ref = id instanceof DynamicObject && ((DynamicObject) id).containsProperty("fbasedataid")
                        ? ((DynamicObject) id).getDynamicObject("fbasedataid")
                        : id instanceof DynamicObject ? (DynamicObject) id : Store.reference(type.multiRefEntity(key), id);
                if (ref != null) {
                    DynamicObject item = new DynamicObject(rows.getDynamicObjectType());
                    item.set("fbasedataid", ref);
                    picked.add(item);
                }
            }
            rows.clear();
            rows.addAll(picked);
            value = rows;
        } else if (type.refEntity(key) != null && value != null && !(value instanceof DynamicObject)) {
            value = Store.reference(type.refEntity(key), value);
        }
        target.set(key, value);
        dataChanged = true;
        if (initDepth == 0 && changeListener != null && !Objects.equals(oldValue, value)) {
            int index = entryOf(key) == null ? 0 : getEntryEntity(entryOf(key)).indexOf(target);
            changeListener.accept(new PropertyChangedArgs(new DynamicProperty(key),
                    new ChangeData[]{new ChangeData(index, target, oldValue, value)}));
        }
    }

    private static List<Object> ids(Object value) {
        List<Object> ids = new ArrayList<>();
        if (value instanceof Collection) {
            ids.addAll((Collection<?>) value);
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                ids.add(Array.get(value, i));
            }
        } else if (value != null) {
            ids.add(value);
        }
        return ids;
    }

    @Override
    public void setDataChanged(boolean changed) {
        dataChanged = changed;
    }

    /** whether the form holds edits not yet saved (the host asks before closing such a form) */
    public boolean getDataChanged() {
        return dataChanged;
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        rows.addNew();
        int index = rows.size() - 1;
        currentRows.put(entryKey, index);
        entryListener.accept(entryKey);
        return index;
    }

    public int[] batchCreateNewEntryRow(String entryKey, TableValueSetter setter) {
        int[] created = new int[setter.getRows().size()];
        for (int i = 0; i < created.length; i++) {
            created[i] = createNewEntryRow(entryKey);
            Object[] values = setter.getRows().get(i);
            beginInit();
            for (int f = 0; f < setter.getFields().size() && f < values.length; f++) {
                setValue(getEntryEntity(entryKey).get(created[i]), setter.getFields().get(f), values[f]);
            }
            endInit();
        }
        return created;
    }

    @Override
    public int[] batchCreateNewEntryRow(String entryKey, int count) {
        int[] created = new int[count];
        for (int i = 0; i < count; i++) {
            created[i] = createNewEntryRow(entryKey);
        }
        return created;
    }

    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
        currentRows.remove(entryKey);
        entryListener.accept(entryKey);
    }

    public void deleteEntryRow(String entryKey, int row) {
        deleteEntryRows(entryKey, new int[]{row});
    }

    @Override
    public void deleteEntryRows(String entryKey, int[] rows) {
        DynamicObjectCollection entry = getEntryEntity(entryKey);
        int[] sorted = rows.clone();
        java.util.Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            if (sorted[i] >= 0 && sorted[i] < entry.size()) {
                entry.remove(sorted[i]);
            }
        }
        currentRows.put(entryKey, entry.isEmpty() ? -1 : 0);
        entryListener.accept(entryKey);
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        String parent = parentOf(entryKey);
        if (parent == null) {
            return dataEntity.getDynamicObjectCollection(entryKey);
        }
        // a sub-entry: the rows under the parent entry's current row
        DynamicObject parentRow = getEntryRowEntity(parent, getEntryCurrentRowIndex(parent));
        return parentRow == null ? new DynamicObjectCollection() : parentRow.getDynamicObjectCollection(entryKey);
    }

    @Override
    public DynamicObject getEntryRowEntity(String entryKey, int row) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        return row >= 0 && row < rows.size() ? rows.get(row) : null;
    }

    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        return currentRows.getOrDefault(entryKey, getEntryEntity(entryKey).isEmpty() ? -1 : 0);
    }

    @Override
    public void setEntryCurrentRowIndex(String entryKey, int row) {
        currentRows.put(entryKey, row);
    }

    @Override
    public int getEntryRowCount(String entryKey) {
        return getEntryEntity(entryKey).size();
    }

    @Override
    public void beginInit() {
        initDepth++;
    }

    @Override
    public void endInit() {
        initDepth = Math.max(0, initDepth - 1);
    }

    @Override
    public void updateCache() {
    }
}
