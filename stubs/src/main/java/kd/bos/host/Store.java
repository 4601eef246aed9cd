// Part of the host stand-in: the one in-memory store behind every data helper.
package kd.bos.host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public final class Store {
    private static final Map<String, Map<Long, DynamicObject>> TABLES = new ConcurrentHashMap<>();
    /** ids are as long as the host's, so they stay Long through JSON */
    private static final AtomicLong IDS = new AtomicLong(1_000_000_000_000_000L);

    /** a stored base-data reference; DynamicObject resolves it when read */
    public static final class Ref implements java.io.Serializable {
        public final String entity;
        public final Object id;

        Ref(String entity, Object id) {
            this.entity = entity;
            this.id = id;
        }
    }

    private Store() {
    }

    public static void clear() {
        TABLES.clear();
    }

    public static long newId() {
        return IDS.incrementAndGet();
    }

    public static DynamicObject newObject(String entity) {
        return new DynamicObject(Meta.type(entity));
    }

    /** the host's part: a new row of an entity with the given field/value pairs, saved */
    public static DynamicObject put(String entity, Object... fieldValues) {
        DynamicObject row = newObject(entity);
        for (int i = 0; i < fieldValues.length; i += 2) {
            row.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        return save(row)[0];
    }

    private static Map<Long, DynamicObject> table(String entity) {
        return TABLES.computeIfAbsent(entity, key -> java.util.Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    /** the stored object a base-data field refers to, or null */
    public static DynamicObject reference(String entity, Object id) {
        if (id instanceof Ref) {
            return reference(((Ref) id).entity, ((Ref) id).id);
        }
        long pk = id == null || "".equals(id) ? 0L : Long.parseLong(id.toString());
        DynamicObject stored = pk == 0L ? null : Meta.of(entity).containsKey("entryof")
                ? rows(entity).stream().filter(row -> Long.valueOf(pk).equals(row.getPkValue())).findFirst().orElse(null)
                : table(entity).get(pk);
        return stored == null ? null : copy(stored, false);
    }

    public static DynamicObject[] save(DynamicObject... objects) {
        for (DynamicObject object : objects) {
            assignIds(object);
            table(object.getDataEntityType().getName()).put(pk(object), copy(object, true));
        }
        return objects;
    }

    private static long pk(DynamicObject object) {
        return Long.parseLong(object.getPkValue().toString());
    }

    private static void assignIds(DynamicObject object) {
        if (object.getPkValue() == null || Long.parseLong(object.getPkValue().toString()) == 0L) {
            object.setPkValue(newId());
        }
        for (String key : object.keys()) {
            if (object.raw(key) instanceof DynamicObjectCollection) {
                ((DynamicObjectCollection) object.raw(key)).forEach(Store::assignIds);
            }
        }
    }

    /** a copy of a row; toStore turns references into Refs so that later reads see the referenced row as stored */
    static DynamicObject copy(DynamicObject source, boolean toStore) {
        DynamicObject target = new DynamicObject(source.getDynamicObjectType());
        for (String key : new ArrayList<>(source.keys())) {
            Object value = source.raw(key);
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = (DynamicObjectCollection) value;
                DynamicObjectCollection copied = new DynamicObjectCollection(rows.getDynamicObjectType(), target);
                rows.forEach(row -> copied.add(copy(row, toStore)));
                value = copied;
            } else if (value instanceof DynamicObject && toStore) {
                DynamicObject ref = (DynamicObject) value;
                value = new Ref(ref.getDataEntityType().getName(), ref.getPkValue());
            } else if (toStore && value != null && !(value instanceof Ref) && source.getDynamicObjectType().refEntity(key) != null) {
                value = new Ref(source.getDynamicObjectType().refEntity(key), value);
            } else if (value instanceof DynamicObject) {
                value = copy((DynamicObject) value, false);
            } else if (value instanceof Date) {
                value = new Date(((Date) value).getTime());
            }
            target.set(key, value);
        }
        return target;
    }

    /** the stored rows of an entity; an entity whose metadata says "entryof": "parent.entry" reads that entry's rows, with the parent's id as boid */
    private static List<DynamicObject> rows(String entity) {
        String entryOf = Meta.of(entity).getString("entryof");
        if (entryOf == null) {
            return new ArrayList<>(table(entity).values());
        }
        String[] parts = entryOf.split("\\.");
        List<DynamicObject> rows = new ArrayList<>();
        for (DynamicObject parent : new ArrayList<>(table(parts[0]).values())) {
            for (DynamicObject entryRow : parent.getDynamicObjectCollection(parts[1])) {
                DynamicObject row = new DynamicObject(Meta.type(entity));
                entryRow.keys().forEach(key -> row.set(key, entryRow.raw(key)));
                row.set("boid", parent.getPkValue());
                rows.add(row);
            }
        }
        return rows;
    }

    public static List<DynamicObject> load(String entity, QFilter[] filters, String orderBy) {
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject stored : rows(entity)) {
            DynamicObject object = copy(stored, false);
            if (matches(filters, path -> values(object, path))) {
                result.add(object);
            }
        }
        sort(result, orderBy);
        return result;
    }

    public static DynamicObject loadOne(String entity, Object pk) {
        return reference(entity, pk);
    }

    public static boolean exists(String entity, QFilter[] filters) {
        return !load(entity, filters, null).isEmpty();
    }

    public static int delete(String entity, QFilter[] filters) {
        List<DynamicObject> rows = load(entity, filters, null);
        rows.forEach(row -> table(entity).remove(pk(row)));
        return rows.size();
    }

    public static void deleteIds(String entity, Object... ids) {
        for (Object id : ids) {
            table(entity).remove(Long.parseLong(id.toString()));
        }
    }

    static boolean matches(QFilter[] filters, java.util.function.Function<String, List<Object>> resolver) {
        return filters == null || Arrays.stream(filters).filter(Objects::nonNull).allMatch(f -> f.test(resolver));
    }

    /** every value a dotted path reaches, fanning out over entry and multi base-data rows */
    public static List<Object> values(Object start, String path) {
        List<Object> out = new ArrayList<>();
        walk(start, path.trim(), out);
        return out;
    }

    private static void walk(Object current, String path, List<Object> out) {
        if (current instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = (DynamicObjectCollection) current;
            boolean multi = rows.getDynamicObjectType().fields().containsKey("fbasedataid");
            if (rows.isEmpty()) {
                out.add(null);
            }
            for (DynamicObject row : rows) {
                if (multi && (path.isEmpty() || "id".equals(path))) {
                    walk(row.get("fbasedataid"), "", out);
                } else {
                    walk(row, path, out);
                }
            }
            return;
        }
        if (path.isEmpty() || !(current instanceof DynamicObject)) {
            out.add(current instanceof DynamicObject ? ((DynamicObject) current).getPkValue() : current);
            return;
        }
        DynamicObject object = (DynamicObject) current;
        String[] headAndRest = path.split("\\.", 2);
        if (object.raw(headAndRest[0]) instanceof Ref && (headAndRest.length == 1 || "id".equals(headAndRest[1]))) {
            out.add(((Ref) object.raw(headAndRest[0])).id);
            return;
        }
        if (object.keys().contains(path) || !path.contains(".")) {
            walk(object.get(path), "", out);
            return;
        }
        int dot = path.indexOf('.');
        walk(object.get(path.substring(0, dot)), path.substring(dot + 1), out);
    }

    /** flat rows keyed by the selected names, one per row of the entry the selection or filters reach */
    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters, String orderBy, int top) {
        DynamicObjectType type = Meta.type(entity);
        List<String> names = Arrays.stream(selectFields.split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
        List<String> paths = new ArrayList<>(names);
        if (filters != null) {
            Arrays.stream(filters).filter(Objects::nonNull).forEach(f -> collect(f, paths));
        }
        String entry = paths.stream().map(p -> p.split("\\.")[0]).filter(type::isCollection).findFirst().orElse(null);
        DynamicObjectType rowType = new DynamicObjectType(entity);
        List<DynamicObject> rows = new ArrayList<>();
        for (DynamicObject object : load(entity, null, null)) {
            List<DynamicObject> entryRows = entry == null ? null : object.getDynamicObjectCollection(entry);
            List<DynamicObject> contexts = entryRows == null || entryRows.isEmpty() ? java.util.Collections.singletonList(null) : entryRows;
            for (DynamicObject entryRow : contexts) {
                java.util.function.Function<String, List<Object>> resolver = path -> {
                    String head = path.split("\\.")[0];
                    if (entry != null && head.equals(entry)) {
                        return entryRow == null ? java.util.Collections.singletonList(null)
                                : values(type.multiRefEntity(entry) != null ? entryRow.get("fbasedataid") : entryRow,
                                path.substring(head.length()).replaceFirst("^\\.", "").replaceFirst("^fbasedataid\\.?", ""));
                    }
                    return values(object, path);
                };
                if (!matches(filters, resolver)) {
                    continue;
                }
                DynamicObject row = new DynamicObject(rowType);
                for (String name : names) {
                    String[] alias = name.split("(?i)\\s+(as\\s+)?");
                    List<Object> found = resolver.apply(alias[0].trim());
                    row.set(alias[alias.length - 1].trim(), found.isEmpty() ? null : found.get(0));
                }
                rows.add(row);
            }
        }
        sort(rows, orderBy);
        DynamicObjectCollection result = new DynamicObjectCollection(rowType, null);
        result.addAll(top > 0 && rows.size() > top ? rows.subList(0, top) : rows);
        return result;
    }

    private static void collect(QFilter filter, List<String> paths) {
        paths.add(filter.getProperty());
        filter.getNests(true).forEach(nest -> collect(nest.getFilter(), paths));
    }

    private static void sort(List<DynamicObject> rows, String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return;
        }
        Comparator<DynamicObject> order = null;
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            Comparator<DynamicObject> next = (a, b) -> QFilter.compare(first(a, words[0]), first(b, words[0]));
            if (words.length > 1 && "desc".equalsIgnoreCase(words[1])) {
                next = next.reversed();
            }
            order = order == null ? next : order.thenComparing(next);
        }
        rows.sort(order);
    }

    private static Object first(DynamicObject row, String path) {
        List<Object> found = values(row, path);
        return found.isEmpty() ? null : found.get(0);
    }
}
