// Stand-in for the host platform's BillList: the grid of a list view.
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.RowClickEventListener;

public class BillList extends Control {
    private final List<RowClickEventListener> listRowClickListeners = new ArrayList<>();
    private final ListFilterParameter ownFilter = new ListFilterParameter();

    private IListView listView() {
        return (IListView) getView();
    }

    public String getEntityId() {
        return listView().getBillFormId();
    }

    public ListFilterParameter getFilterParameter() {
        // a list control on a plain form keeps its own filters
        return getView().getFormShowParameter() instanceof ListShowParameter
                ? ((ListShowParameter) getView().getFormShowParameter()).getListFilterParameter() : ownFilter;
    }

    public ListSelectedRowCollection getSelectedRows() {
        return listView().getSelectedRows();
    }

    public ListSelectedRow getCurrentSelectedRowInfo() {
        ListSelectedRowCollection rows = getSelectedRows();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public Object getFocusRowPkId() {
        return listView().getFocusRowPkId();
    }

    public void refresh() {
        listView().refresh();
    }

    public void addListRowClickListener(RowClickEventListener listener) {
        // Listeners are only collected here, and nothing in this stub ever calls them, whereas the
        // platform's list calls them when a row is clicked.
        listRowClickListeners.add(listener);
    }
}
