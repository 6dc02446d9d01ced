/*
 * Holds the keys of the gtcp_normal_draft_list entity, a tax declaration draft. Its header has
 * taxpayer, tax type, tax system, area, period and amount fields, and its entryentity rows carry
 * declare and pay-refund status, dates and the bqybtse amount. Each entry field appears twice,
 * once bare and once prefixed with entryentity., and the prefixed form addresses the entry column
 * from a header-level field list. QueryFiled joins the header keys with the prefixed entry fields
 * into one comma-separated list.
 */
package kd.taxc.bdtaxr.common.constant.gtcp;

/**
 * @desc : 申报草稿列表常量
 */
public class GtcpNormalDraftListConstant {
    public final static String ENTITYNAME = "gtcp_normal_draft_list";
    public final static String ID = "id";//主键
    public final static String BILLNO = "billno";
    public final static String BILLSTATUS = "billstatus";
    public final static String GENERATEBUSINESSDOC = "generatebusinessdoc";
    public final static String BUSINESSDOCNO = "businessdocno";
    public final static String AUDITOR = "auditor";
    public final static String TEMPLATETYPE = "templatetype";
    /**
     * The .id and .number variants read a property of the referenced record, but QueryFiled uses
     * the bare templatetype, taxtype, taxsystem and taxareagroup keys instead.
     */
    public final static String TEMPLATETYPE_ID = "templatetype.id";
    public final static String DRAFTSTATUS = "draftstatus";
    public final static String TEMPLATEID = "templateid";
    public final static String DATATYPE = "datatype";//草稿来源
    public final static String NSRSBH = "nsrsbh";//纳税人识别号
    public final static String NSRMC = "nsrmc";//纳税人名称
    public final static String TAXTYPE = "taxtype";//税种
    public final static String TAXTYPE_ID = "taxtype.id";//税种ID
    public final static String TAXTYPE_NUMBER = "taxtype.number";//税种Number
    public final static String ORG = "org";//税务机构
    public final static String CURRENTPERIODAMOUNT = "currentperiodamount";//本期申报总金额
    public final static String CURRENTYEARAMOUNT = "currentyearamount";//本年申报总金额
    public final static String TAXSYSTEM = "taxsystem";//税收制度
    public final static String TAXSYSTEM_ID = "taxsystem.id";//税收制度ID
    public final static String TAXSYSTEM_NUMBER = "taxsystem.number";//税收制度编码
    public final static String TAXAREAGROUP = "taxareagroup";//税收属地
    public final static String TAXAREAGROUP_ID = "taxareagroup.id";//税收属地ID
    public final static String SKSSQQ = "skssqq";//税款所属期起
    public final static String SKSSQZ = "skssqz";//税款所属期至
    public final static String ACCOUNTSETTYPE = "accountsettype";//账套类型
    public final static String REMARKS = "remarks";//备注
    public final static String MODIFIER = "modifier";//修改人
    public final static String AUDITDATE = "auditdate";//审核日期
    public final static String CREATETIME = "createtime";//创建日期
    public final static String MODIFYTIME = "modifytime";//修改时间
    public final static String CREATOR = "creator";//创建人
    public final static String ENTRYENTITY = "entryentity";//分录
    /**
     * QueryFiled includes this prefixed key rather than the bare DECLARESTATUS, and it does the
     * same for the pay status, the amount and both dates.
     */
    public final static String ENTRYENTITY_DECLARESTATUS = "entryentity.declarestatus";//分录申报状态
    public final static String DECLARESTATUS = "declarestatus";//申报状态
    public final static String ENTRYENTITY_DECLAREDATE = "entryentity.declaredate";//分录申报日期
    public final static String DECLAREDATE = "declaredate";//申报日期
    /**
     * The constant is named ENTRYENTITY_PAYSTATUS, but its key ends in payrefundstatus, matching
     * PAYREFUNDSTATUS below.
     */
    public final static String ENTRYENTITY_PAYSTATUS = "entryentity.payrefundstatus";//分录缴退税状态
    public final static String PAYREFUNDSTATUS = "payrefundstatus";//缴退税状态
    public final static String ENTRYENTITY_PAYREFUNDDATE = "entryentity.payrefunddate";//分录缴退税日期
    public final static String PAYREFUNDDATE = "payrefunddate";//缴退税日期
    public final static String ENTRYENTITY_BQYBTSE = "entryentity.bqybtse";//分录本期应补退税额
    public final static String BQYBTSE = "bqybtse";//本期应补退税额

    /**
     * From here on, the lowercase constants hold status words rather than field keys, going by the
     * comments on declared, payrefund and nopayrefund.
     */
    public final static String editing = "editing";

    /**
     *已申报：Declared
     */
    public final static String declared = "declared";
    /**
     * Holds the same string as UNPAYREFUND further down, so a comparison against either gives the
     * same result.
     */
    public final static String unpayrefund = "unpayrefund";
    /**
     * 已缴税 payrefund
     */
    public final static String payrefund = "payrefund";
    /**
     * 未缴税
     */
    public final static String nopayrefund = "nopayrefund";
    /**
     * 部分缴退税
     */
    public final static String partpayrefund = "partpayrefund";

    public final static String CONFIRMPAYREFUND = "confirmpayrefund";
    public final static String UNPAYREFUND = "unpayrefund";
    /***
     * 查询字段
     */
    public final static String QueryFiled = ID + "," + BILLNO + "," + BILLSTATUS + "," + GENERATEBUSINESSDOC + "," +
            BUSINESSDOCNO + "," + AUDITOR + "," + TEMPLATETYPE + "," + DRAFTSTATUS + "," + TEMPLATEID + "," + DATATYPE + "," + NSRSBH + "," + NSRMC + "," + TAXTYPE + "," + ORG + "," + CURRENTPERIODAMOUNT + "," +
            CURRENTYEARAMOUNT + "," + TAXSYSTEM + "," + SKSSQQ + "," + SKSSQZ + "," + ACCOUNTSETTYPE + "," + REMARKS + "," + MODIFIER + "," + AUDITDATE + "," + CREATETIME + "," + MODIFYTIME + "," +
            CREATOR + "," + ENTRYENTITY + "," + ENTRYENTITY_DECLARESTATUS + "," + ENTRYENTITY_PAYSTATUS + "," + ENTRYENTITY_BQYBTSE + "," + TAXAREAGROUP + "," +
            ENTRYENTITY_DECLAREDATE + "," + ENTRYENTITY_PAYREFUNDDATE;
}
