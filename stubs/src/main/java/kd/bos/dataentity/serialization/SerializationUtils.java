// Stand-in for the host platform's SerializationUtils: JSON through fastjson, Base64 Java serialization.
package kd.bos.dataentity.serialization;

import com.alibaba.fastjson.JSON;

public class SerializationUtils {
    public static String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }
}
