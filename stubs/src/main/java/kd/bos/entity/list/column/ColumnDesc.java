// Stand-in for the host platform's ColumnDesc: a list column as the list's data packaging sees it.
package kd.bos.entity.list.column;

public class ColumnDesc {
    private final String fieldKey;

    public ColumnDesc(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public String getFieldKey() {
        return fieldKey;
    }
}
