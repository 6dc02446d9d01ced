// Stand-in for the host platform's piece BillEntityType (the type of a bill: bill number and status fields).
package kd.bos.entity;

public class BillEntityType extends MainEntityType {

    private String billNo;
    private String billStatus;

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }
}
