// Stand-in for the host platform's RowClickEventListener: told of row clicks in an entry grid or list.
package kd.bos.form.control.events;

public interface RowClickEventListener {
    default void entryRowClick(RowClickEvent evt) {
    }
}
