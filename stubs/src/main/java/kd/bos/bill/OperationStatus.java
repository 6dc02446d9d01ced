// Stand-in for the host platform's piece OperationStatus: whether a form shows a new, an edited or a viewed record.
package kd.bos.bill;

public enum OperationStatus {
    ADDNEW, EDIT, VIEW;

    public int getValue() {
        return ordinal();
    }
}
