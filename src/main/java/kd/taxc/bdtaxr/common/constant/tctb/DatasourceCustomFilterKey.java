/*
 * Holds three filter key strings; the DRAFTTYPE value is "trafttype" and must be matched exactly
 * as written.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

public class DatasourceCustomFilterKey {

    // 默认任务
    public static final String DEAULT = "default";

    // 默认税种
    public static final String TAXTYPE = "taxtype";

    // 单据类型
    public static final String DRAFTTYPE = "trafttype";
}
