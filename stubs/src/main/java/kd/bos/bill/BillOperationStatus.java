// Stand-in for the host platform's BillOperationStatus: new, edit or view of a bill.
package kd.bos.bill;

public enum BillOperationStatus {
    ADDNEW, EDIT, VIEW
}
