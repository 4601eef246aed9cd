// Stand-in for the host platform's OperationStatus: how a form opens.
package kd.bos.bill;

public enum OperationStatus {
    ADDNEW, EDIT, VIEW
}
