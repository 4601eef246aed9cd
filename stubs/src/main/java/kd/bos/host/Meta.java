// Part of the host stand-in: reads the metadata the project ships in metadata/<number>.json.
package kd.bos.host;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.MainEntityType;

public final class Meta {
    private static final Map<String, JSONObject> FILES = new ConcurrentHashMap<>();
    private static final Map<String, DynamicObjectType> TYPES = new ConcurrentHashMap<>();

    private Meta() {
    }

    /** the metadata file of a form, bill, list or entity; empty when the project ships none */
    public static JSONObject of(String number) {
        return FILES.computeIfAbsent(number, key -> {
            try (InputStream in = Meta.class.getClassLoader().getResourceAsStream("metadata/" + key + ".json")) {
                return in == null ? new JSONObject() : JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public static DynamicObjectType type(String number) {
        DynamicObjectType type = TYPES.get(number);
        if (type == null) {
            JSONObject file = of(number);
            type = new MainEntityType(number, file.getString("name"));
            fill(type, file.getJSONObject("fields"));
            JSONObject entries = file.getJSONObject("entries");
            if (entries != null) {
                for (String entry : entries.keySet()) {
                    DynamicObjectType rowType = new DynamicObjectType(entry);
                    fill(rowType, entries.getJSONObject(entry));
                    type.entries().put(entry, rowType);
                }
            }
            JSONObject defaults = file.getJSONObject("defaults");
            if (defaults != null) {
                DynamicObjectType header = type;
                defaults.forEach((field, value) -> owner(header, field).defaults().put(field, value));
            }
            TYPES.put(number, type);
        }
        return type;
    }

    /** the type, or the (sub-)entry type, that holds a field */
    private static DynamicObjectType owner(DynamicObjectType type, String field) {
        if (type.fields().containsKey(field)) {
            return type;
        }
        for (DynamicObjectType entry : type.entries().values()) {
            DynamicObjectType found = owner(entry, field);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** a field given as an object is a sub-entry of the entry */
    private static void fill(DynamicObjectType type, JSONObject fields) {
        if (fields != null) {
            fields.forEach((name, kind) -> {
                if (kind instanceof JSONObject) {
                    DynamicObjectType rowType = new DynamicObjectType(name);
                    fill(rowType, (JSONObject) kind);
                    type.entries().put(name, rowType);
                } else {
                    type.fields().put(name, kind.toString());
                }
            });
        }
    }
}
