package kd.taxc.bdtaxr.common.constant.tctb;

/**
 * 纳税主体信息
 */
public class TaxcMainConstant {

    public final static String ENTITYNAME = "tctb_tax_main";

    public final static String ID = "id";
}
