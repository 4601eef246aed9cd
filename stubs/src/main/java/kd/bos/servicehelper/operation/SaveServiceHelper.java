// Stand-in for the host platform's SaveServiceHelper: writes rows to the in-memory store.
package kd.bos.servicehelper.operation;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;

public class SaveServiceHelper {
    public static Object[] save(DynamicObject[] objects) {
        return Store.save(objects);
    }

    public static void update(DynamicObject[] objects) {
        // an update writes only rows still stored; it inserts none
        Store.save(Arrays.stream(objects).filter(o -> Store.loadOne(o.getDataEntityType().getName(), o.getPkValue()) != null).toArray(DynamicObject[]::new));
    }
}
