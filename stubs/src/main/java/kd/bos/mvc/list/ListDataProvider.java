// Stand-in for the host platform's ListDataProvider: reads a list's rows from the store with the list's filters.
package kd.bos.mvc.list;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.host.Meta;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class ListDataProvider {
    private String entityId;
    private QFilter[] filters;
    private String orderBy;

    /** set by the host before getData */
    public void setQuery(String entityId, QFilter[] filters, String orderBy) {
        this.entityId = entityId;
        this.filters = filters;
        this.orderBy = orderBy;
    }

    public DynamicObjectCollection getData(int start, int limit) {
        List<DynamicObject> rows = Store.load(entityId, filters, orderBy);
        DynamicObjectCollection result = new DynamicObjectCollection(Meta.type(entityId), null);
        int end = limit <= 0 ? rows.size() : Math.min(rows.size(), start + limit);
        for (int i = Math.max(0, start); i < end; i++) {
            result.add(rows.get(i));
        }
        return result;
    }
}
