/*
 * Holds the string keys of the tctb_jtgz_rules entity: header fields, fields reached through the
 * provistonitem reference, and fields on rows of entryentity, written as dotted paths. QueryFiled
 * joins 40 of these keys with commas, with no spaces and no trailing comma, into one selector
 * string. ENTITYNAME, SPECIFIED_SHARING and the provistonitem id, number and name paths are left
 * out of it, so a caller that needs them must add them. Every member is a compile-time constant,
 * so Java copies its value into the classes that use it, and an edited value reaches those classes
 * only after they are recompiled.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

public class ProvistonRuleConstant {
    public final static String ENTITYNAME = "tctb_jtgz_rules";

    public final static String SPECIFIED_SHARING = "specified_sharing";//特定共享

    // 公用
    public final static String ID = "id";
    public final static String NUMBER = "number";
    public final static String NAME = "name";
    public final static String STATUS = "status";
    public final static String CREATOR = "creator";
    public final static String MODIFIER = "modifier";
    public final static String ENABLE = "enable";
    public final static String CREATETIME = "createtime";
    public final static String MODIFYTIME = "modifytime";
    public final static String MASTERID = "masterid";

    //组织
    public final static String ORG = "org";


    /**
     * Name of the row collection; each ENTRYENTITY_* key below is this name followed by a dot and
     * a row field, and QueryFiled lists both the collection itself and its row fields.
     */
    public final static String ENTRYENTITY = "entryentity";

    //单据头
    //规则类型
    public final static String RULETYPE = "ruletype";

    //规则用途
    public final static String RULEPURPOSE = "rulepurpose";

    //是否系统预置
    public final static String ISSYSTEM = "issystem";
    //计提项目
    public final static String PROVISTONITEM = "provistonitem";
    /**
     * These four paths read fields of the record referenced by PROVISTONITEM; only the taxtype
     * path is part of QueryFiled, and it comes at its very end.
     */
    public final static String PROVISTONITEM_TAXTYPE = "provistonitem.taxtype";
    public final static String PROVISTONITEM_ID = "provistonitem.id";
    public final static String PROVISTONITEM_NUMBER = "provistonitem.number";
    public final static String PROVISTONITEM_NAME = "provistonitem.name";
    //取值来源
    public final static String DATASOURCE = "datasource";
    //明细生成条件
    public final static String GENERATECONDITION = "generatecondition";
    //备注
    public final static String REMARK = "remark";
    /**
     * FILTERJSON and FILTERJSON_TAG are distinct keys, each selected separately in QueryFiled; the
     * same pairing of a key with a _tag key recurs for the composite JSON on the rows.
     */
    public final static String FILTERJSON = "filterjson";
    public final static String FILTERJSON_TAG = "filterjson_tag";
    /**
     * Header-level taxtype, separate from PROVISTONITEM_TAXTYPE, which is read through the
     * referenced provision item instead.
     */
    public final static String TAXTYPE = "taxtype";


    //单据分录  生成数据明细
    public final static String ENTRYENTITY_SEQ = "entryentity.seq";
    public final static String ENTRYENTITY_BIZNAME = "entryentity.bizname";
    public final static String ENTRYENTITY_TABLE = "entryentity.table";
    //是否绝对值
    public final static String ENTRYENTITY_ABSOLUTE = "entryentity.absolute";
    //数据类型
    public final static String ENTRYENTITY_DATATYPE = "entryentity.datatype";
    //数据方向
    public final static String ENTRYENTITY_DATADIRECTION = "entryentity.datadirection";
    //过滤条件
    public final static String ENTRYENTITY_FILTERCONDITION = "entryentity.filtercondition";
    //高级配置
    public final static String ENTRYENTITY_ADVANCEDCONF = "entryentity.advancedconf";
    //生成条件 过滤条件json参数
    public final static String ENTRYENTITY_CONDITIONJSON = "entryentity.conditionjson";
    //高级配置json参数
    public final static String ENTRYENTITY_ADVANCEDCONFJSON = "entryentity.advancedconfjson";
    //增值税率
    public final static String ENTRYENTITY_VATRATE = "entryentity.vatrate";
    //取值基本数据类型
    public final static String ENTRYENTITY_BASEDATATYPE = "entryentity.basedatatype";
    //金额字段
    public final static String ENTRYENTITY_AMOUNTFIELD = "entryentity.amountfield";
    //取数明细
    public final static String ENTRYENTITY_DATASOURCETEXT = "entryentity.datasourcetext";
    //复合计提
    public final static String ENTRYENTITY_COMPOSITE = "entryentity.composite";
    //复合计提json
    public final static String ENTRYENTITY_COMPOSITEJSON = "entryentity.compositejson";
    /**
     * Last row key; QueryFiled lists the row keys in the same order they are declared here, from
     * ENTRYENTITY_SEQ through this one.
     */
    public final static String ENTRYENTITY_COMPOSITEJSON_TAG = "entryentity.compositejson_tag";
    // 查询字段
    public final static String QueryFiled = ID + ","
            + NUMBER + ","
            + NAME + ","
            + STATUS + ","
            + CREATOR + ","
            + MODIFIER + ","
            + ENABLE + ","
            + CREATETIME + ","
            + MODIFYTIME + ","
            + MASTERID + ","
            + ORG + ","
            + ENTRYENTITY + ","
            + RULETYPE + ","
            + RULEPURPOSE + ","
            + ISSYSTEM + ","
            + PROVISTONITEM + ","
            + DATASOURCE + ","
            + GENERATECONDITION + ","
            + REMARK + ","
            + FILTERJSON + ","
            + FILTERJSON_TAG + ","
            + TAXTYPE + ","
            + ENTRYENTITY_SEQ + ","
            + ENTRYENTITY_BIZNAME + ","
            + ENTRYENTITY_TABLE + ","
            + ENTRYENTITY_ABSOLUTE + ","
            + ENTRYENTITY_DATATYPE + ","
            + ENTRYENTITY_DATADIRECTION + ","
            + ENTRYENTITY_FILTERCONDITION + ","
            + ENTRYENTITY_ADVANCEDCONF + ","
            + ENTRYENTITY_CONDITIONJSON + ","
            + ENTRYENTITY_ADVANCEDCONFJSON + ","
            + ENTRYENTITY_VATRATE + ","
            + ENTRYENTITY_BASEDATATYPE + ","
            + ENTRYENTITY_AMOUNTFIELD + ","
            + ENTRYENTITY_DATASOURCETEXT + ","
            + ENTRYENTITY_COMPOSITE + ","
            + ENTRYENTITY_COMPOSITEJSON + ","
            + ENTRYENTITY_COMPOSITEJSON_TAG + ","
            + PROVISTONITEM_TAXTYPE
            ;
}
