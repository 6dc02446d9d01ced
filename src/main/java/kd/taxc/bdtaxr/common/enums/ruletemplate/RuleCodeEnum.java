/*
 * Ties each rule form id to the rule type code of the template it belongs to, and getRuleType
 * resolves a form id to that code. The mapping is many-to-one: several pairs of forms, such as the
 * prepay, apportion and wkpsr forms and their _inh variants, share one rule type code, so a rule
 * type code alone cannot identify a single form.
 */
package kd.taxc.bdtaxr.common.enums.ruletemplate;

public enum RuleCodeEnum {
    CIT_PREFERENTIAL("tccit_preferential_item","RULE-CIT-YJ-YHXM"),
    CIT_DEPRECIATE("tccit_depreciate_rule","RULE-CIT-YJ-ZCJSZJTX"),
    VAT_INCOME("tcvat_rule_income","RULE-VAT-INCOME-0001"),
    VAT_ROLL_OUT("tcvat_rule_rollout","RULE-VAT-TOIT-0000"),
    VAT_DIFF("tcvat_rule_diff","RULE-VAT-DIFF-0000"),
    VAT_REDUCE("tcvat_rule_deduction","RULE-VAT-RELEFS-0000"),
    VAT_PREPAY("tcvat_rule_prepay","RULE-VAT-PREPAY-0001"),
    /**
     * Same rule type code as VAT_PREPAY; only the form id tells the two constants apart.
     */
    VAT_PREPAY_GX("tcvat_rule_prepay_inh","RULE-VAT-PREPAY-0001"),
    VAT_INPUT("tcvat_rule_deduct","RULE-VAT-INPUT-0001"),
    ICTM_PRICE("ictm_pricing_rules","RULE-ICTM-PRICE-0001"),
    CIT_PROFITS_RULE("tccit_profits_rule","RULE-PROFITS-0001"),
    CIT_OTHER_RULE("tccit_other_rule","RULE-CIT-YJ-QT"),
    CIT_STANDBOOK_RULE("tccit_standbook_rule_item","RULE-STANDBOOK-SKFTBLSYS"),//税会对照规则
    /**
     * This code uses underscores where most others use hyphens, so callers must compare rule type
     * codes exactly as spelled here.
     */
    LVAT_YJ("tcret_lvat_rule","RULE_TCRET_LVAT_YJ"),//土地增值税（预缴）
    VAT_TZ_APPORTION("tcvat_rule_apportion","RULE-VAT-APPORTION-0001"),//烟草总分机构汇总填报-增值税总分机构分摊比例
    VAT_TZ_APPORTION_INH("tcvat_rule_apportion_inh","RULE-VAT-APPORTION-0001"),//烟草总分机构汇总填报-增值税总分机构分摊比例
    RULE_TCRET_FCCZZJ("tcret_rule_fcczzj","RULE_TCRET_FCCZZJ"),//房产税从租计征税额
    OTF_WATERFUND("totf_rule_waterfund","RULE_OTF_WATERFUND"),//水利建设基金基础设置表totf_rule_waterfund
    VAT_TZ_WKPSR("tcvat_rule_wkpsr","RULE-VAT-UNINRE-0001"),//烟草总分机构汇总填报-未开票收入tcvat_rule_wkpsr
    VAT_TZ_WKPSR_INH("tcvat_rule_wkpsr_inh","RULE-VAT-UNINRE-0001"),//烟草总分机构汇总填报-未开票收入tcvat_rule_wkpsr_inh
    OTF_WHSYJSF("totf_rule_whsyjsf","RULE_OTF_WHSYJSFACCOUNT"),//文化事业建设费totf_rule_whsyjsf
    VAT_NCP_PRODUCT("tcvat_ncp_product_rule","RULE-VAT-NCP-0001"),//农产品扣除率列表
    VAT_NCP("tcvat_ncp_rule","RULE-VAT-NCP-0002"),//农产品扣除率列表
    VAT_REFUND("tcvat_rule_refund","RULE-VAT-REFUND-0001"),
    VAT_INVOICEE("tcvat_rule_incomeproject","RULE-VAT-INVOICE-0001"),//征管电子发票
    VAT_PERPRE("tcvat_rule_perpre","RULE-VAT-PERPRE-0001");

    private String formId;

    private String ruleTypeCode;

    RuleCodeEnum(String formId, String ruleTypeCode) {
        this.formId = formId;
        this.ruleTypeCode = ruleTypeCode;
    }


    public String getFormId() {
        return formId;
    }

    public String getRuleTypeCode() {
        return ruleTypeCode;
    }

    /**
     * Returns the code of the first constant whose form id matches exactly; all form ids are
     * distinct, so declaration order does not change the result. An unknown or null form id gives
     * null, since getFormId is never null.
     */
    public static String getRuleType(String formId) {
        for (RuleCodeEnum value : values()) {
            if (value.getFormId().equals(formId)) {
                return value.ruleTypeCode;
            }
        }
        return null;
    }

}
