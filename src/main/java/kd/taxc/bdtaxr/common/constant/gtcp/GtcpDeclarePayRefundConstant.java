package kd.taxc.bdtaxr.common.constant.gtcp;

/**
 * 申报-缴退列表
 */
public class GtcpDeclarePayRefundConstant {

    /**
     * 申报缴退表
     */
    public final static String ENTITYNAME = "gtcp_declare_payrefund";

    /**
     * 主键
     */
    public final static String ID = "id";

    /**
     * 明细序号
     */
    public final static String SSEQ = "sseq";

    /**
     * 纳税申报草稿
     */
    public final static String DRAFTID = "draftid";

    /**
     * 本期应补退税额
     */
    public final static String BQYBTSE = "bqybtse";

    /**
     * 申报状态
     */
    public final static String DECLARESTATUS = "declarestatus";

    /**
     * 缴/退税状态
     */
    public final static String PAY_REFUND_STATUS = "payrefundstatus";

    /***
     * 查询字段
     */
    public final static String QueryFiled = ID + "," + DRAFTID + "," + SSEQ + "," + BQYBTSE + "," + DECLARESTATUS + "," + PAY_REFUND_STATUS;

}
