// Stand-in for the host platform's ControlFilters: the list filter panel's choices, by field.
package kd.bos.entity.filter;

import java.util.LinkedHashMap;
import java.util.Map;

public class ControlFilters {
    private final Map<String, ControlFilter> filters = new LinkedHashMap<>();

    public Map<String, ControlFilter> getFilters() {
        return filters;
    }
}
