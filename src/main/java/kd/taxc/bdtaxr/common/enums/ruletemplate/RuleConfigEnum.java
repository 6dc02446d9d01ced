/*
 * Names the period aggregates a rule can take, such as this period's total, year-to-date or the
 * prior period's closing value, each keyed by a short code, and resolves a code to its display
 * text.
 */
package kd.taxc.bdtaxr.common.enums.ruletemplate;

import kd.bos.dataentity.resource.ResManager;
import kd.taxc.bdtaxr.common.constant.i18n.MultiLangEnumBridge;

public enum RuleConfigEnum {

    /**
     * The text given to each bridge is loaded through ResManager when the enum class initializes,
     * so it is fixed in the language in effect at that point.
     */
    TOTAL("bqhj",new MultiLangEnumBridge(ResManager.loadKDString("本期合计","RuleConfigEnum_0","taxc-bdtaxr-base"), "RuleConfigEnum1", "taxc-bdtaxr-common")),
    CUMULATIVE("bnlj",new MultiLangEnumBridge(ResManager.loadKDString("本年累计","RuleConfigEnum_1","taxc-bdtaxr-base"), "RuleConfigEnum2", "taxc-bdtaxr-common")),
    TOEND("jzqms",new MultiLangEnumBridge(ResManager.loadKDString("截至期末数","RuleConfigEnum_2","taxc-bdtaxr-base"), "RuleConfigEnum3", "taxc-bdtaxr-common")),
    TOBEGIN("jzqcs",new MultiLangEnumBridge(ResManager.loadKDString("截至期初数","RuleConfigEnum_3","taxc-bdtaxr-base"), "RuleConfigEnum4", "taxc-bdtaxr-common")),
    SQQMS("sqqms",new MultiLangEnumBridge(ResManager.loadKDString("上期期末数","RuleConfigEnum_4","taxc-bdtaxr-base"), "RuleConfigEnum5", "taxc-bdtaxr-common")),
    SNLJS("snljs",new MultiLangEnumBridge(ResManager.loadKDString("上年累计数","RuleConfigEnum_5","taxc-bdtaxr-base"), "RuleConfigEnum_5", "taxc-bdtaxr-common"));

    private String ruleConfigCode;

   private MultiLangEnumBridge ruleConfigName;

    RuleConfigEnum(String ruleConfigCode, MultiLangEnumBridge ruleConfigName) {
        this.ruleConfigCode = ruleConfigCode;
        this.ruleConfigName = ruleConfigName;
    }

    public String getRuleConfigCode() {
        return ruleConfigCode;
    }

    public MultiLangEnumBridge getRuleConfigName() {
        return ruleConfigName;
    }

    //根据编码获取名称
    public static String getRuleConfigName(String ruleConfigCode) {
        // Returns the bridge's description at the first exact code match, e.g. "jzqms" gives
        // TOEND's text; unknown or null codes return null. Unlike the instance getter of the same
        // name, this overload returns text, not the bridge.
        for (RuleConfigEnum value : values()) {
            if (value.getRuleConfigCode().equals(ruleConfigCode)) {
                return value.ruleConfigName.getDescription();
            }
        }
        return null;
    }
}
