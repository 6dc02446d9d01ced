/*
 * Maps report table type codes to template type names, one constant per pair, and finds a constant
 * from either side. Both lookups pass a predicate and the values method to
 * EnumUtils.getEnumByPredicate. The predicate compares with equalsIgnoreCase, so case does not
 * matter and a null argument never matches. No table type and no template type repeats among the
 * constants, so either lookup can fit at most one constant.
 */
package kd.taxc.bdtaxr.common.enums;

import kd.taxc.bdtaxr.common.utils.EnumUtils;

/**
 * 报表类型对应模板类型
 *
 */
public enum TableTypeMappingTemplateTypeEnum{

    ZZS_XGM_DG("3301","draft_zzsxgmnsr"),//小规模纳税人底稿
    ZZS_YB_DG("3302","draft_zzsybnsr"),//增值税一般纳税人底稿
    /**
     * Its template type, draft_zzsybnsr_ybhz, differs from the zzsybnsr_ybhz of ZZS_YB_ZJG_YB_HZ
     * only by the draft_ prefix, so each still maps back to its own constant.
     */
    ZZS_HZ_YB_DG("3303", "draft_zzsybnsr_ybhz"),
    ZZS_XGM_TZ("17","zzsaccount"),//小规模纳税人台账
    ZZS_XGM_TZ_YD("3304","zzsaccountmonth"),//小规模纳税人台账月度
    ZZS_XGM("11","zzsxgmnsr"),//小规模纳税人
    ZZS_XGM_JD("3305","zzsxgmnsrjidu"),//小规模纳税人季度
    ZZS_YB("4","zzsybnsr"),//增值税一般纳税人
    ZZS_YJ("3306","zzsyjskb"),//增值税预缴申报表
    ZZS_YB_FZJG_HZ("3307","zzsybnsr_fzjg"),
    ZZS_YB_ZJG_YB_HZ("3308","zzsybnsr_ybhz"),
    ZZS_YB_ZJG_HZ("3309","zzsybnsr_zjg"),
    ZZS_YBNSR_YZ_ZJG("9200","zzsybnsr_yz_zjg"),
    ZZS_YBNSR_YZ_FZJG("9201","zzsybnsr_yz_fzjg"),

    QYSDS_HDZS_JB("15","qysds_hdzs_jb"),//企业所得税(核定征收(季报))
    QYSDS_HDZS_NB("16","qysds_hdzs_nb"),//企业所得税(核定征收(年报))
    QYSDS_HDZS_YB("14","qysds_hdzs_yb"),//企业所得税(核定征收(月报))

    QYSDS_JB("6","qysdsjb"),//企业所得税季报
    QYSDS_NB("7","qysdsnb"),//企业所得税年报
    QYSDS_YB("12","qysdsyb"),//企业所得税月报
    QYSDSNB_DG("6601","qysdsnb_dg"),
    QYSDSNB_FZJG("13","qysdsnb_fzjg"),
    QYSDS_YJ_DG("8","draft_qysdsjb"),

    YHS("9","yhs"),//印花税

    FJSF("20","fjsf"),//附加税费

    FCSCZTDSYS("10","fcscztdsys"),//房产税城镇土地使用税

    TCEPT("3000","tcept"),//环境保护税

    TCRT("4000","tcrt"),//资源税

    TCVVT("5000","tcvvt"),//土地增值税

    XFS("6000","xfs"),//消费税

    XFS_JYPF("6001","xfsjypf"),

    YYS("7000","yys"),

    CCXWS("8000","ccxws"),

    CCXWS_DG("8001","8001"),


    SZYS_A("9000","szys_a"),


    OVERSEAS_VAT("10000","Overseas_VAT"),  //国外增值税
    OVERSEAS_CIT("10001","Overseas_CIT"),  //国外所得税
    USA_CIT("10002","USA_CIT") ,  //美国所得税
    OVERSEAS_VAT_RTA("10003","Overseas_VAT_RTA"),
    OVERSEAS_CIT_RTA("10004","Overseas_CIT_RTA"),
    USA_CIT_RTA("10005","USA_CIT_RTA")

    ;

    /**
     * 报表类型
     */
    private String tableType;

    /**
     * 模板类型
     */
    private String templateType;

    TableTypeMappingTemplateTypeEnum(String tableType,String templateType){
        this.tableType = tableType;
        this.templateType = templateType;
    }

    public String getTableType() {
        return tableType;
    }

    public String getTemplateType() {
        return templateType;
    }

    public static TableTypeMappingTemplateTypeEnum getEnumByTableType(String tableType){
        // For example, "3302" matches only ZZS_YB_DG, whose template type is draft_zzsybnsr.
        return EnumUtils.getEnumByPredicate(e -> e.getTableType().equalsIgnoreCase(tableType),TableTypeMappingTemplateTypeEnum::values);
    }

    public static TableTypeMappingTemplateTypeEnum getEnumByTemplateType(String templateType){
        // Because matching ignores case, "overseas_vat" finds OVERSEAS_VAT, with table type 10000,
        // just as "Overseas_VAT" does.
        return EnumUtils.getEnumByPredicate(e -> e.getTemplateType().equalsIgnoreCase(templateType),TableTypeMappingTemplateTypeEnum::values);
    }
}
