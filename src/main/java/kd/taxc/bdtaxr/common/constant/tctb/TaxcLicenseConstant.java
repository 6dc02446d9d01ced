/*
 * Holds keys and fixed values for the tctb_license_from entity: three status codes, the text forms
 * of true and false, six license switches, the entity's field keys, and QueryFIELD, which joins 11
 * of those keys with commas.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

public class TaxcLicenseConstant {
    public static final String STATUS_A = "A";
    public static final String STATUS_B = "B";
    public static final String STATUS_C = "C";
    public static final String result_false = "false";
    public static final String result_true = "true";

    /**
     * The six license switches are compile-time constants set to true, so Java inlines them into
     * callers, and changing one takes effect only after every class that reads it is recompiled.
     */
    public final static boolean TCVVT_LICENSE = true;
    public final static boolean RDESD_LICENSE = true;

    public final static boolean TAM_LICENSE = true;
    public final static boolean TOTF_LICENSE = true;

    public final static boolean TCNFEP_LICENSE = true;
    public final static boolean TCETR_LICENSE = true;

    //许可信息
    public final static String ENTITYNAME = "tctb_license_from";
    public final static String ID = "id";
    //统一社会信用代码
    public final static String UNIFIEDSOCIALCODE = "unifiedsocialcode";
    //激活用户
    public final static String ACTIVEUSERID = "activeuserid";
    //注销用户
    public final static String CANCELUSERID = "canceluserid";
    //激活时间
    public final static String ACTIVEDATE = "activedate";
    //注销时间
    public final static String CANCELDATE = "canceldate";
    //密钥
    public final static String PW = "password";
    public final static String GROUP = "group";
    //状态
    public final static String LICENSESTATUS = "licensestatus";
    //机构
    public final static String ORGID = "orgid";
    /**
     * Dotted path to the id of the referenced org; QueryFIELD selects ORGID itself and does not
     * include this path.
     */
    public final static String ORG_ID = "orgid.id";
    //版本
    public final static String VER = "ver";
    public final static String QueryFIELD = ID + ","
            + UNIFIEDSOCIALCODE + ","
            + ACTIVEUSERID + ","
            + CANCELUSERID + ","
            + ACTIVEDATE + ","
            + CANCELDATE + ","
            + PW + ","
            + GROUP + ","
            + LICENSESTATUS + ","
            + ORGID + ","
            + VER;
}
