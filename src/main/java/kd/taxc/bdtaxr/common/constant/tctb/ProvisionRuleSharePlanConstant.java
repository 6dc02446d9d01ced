/*
 * Names the tctb_jtgz_shareplan entity. It covers header keys, two entries (ruleentity and
 * orgentity), and paths that run from a ruleentity row through its rule reference into that rule's
 * provistonitem and reporttype fields. Two typed-out lists are kept. QueryField holds the header
 * keys, the entry keys and the provistonitem id, number and name. QueryDimsField holds only id
 * paths. The provistonitem segment has the same spelling as ProvisionConstant.PROVISTONITEM.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

/**
 * 计提规则适用组织表
 */
public class ProvisionRuleSharePlanConstant {
    //计提规则适用组织模型
    public static final String ENTITYNAME = "tctb_jtgz_shareplan";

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
     * Paths under ruleentity.rule reach fields of the rule itself. Those under
     * ruleentity.rule.provistonitem go one reference deeper, and each reference adds one dotted
     * segment.
     */
    public static final String RULEENTITY_RULE_FILTERJSON = "ruleentity.rule.filterjson";
    public static final String RULEENTITY_RULE_PROVISTONITEM = "ruleentity.rule.provistonitem";
    public static final String RULEENTITY_RULE_PROVISTONITEM_ID = "ruleentity.rule.provistonitem.id";
    public static final String RULEENTITY_RULE_PROVISTONITEM_NUMBER = "ruleentity.rule.provistonitem.number";
    public static final String RULEENTITY_RULE_PROVISTONITEM_NAME = "ruleentity.rule.provistonitem.name";
    public static final String RULEENTITY_RULE_PROVISTONITEM_TAXTYPE_ID = "ruleentity.rule.provistonitem.taxtype.id";
    public static final String RULEENTITY_RULE_PROVISTONITEM_TAXSYSTEM_ID = "ruleentity.rule.provistonitem.taxsystem.id";
    public static final String RULEENTITY_RULE_PROVISTONITEM_ENABLE = "ruleentity.rule.provistonitem.enable";
    public static final String RULEENTITY_RULE_ENABLE = "ruleentity.rule.enable";
    /**
     * Unlike the other id paths, this one has an fbasedataid segment between reporttype and id,
     * and the value must keep that segment to match.
     */
    public static final String RULEENTITY_RULE_REPORTTYPE_ID = "ruleentity.rule.reporttype.fbasedataid.id";
    public static final String RULEENTITY_RULE_ID = "ruleentity.rule.id";

    /**
     * The bare RULE and ORG keys, with their ".id" forms built by concatenation, name fields
     * within one entry row. The RULEENTITY_ and ORGENTITY_ constants give the path to those fields
     * from the header.
     */
    public static final String RULE = "rule";
    public static final String RULE_ID = RULE + ".id";

    //组织信息序号
    public static final String ORGENTITY_SEQ = "orgentity.seq";

    //明细信息项目单元
    public static final String ORGENTITY_ORG = "orgentity.org";
    public static final String ORGENTITY_ORG_ID = "orgentity.org.id";

    public static final String ORG = "org";
    public static final String ORG_ID = ORG + ".id";

    //是否启用
    public static final String ENABLE_1 = "1";

    //是否适用纳税系统
    public static final String IMPJTSX = "impjtsx";

    //是否适用税种
    public static final String IMPTAXTYPE = "imptaxtype";

    //qing给予字段
    public static final String QueryField = "id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid,ruleentity,orgentity,ruleentity.seq,ruleentity.rule,orgentity.seq,orgentity.org," +
            "ruleentity.rule.provistonitem.id,ruleentity.rule.provistonitem.number,ruleentity.rule.provistonitem.name";

    /**
     * Five id paths in this order: rule, org, the provistonitem's taxtype and taxsystem, and the
     * report type. The string is typed out, not joined from the matching constants above.
     */
    public static final String QueryDimsField = "ruleentity.rule.id,orgentity.org.id,ruleentity.rule.provistonitem.taxtype.id,ruleentity.rule.provistonitem.taxsystem.id,ruleentity.rule.reporttype.fbasedataid.id";
}
