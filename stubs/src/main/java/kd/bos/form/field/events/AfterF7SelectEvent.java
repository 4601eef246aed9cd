// Stand-in for the host platform's AfterF7SelectEvent: what a user picked in an F7 picker.
package kd.bos.form.field.events;

import java.util.EventObject;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;

public class AfterF7SelectEvent extends EventObject {
    private final ListSelectedRowCollection listSelectedRowCollection;

    public AfterF7SelectEvent(Object source, ListSelectedRowCollection listSelectedRowCollection) {
        super(source);
        this.listSelectedRowCollection = listSelectedRowCollection;
    }

    /**
     * Only the first pick is reachable here; the host also offers getListSelectedRowCollection.
     */
    public ListSelectedRow getListSelectedRow() {
        return listSelectedRowCollection.isEmpty() ? null : listSelectedRowCollection.get(0);
    }
}
