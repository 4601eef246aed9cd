// Stand-in for the host platform's BeforeClosedEvent: a plug-in may stop the form from closing.
package kd.bos.form.events;

import java.util.EventObject;

public class BeforeClosedEvent extends EventObject {
    /**
     * No setter here, so cancel stays false; in the host, setCancel(true) keeps the form open.
     */
    private boolean cancel;

    public BeforeClosedEvent(Object source) {
        super(source);
    }

    public boolean isCancel() {
        return cancel;
    }
}
