/*
 * Holds one provisional tax bill as a message payload. Each private field has a plain getter and
 * setter, and there is no constructor, validation or default value, so any field not set stays
 * null. The tax org, accounting org, tax system, tax type, item, currency and collection authority
 * are kept as Long ids. The three dates are java.util.Date, the amount is a BigDecimal, and the
 * status, voucher flag and ledger details are Strings.
 */
package kd.taxc.bdtaxr.common.mq;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 暂估税金单消息信息
 */
public class ProvistonTaxesMessageInfo {

    /**
     * This is a boxed Long, so a missing id is null rather than zero, and callers that unbox it
     * must check for null first.
     */
    private Long id;//暂估税金单ID

    private String billno;  //单据编号

    private String billstatus;  //单据状态

    private Long taxorg;    //申报主体

    private Long accountorg;    //核算组织

    private Long taxsystem;    //  纳税系统

    private Long taxtype;   //  税种认定

    private Long provistonitem; //  暂估税金项目

    /**
     * Date is mutable and is stored by reference, so if the caller later changes the object it
     * passed in, this field changes too. The same holds for enddate and entrydate.
     */
    private Date startdate; //  开始日期

    private Date enddate; // 结束日期

    private Date entrydate; //到账日期

    private Long coins; //币种

    /**
     * BigDecimal keeps the exact decimal amount, and this class does no rounding. Because it is
     * immutable, sharing the reference cannot change the value.
     */
    private BigDecimal total; // 金额

    /**
     * This flag is a String, not a boolean, and the class places no limit on its allowed values.
     */
    private String isvoucher;   //已生成凭证

    private String entitytype;  //净损益关联凭证所属账簿类型

    private String entitynumber;    //净损益关联凭证所属账簿核算体系

    private String voucherno;   //关联净损益凭证号

    private String accountsettype;  //净损益（核算系统）

    private String sourcedrafttype; // 源凭证分录类型

    private Long taxarea;   //征收机关

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public String getBillstatus() {
        return billstatus;
    }

    public void setBillstatus(String billstatus) {
        this.billstatus = billstatus;
    }

    public Long getTaxorg() {
        return taxorg;
    }

    public void setTaxorg(Long taxorg) {
        this.taxorg = taxorg;
    }

    public Long getAccountorg() {
        return accountorg;
    }

    public void setAccountorg(Long accountorg) {
        this.accountorg = accountorg;
    }

    public Long getTaxsystem() {
        return taxsystem;
    }

    public void setTaxsystem(Long taxsystem) {
        this.taxsystem = taxsystem;
    }

    public Long getTaxtype() {
        return taxtype;
    }

    public void setTaxtype(Long taxtype) {
        this.taxtype = taxtype;
    }

    public Long getProvistonitem() {
        return provistonitem;
    }

    public void setProvistonitem(Long provistonitem) {
        this.provistonitem = provistonitem;
    }

    /**
     * Returns the stored Date itself, not a copy.
     */
    public Date getStartdate() {
        return startdate;
    }

    public void setStartdate(Date startdate) {
        this.startdate = startdate;
    }

    public Date getEnddate() {
        return enddate;
    }

    public void setEnddate(Date enddate) {
        this.enddate = enddate;
    }

    public Date getEntrydate() {
        return entrydate;
    }

    public void setEntrydate(Date entrydate) {
        this.entrydate = entrydate;
    }

    public Long getCoins() {
        return coins;
    }

    public void setCoins(Long coins) {
        this.coins = coins;
    }

    public BigDecimal getTotal() {
        return total;
    }

    /**
     * Accepts null and an amount of any scale.
     */
    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public String getIsvoucher() {
        return isvoucher;
    }

    public void setIsvoucher(String isvoucher) {
        this.isvoucher = isvoucher;
    }

    public String getEntitytype() {
        return entitytype;
    }

    public void setEntitytype(String entitytype) {
        this.entitytype = entitytype;
    }

    public String getEntitynumber() {
        return entitynumber;
    }

    public void setEntitynumber(String entitynumber) {
        this.entitynumber = entitynumber;
    }

    public String getVoucherno() {
        return voucherno;
    }

    public void setVoucherno(String voucherno) {
        this.voucherno = voucherno;
    }

    public String getAccountsettype() {
        return accountsettype;
    }

    public void setAccountsettype(String accountsettype) {
        this.accountsettype = accountsettype;
    }

    public String getSourcedrafttype() {
        return sourcedrafttype;
    }

    public void setSourcedrafttype(String sourcedrafttype) {
        this.sourcedrafttype = sourcedrafttype;
    }

    public Long getTaxarea() {
        return taxarea;
    }

    /**
     * Like the other setters, this overwrites the field without any check, including for null.
     */
    public void setTaxarea(Long taxarea) {
        this.taxarea = taxarea;
    }
}
