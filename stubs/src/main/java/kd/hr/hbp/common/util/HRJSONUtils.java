// Stand-in for the host platform's HRJSONUtils.
package kd.hr.hbp.common.util;

import java.io.IOException;

import com.alibaba.fastjson.JSON;

public class HRJSONUtils {
    public static <T> T cast(String json, Class<T> type) throws IOException {
        try {
            return JSON.parseObject(json, type);
        } catch (RuntimeException e) {
            throw new IOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T cast(String json, Class<?> collectionType, Class<?> itemType) throws IOException {
        try {
            return (T) JSON.parseArray(json, itemType);
        } catch (RuntimeException e) {
            throw new IOException(e);
        }
    }

    public static Long getLongValOfCustomParam(Object value) {
        return value == null || "".equals(value.toString()) ? null : Long.valueOf(value.toString());
    }
}
