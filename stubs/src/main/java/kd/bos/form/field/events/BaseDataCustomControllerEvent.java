// Stand-in for the host platform's BaseDataCustomControllerEvent: filters a base-data controller adds to an F7 or list.
package kd.bos.form.field.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class BaseDataCustomControllerEvent extends EventObject {
    private final List<QFilter> qFilters = new ArrayList<>();

    public BaseDataCustomControllerEvent(Object source) {
        super(source);
    }

    public void addQFilter(QFilter filter) {
        qFilters.add(filter);
    }

    public void addQFilters(List<QFilter> filters) {
        qFilters.addAll(filters);
    }

    public List<QFilter> getQFilters() {
        return qFilters;
    }
}
