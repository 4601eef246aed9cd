// Stand-in for the host platform's IListColumn: one column of a list.
package kd.bos.list;

public interface IListColumn {
    String getListFieldKey();

    int getSeq();

    void setFixed(boolean fixed);
}
