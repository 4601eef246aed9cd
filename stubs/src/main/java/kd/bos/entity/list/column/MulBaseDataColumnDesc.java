// Stand-in for the host platform's MulBaseDataColumnDesc: a kind of list column.
package kd.bos.entity.list.column;

public class MulBaseDataColumnDesc extends ColumnDesc {
    public MulBaseDataColumnDesc(String fieldKey) {
        super(fieldKey);
    }
}
