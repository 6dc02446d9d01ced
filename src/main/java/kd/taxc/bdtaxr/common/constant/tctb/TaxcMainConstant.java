/*
 * Entity name, query field lists and tax-type codes for taxpayer records in tctb_tax_main, plus a
 * filter by owning organization. The card field lists build on TAXC_MAIN_CARD_FILED, and
 * TaxcTaxTypeFieldsMappingEnum picks one of them per tax type.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

import java.util.List;

import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;

/**
 * 纳税主体信息
 */
public class TaxcMainConstant {

    public final static String ENTITYNAME = "tctb_tax_main";

    public final static String ID = "id";

    public final static String BASE_FILEDS = "id,number,name,taxorg,taxationsys,taxoffice,unifiedsocialcode,status,enable";

    /**
     * Extends the base list with the tax organization's org and its entryentity fields, reached
     * through the taxorg reference.
     */
    public final static String TAXC_MAIN_BASE_INFO_FILED = BASE_FILEDS + ",taxorg.org,taxorg.entryentity,taxorg.entryentity.entry_taxationsys,taxorg.entryentity.entry_status,taxorg.entryentity.entry_istaxpayer";

    public final static String TAXC_MAIN_CARD_FILED = "id,number,taxorg,taxorg.org,taxationsys,status,enable,categoryentryentity,categoryentryentity.taxtype,categoryentryentity.taxpayertype";

    /**
     * Each of the four tax-type card lists appends categoryentryentity.deadline to the common card
     * fields, so all four hold the same text.
     */
    public final static String TAXC_MAIN_CARD_FILED_YHS = TAXC_MAIN_CARD_FILED + ",categoryentryentity.deadline";

    public final static String TAXC_MAIN_CARD_FILED_XFS = TAXC_MAIN_CARD_FILED + ",categoryentryentity.deadline";

    public final static String TAXC_MAIN_CARD_FILED_HJBHS = TAXC_MAIN_CARD_FILED + ",categoryentryentity.deadline";

    public final static String TAXC_MAIN_CARD_FILED_QTSF = TAXC_MAIN_CARD_FILED + ",categoryentryentity.deadline";

    /**
     * Reads the hwsentryentity entry instead of categoryentryentity, so it does not extend the
     * common card list.
     */
    public final static String TAXC_MAIN_CARD_FILED_HWS = "id,number,taxorg,taxorg.org,taxationsys,status,enable,hwsentryentity,hwsentryentity.hwstaxtype,hwsentryentity.hwstaxarea,hwsentryentity.hwsenable,hwsentryentity.hwsdeadline";

    /**
     * 税种编码（categoryentryentity.taxtype）
     */
    public final static String TAXTYPE_ZZS = "zzs";

    public final static String TAXTYPE_QYSDS = "qysds";

    public final static String TAXTYPE_SZYS = "szys";

    public final static String TAXTYPE_YHS = "yhs";

    public final static String TAXTYPE_XFS = "xfs";

    public final static String TAXTYPE_HJBHS = "hjbhs";

    public final static String TAXTYPE_QTSF = "qtsf";

    public final static String TAXTYPE_FJSF = "fjsf";

    /**
     * 纳税主体所属组织过滤
     */
    public static QFilter taxOrgQFilter(List<Long> orgIds) {
        // Matches taxpayers whose taxorg.org id is among orgIds, using the IN operator.
        return new QFilter("taxorg.org", QCP.in, orgIds);
    }
}
