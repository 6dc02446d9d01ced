/*
 * Chooses which taxpayer card fields to query for a tax type code, from the lists in
 * TaxcMainConstant.
 */
package kd.taxc.bdtaxr.common.enums;

import kd.taxc.bdtaxr.common.constant.tctb.TaxcMainConstant;
import kd.taxc.bdtaxr.common.utils.EnumUtils;

/**
 * 税种与纳税主体卡片字段的对应
 */
public enum TaxcTaxTypeFieldsMappingEnum {

    YHS(TaxcMainConstant.TAXTYPE_YHS, TaxcMainConstant.TAXC_MAIN_CARD_FILED_YHS),

    XFS(TaxcMainConstant.TAXTYPE_XFS, TaxcMainConstant.TAXC_MAIN_CARD_FILED_XFS),

    HJBHS(TaxcMainConstant.TAXTYPE_HJBHS, TaxcMainConstant.TAXC_MAIN_CARD_FILED_HJBHS),

    QTSF(TaxcMainConstant.TAXTYPE_QTSF, TaxcMainConstant.TAXC_MAIN_CARD_FILED_QTSF);

    private String taxType;

    private String fields;

    TaxcTaxTypeFieldsMappingEnum(String taxType, String fields) {
        this.taxType = taxType;
        this.fields = fields;
    }

    /**
     * 其他税种取通用卡片字段
     */
    public static String getFieldsByTaxType(String taxType) {
        // The match is exact and case-sensitive. For example, zzs has no entry here, so it falls
        // back to the common card list. A null taxType also matches nothing.
        TaxcTaxTypeFieldsMappingEnum e = EnumUtils.getEnumByPredicate(o -> o.taxType.equals(taxType), TaxcTaxTypeFieldsMappingEnum::values);
        return e == null ? TaxcMainConstant.TAXC_MAIN_CARD_FILED : e.fields;
    }
}
