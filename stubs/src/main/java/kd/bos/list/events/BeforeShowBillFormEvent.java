// Stand-in for the host platform's BeforeShowBillFormEvent: a bill about to open from a list.
package kd.bos.list.events;

import java.util.EventObject;

public class BeforeShowBillFormEvent extends EventObject {
    private final kd.bos.bill.BillShowParameter parameter;
    private boolean cancel;

    public BeforeShowBillFormEvent(Object source, kd.bos.bill.BillShowParameter parameter) {
        super(source);
        this.parameter = parameter;
    }

    public kd.bos.bill.BillShowParameter getParameter() {
        return parameter;
    }

    public boolean isCancel() {
        return cancel;
    }
}
