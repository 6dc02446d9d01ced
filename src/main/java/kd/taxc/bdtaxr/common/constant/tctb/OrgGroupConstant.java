/*
 * Names the tctb_org_group_latest entity and its fields. It covers header keys, fields under two
 * entries (orgrow and entryentity) written as dotted paths, and two comma-joined lists typed out
 * by hand, ENTRYID_KEY and QueryFiled. Entry paths must keep their prefix, since "orgrow.seq" and
 * "entryentity.seq" name different fields that share the bare key "seq". Abbreviated values such
 * as fpxssrfw or ybtsehffs are stored keys and are used exactly as spelled.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

public class OrgGroupConstant {
    //组织标准管理表
    public static final String ENTITYNAME = "tctb_org_group_latest";
    //主键
    public static final String ID="id";

    //修改人
    public static final String MODIFIER="modifier";

    //创建时间
    public static final String CREATETIME="createtime";

    //更新时间
    public static final String MODIFYTIME="modifytime";

    //编码
    public static final String NUMBER = "number";

    //名称
    public static final String NAME = "name";

    //数据状态
    public static final String STATUS = "status";

    //是否启用
    public static final String ENABLE = "enable";

    //主版本
    public static final String MASTERID = "masterid";

    //生效日期
    public static final String EFFECTDATE = "effectdate";

    //失效日期
    public static final String INVALIDDATE = "invaliddate";

    //创建人
    public static final String CREATOR = "creator";

    //税种
    public static final String TAXTYPE = "taxtype";

    //组织关系
    public static final String ORGROW = "orgrow";
    /**
     * Row-order path of the orgrow entry. Its entryentity counterpart is ENTRYENTITY_SEQ further
     * down, and both appear in QueryFiled.
     */
    public static final String ORGROW_SEQ = "orgrow.seq";

    //分组类型
    public static final String SUMMARYORGTYPE = "summaryorgtype";

    //汇总方式
    public static final String SUMMARYWAY  = "summaryway";
    //一般税款汇总方式
    public static final String FPXSSRFW  = "fpxssrfw";


    //一般税款缴纳方式
    public static final String YBTSEHFFS  = "ybtsehffs";

    //总分机构缴纳方式
    public static final String ZFJGSEFPFS  = "zfjgsefpfs";
    //参与方式
    public static final String PARTICIPATION = "participation";

    //预提税率
    public static final String PRELEVYRATE = "prelevyrate";

    //固定比例
    public static final String FIXEDRATIO = "fixedratio";

    //总机构管理费比例
    public static final String ZJGGDBL = "zjggdbl";
    /**
     * ENTRYENTITY and BILLSTATUS are header-level keys. entryentity is the second entry beside
     * orgrow, and its row fields are the ENTRYENTITY_ paths below.
     */
    public static final String ENTRYENTITY = "entryentity";
    public static final String BILLSTATUS = "billstatus";

    //总机构差异处理方式
    public static final String BLWCCL = "blwccl";
    /**
     * Each orgrow path is "orgrow." plus a row field key. Here orgrow.id is the row id, which is
     * distinct from the header key "id".
     */
    public static final String ORGROW_ID = "orgrow.id";
    public static final String ORGROW_ORGCODE = "orgrow.orgcode";
    public static final String ORGROW_ORGNAME = "orgrow.orgname";
    public static final String ORGROW_DECLARATION = "orgrow.declaration";
    public static final String ORGROW_SHAREID = "orgrow.shareid";
    public static final String ORGROW_REMARK = "orgrow.remark";
    public static final String ORGROW_LEVEL = "orgrow.level";
    public static final String ORGROW_COLLECTORG = "orgrow.collectorg";
    public static final String ORGROW_ORGID = "orgrow.orgid";
    public static final String ORGROW_PARENTID = "orgrow.parentid";
    public static final String ORGROW_KDQJYQYLX = "orgrow.kdqjyqylx";
    public static final String ORGROW_LEVELNAME = "orgrow.levelname";
    public static final String ORGROW_ISSUESBB = "orgrow.issuesbb";

    /**
     * The "entryentity." prefix is what ties each of these keys to an entryentity row rather than
     * to the header.
     */
    public static final String ENTRYENTITY_ID = "entryentity.id";
    public static final String ENTRYENTITY_SEQ = "entryentity.seq";
    public static final String ENTRYENTITY_ORG = "entryentity.org";
    public static final String ENTRYENTITY_DECLARE = "entryentity.declare";
    public static final String ENTRYENTITY_YBXMHWBL = "entryentity.ybxmhwbl";
    public static final String ENTRYENTITY_JZJTHWBL = "entryentity.jzjthwbl";
    public static final String ENTRYENTITY_YBXMYSBL = "entryentity.ybxmysbl";
    public static final String ENTRYENTITY_JZJTYSBL = "entryentity.jzjtysbl";

    /**
     * Both entries' row-id paths in one comma-separated string, orgrow first. The same two paths,
     * in the same order, close QueryFiled.
     */
    public static final String ENTRYID_KEY = "orgrow.id,entryentity.id";


    /**
     * Lists every field key declared above: the header keys, both entry names, and all orgrow and
     * entryentity paths. It is typed out rather than joined from the constants, so a new constant
     * has to be written in here by hand to be included.
     */
    public static final String QueryFiled="id,modifier,createtime,modifytime,number,name,status,blwccl,enable,masterid,effectdate,invaliddate,creator,orgrow,taxtype," +
            "summaryorgtype,summaryway,entryentity,fpxssrfw,ybtsehffs,zfjgsefpfs,participation,prelevyrate,fixedratio,zjggdbl,billstatus,orgrow.seq,orgrow.orgcode," +
            "orgrow.orgname,orgrow.declaration,orgrow.shareid,orgrow.remark,orgrow.level,orgrow.collectorg,orgrow.orgid,orgrow.parentid,orgrow.kdqjyqylx,orgrow.levelname,orgrow.issuesbb," +
            "entryentity.seq,entryentity.org,entryentity.declare,entryentity.ybxmhwbl,entryentity.jzjthwbl,entryentity.ybxmysbl,entryentity.jzjtysbl,orgrow.id,entryentity.id";
}
