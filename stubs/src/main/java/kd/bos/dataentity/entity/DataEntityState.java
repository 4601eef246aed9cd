// Stand-in for the host platform's DataEntityState: which properties of a row the user changed.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.util.BitSet;

public class DataEntityState implements Serializable {
    private final BitSet bizChanged = new BitSet();
    private boolean removedItems;

    public void setBizChanged(int ordinal, boolean changed) {
        bizChanged.set(ordinal, changed);
    }

    public void setBizChanged(boolean changed) {
        if (!changed) {
            bizChanged.clear();
        }
    }

    public void setRemovedItems(Boolean removedItems) {
        this.removedItems = removedItems;
    }
}
