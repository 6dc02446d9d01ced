/*
 * Names the itp_proviston_taxes entity and its fields. All of them are bare header keys except
 * entryentity and that entry's row-order path, entryentity.seq. Each value is written directly and
 * none is composed from another constant. QueryFiled is a typed-out list of every field key
 * declared, with taxarea moved to the end; a key added to the class reaches that list only if it
 * is also written into it.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

public class ProvisionConstant {
    /**
     * The value is spelled "proviston", and PROVISTONITEM keeps the same spelling in
     * "provistonitem". Both are stored keys and must be used exactly as written.
     */
    public static final String ENTITYNAME = "itp_proviston_taxes";
    //主键
    public static final String ID="id";

    //单据编号
    public static final String BILLNO="billno";

    //单据状态
    public static final String BILLSTATUS="billstatus";

    //创建人
    public static final String CREATOR="creator";

    //修改人
    public static final String MODIFIER="modifier";

    //审核人
    public static final String AUDITOR="auditor";

    //审核时间
    public static final String AUDITDATE="auditdate";

    //更新时间
    public static final String MODIFYTIME="modifytime";

    //创建时间
    public static final String CREATETIME="createtime";

    //单据转换存储实体entryentity
    public static final String ENTRYENTITY="entryentity";

    //纳税组织
    public static final String TAXORG="taxorg";

    //核算组织
    public static final String ACCOUNTORG="accountorg";

    //纳税系统
    public static final String TAXSYSTEM="taxsystem";

    //区域
    public static final String TAXAREA="taxarea";

    //税种
    public static final String TAXTYPE="taxtype";

    //计税规则ID
    public static final String PROVISTONITEM="provistonitem";

    //开始日期
    public static final String STARTDATE="startdate";

    //结束日期
    public static final String ENDDATE="enddate";

    //入账时间
    public static final String ENTRYDATE="entrydate";

    //币种
    public static final String COINS="coins";

    //单据转换总计 0
    public static final String TOTAL="total";

    //是否可以生成凭证
    public static final String ISVOUCHER="isvoucher";

    //单据类型
    public static final String ENTITYTYPE="entitytype";

    //源单定制编码
    public static final String ENTITYNUMBER="entitynumber";

    //凭证字号
    public static final String VOUCHERNO="voucherno";

    //核算体系
    public static final String ACCOUNTSETTYPE="accountsettype";

    //源单类型
    public static final String SOURCEDRAFTTYPE="sourcedrafttype";

    //源单摘要内容
    public static final String EXTEND="extend";

    //dataentity序号
    public static final String ENTRYENTITY_SEQ="entryentity.seq";


    //qing给予字段
    public static final String QueryFiled = "id,billno,billstatus,creator,modifier,auditor,auditdate,modifytime,createtime,entryentity,taxorg,accountorg,taxsystem,taxtype,provistonitem,startdate,enddate,entrydate,coins,total,isvoucher,entitytype,entitynumber,voucherno,accountsettype,sourcedrafttype,extend,entryentity.seq,taxarea";
}
