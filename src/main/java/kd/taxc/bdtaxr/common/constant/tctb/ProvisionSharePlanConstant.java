/*
 * Names the tctb_jtfa_shareplan entity: header keys, the ruleentity and orgentity entries, and
 * paths from a ruleentity row into fields of its rule reference. The rule-field segments, such as
 * taxsystem, cycle, booktype and isdimprovision, match the keys declared in ProvisionPlanConstant.
 * RULEENTITY_FIELDS is concatenated from eleven of those paths, while QueryField and ENTITY_KEY
 * are typed-out strings.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

/**
 * 计提方案适用组织表
 */
public class ProvisionSharePlanConstant {
    //计提方案适用组织模型
    public static final String ENTITYNAME = "tctb_jtfa_shareplan";

    //主键
    public static final String ID = "id";

    //编码
    public static final String NUMBER = "number";

    //名称
    public static final String NAME = "name";

    //数据状态
    public static final String STATUS = "status";

    //创建人
    public static final String CREATOR = "creator";

    //更新人
    public static final String MODIFIER = "modifier";

    //是否启用
    public static final String ENABLE = "enable";

    //创建时间
    public static final String CREATETIME = "createtime";

    //更新时间
    public static final String MODIFYTIME = "modifytime";

    //主版本
    public static final String MASTERID = "masterid";

    //明细信息
    public static final String RULEENTITY = "ruleentity";

    //组织信息
    public static final String ORGENTITY = "orgentity";

    //明细信息序号
    public static final String RULEENTITY_SEQ = "ruleentity.seq";

    //明细信息业务项目
    public static final String RULEENTITY_RULE = "ruleentity.rule";
    /**
     * Built from RULEENTITY_RULE, which gives "ruleentity.rule.id". RULE and RULE_ID are the bare
     * row-level forms.
     */
    public static final String RULEENTITY_RULE_ID = RULEENTITY_RULE + ".id";
    public static final String RULE = "rule";
    public static final String RULE_ID = RULE + ".id";

    //组织信息序号
    public static final String ORGENTITY_SEQ = "orgentity.seq";

    //明细信息项目单元
    public static final String ORGENTITY_ORG = "orgentity.org";
    /**
     * This path is written out literally, while ORG_ID below is composed from ORG; both end in
     * ".id".
     */
    public static final String ORGENTITY_ORG_ID = "orgentity.org.id";

    public static final String ORG = "org";
    public static final String ORG_ID = ORG + ".id";

    public static final String RULEENTITY_TAXSYSTEM = "ruleentity.rule.taxsystem";

    /**
     * The value is "ruleentity.rule.taxtype"; the constant name is used as it stands.
     */
    public static final String RULEENTITY_CATEGORY = "ruleentity.rule.taxtype";

    public static final String RULEENTITY_NUMBER = "ruleentity.rule.number";

    public static final String RULEENTITY_CYCLE = "ruleentity.rule.cycle";

    public static final String RULEENTITY_TAXAREA = "ruleentity.rule.taxarea";

    public static final String RULEENTITY_BOOKTYPE = "ruleentity.rule.booktype";

    public static final String RULEENTITY_ISDIMPROVISION = "ruleentity.rule.isdimprovision";

    public static final String RULEENTITY_PROVISIONDIMENSION= "ruleentity.rule.provisiondimension";

    public static final String RULEENTITY_BUSINESSDIMENSION= "ruleentity.rule.businessdimension";

    /**
     * Carries an fbasedataid segment between businessdimension and id. This is the same shape as
     * the report-type id path in ProvisionRuleSharePlanConstant.
     */
    public static final String RULEENTITY_BUSINESSDIMENSION_BASEDATA_ID="ruleentity.rule.businessdimension.fbasedataid.id";

    public static final String RULEENTITY_ENABLE = "ruleentity.rule.enable";

    /**
     * Joins eleven paths with commas at compile time: taxsystem, taxtype, number, cycle, taxarea,
     * booktype, isdimprovision, enable, provisiondimension, businessdimension, and its fbasedataid
     * id path. QueryField below repeats these eleven in the same order, between ruleentity.rule
     * and orgentity.seq. It does so as literal text, so a change here does not reach it.
     */
    public static final String RULEENTITY_FIELDS = RULEENTITY_TAXSYSTEM + "," + RULEENTITY_CATEGORY+ ","
            + RULEENTITY_NUMBER + "," + RULEENTITY_CYCLE + "," + RULEENTITY_TAXAREA + ","
            + RULEENTITY_BOOKTYPE + "," + RULEENTITY_ISDIMPROVISION + "," + RULEENTITY_ENABLE + ","
            + RULEENTITY_PROVISIONDIMENSION + "," + RULEENTITY_BUSINESSDIMENSION + ","+ RULEENTITY_BUSINESSDIMENSION_BASEDATA_ID;

    //qing给予字段
    public static final String QueryField = "id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid,ruleentity,orgentity,ruleentity.seq,ruleentity.rule,ruleentity.rule.taxsystem" +
            ",ruleentity.rule.taxtype,ruleentity.rule.number,ruleentity.rule.cycle,ruleentity.rule.taxarea,ruleentity.rule.booktype,ruleentity.rule.isdimprovision" +
            ",ruleentity.rule.enable,ruleentity.rule.provisiondimension,ruleentity.rule.businessdimension,ruleentity.rule.businessdimension.fbasedataid.id" +
            ",orgentity.seq,orgentity.org";

    //是否适用税种
    public static final String IMPTAXTYPE = "imptaxtype";

    // 是否适用周期
    public static final String IMPCYCLE = "impcycle";

    // 是否适用纳税系统
    public static final String IMPTAXSYSTEM = "imptaxsystem";

    //是否适用地区
    public static final String IMPTAXAREA = "imptaxarea";

    /**
     * Names both entries in one comma-separated string, ruleentity first.
     */
    public static final String ENTITY_KEY = "ruleentity,orgentity";

}
