// Stand-in for the host platform's AfterDeleteRowEventArgs: entry rows deleted.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

public class AfterDeleteRowEventArgs extends EventObject {
    private final kd.bos.dataentity.metadata.IDataEntityProperty entryProp;
    private final int[] rowIndexs;

    public AfterDeleteRowEventArgs(Object source, kd.bos.dataentity.metadata.IDataEntityProperty entryProp, int[] rowIndexs) {
        super(source);
        this.entryProp = entryProp;
        this.rowIndexs = rowIndexs;
    }

    public kd.bos.dataentity.metadata.IDataEntityProperty getEntryProp() {
        return entryProp;
    }

    public int[] getRowIndexs() {
        return rowIndexs;
    }
}
