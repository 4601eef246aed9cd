// Stand-in for the host platform's OperationStatus: new, edit or view.
package kd.bos.bill;

public enum OperationStatus {
    ADDNEW, EDIT, VIEW
}
