// Stand-in for the host platform's DynamicTextColumnDesc: a kind of list column.
package kd.bos.entity.list.column;

public class DynamicTextColumnDesc extends ColumnDesc {
    public DynamicTextColumnDesc(String fieldKey) {
        super(fieldKey);
    }
}
