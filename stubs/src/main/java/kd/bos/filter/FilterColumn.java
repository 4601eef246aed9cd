// Stand-in for the host platform's FilterColumn: one column of a list's filter panel.
package kd.bos.filter;

public class FilterColumn {
    private final String fieldName;
    private Object[] defaultValues;

    public FilterColumn(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public Object[] getDefaultValues() {
        return defaultValues;
    }

    public void setDefaultValues(Object... defaultValues) {
        this.defaultValues = defaultValues;
    }
}
