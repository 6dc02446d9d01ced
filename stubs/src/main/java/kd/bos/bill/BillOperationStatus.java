// Stand-in for the host platform's piece BillOperationStatus: the status a bill form opens in.
package kd.bos.bill;

public enum BillOperationStatus {
    ADDNEW, EDIT, VIEW
}
