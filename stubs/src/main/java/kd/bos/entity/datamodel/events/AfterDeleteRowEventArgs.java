// Stand-in for the host platform's AfterDeleteRowEventArgs: entry rows deleted.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

public class AfterDeleteRowEventArgs extends EventObject {
    private final kd.bos.dataentity.metadata.IDataEntityProperty entryProp;

    public AfterDeleteRowEventArgs(Object source, kd.bos.dataentity.metadata.IDataEntityProperty entryProp) {
        super(source);
        this.entryProp = entryProp;
    }

    public kd.bos.dataentity.metadata.IDataEntityProperty getEntryProp() {
        return entryProp;
    }
}
