// Stand-in for the host platform's EntryGrid: the grid of an entry.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.CellClickListener;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;

public class EntryGrid extends Control {
    private final List<CellClickListener> cellClickListeners = new ArrayList<>();
    private final List<RowClickEventListener> rowClickListeners = new ArrayList<>();
    private final List<HyperLinkClickListener> hyperClickListeners = new ArrayList<>();
    private int[] selectRows = new int[0];
    private String focusField;

    public String getEntryKey() {
        return getKey();
    }

    public void addCellClickListener(CellClickListener listener) {
        cellClickListeners.add(listener);
    }

    public void addRowClickListener(RowClickEventListener listener) {
        rowClickListeners.add(listener);
    }

    public void addHyperClickListener(HyperLinkClickListener listener) {
        hyperClickListeners.add(listener);
    }

    /** selecting rows makes the first the entry's current row, as the host does */
    public void selectRows(int... rows) {
        selectRows = rows;
        if (rows.length > 0 && getView() != null) {
            getView().getModel().setEntryCurrentRowIndex(getKey(), rows[0]);
        }
    }

    public int[] getSelectRows() {
        return selectRows;
    }

    public void focusCell(int row, String fieldKey) {
        selectRows = new int[]{row};
        focusField = fieldKey;
    }

    /** a user clicking a row: it becomes the entry's current row */
    public void rowClick(int row) {
        getView().getModel().setEntryCurrentRowIndex(getKey(), row);
        RowClickEvent event = new RowClickEvent(this, row);
        new ArrayList<>(rowClickListeners).forEach(l -> l.entryRowClick(event));
    }

    public void hyperLinkClick(int row, String fieldName) {
        getView().getModel().setEntryCurrentRowIndex(getKey(), row);
        HyperLinkClickEvent event = new HyperLinkClickEvent(this, fieldName, row);
        new ArrayList<>(hyperClickListeners).forEach(l -> l.hyperLinkClick(event));
    }
}
