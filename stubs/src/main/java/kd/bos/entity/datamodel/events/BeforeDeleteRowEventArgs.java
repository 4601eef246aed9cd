// Stand-in for the host platform's BeforeDeleteRowEventArgs: entry rows about to be deleted.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

public class BeforeDeleteRowEventArgs extends EventObject {
    private final String entryKey;
    private final int[] rowIndexs;
    private boolean cancel;

    public BeforeDeleteRowEventArgs(Object source, String entryKey, int[] rowIndexs) {
        super(source);
        this.entryKey = entryKey;
        this.rowIndexs = rowIndexs;
    }

    public int[] getRowIndexs() {
        return rowIndexs;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
