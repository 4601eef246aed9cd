// Stand-in for the host platform's RefreshNodeEvent: a tree list refreshing a node.
package kd.bos.form.control.events;

import java.util.EventObject;

public class RefreshNodeEvent extends EventObject {
    /**
     * No getter here; the host's event gives this id through getNodeId.
     */
    private final Object nodeId;

    public RefreshNodeEvent(Object source, Object nodeId) {
        super(source);
        this.nodeId = nodeId;
    }
}
