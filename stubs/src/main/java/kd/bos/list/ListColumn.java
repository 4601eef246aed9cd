// Stand-in for the host platform's ListColumn: a column of a list, as plug-ins add them.
package kd.bos.list;

public class ListColumn implements IListColumn {
    private String key;
    private String listFieldKey;
    private String fieldName;
    private kd.bos.dataentity.entity.LocaleString caption;
    private int seq;
    private int visible = 1;
    private boolean fixed;
    private boolean columnFilter;
    private boolean columnOrder;

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getListFieldKey() {
        return listFieldKey;
    }

    public void setListFieldKey(String listFieldKey) {
        this.listFieldKey = listFieldKey;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setCaption(kd.bos.dataentity.entity.LocaleString caption) {
        this.caption = caption;
    }

    @Override
    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    @Override
    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public void setColumnFilter(boolean columnFilter) {
        this.columnFilter = columnFilter;
    }

    public void setColumnOrder(boolean columnOrder) {
        this.columnOrder = columnOrder;
    }
}
