/*
 * Holds the field keys of the tctb_tax_ver_normal entity, whose rows under entryentity pair before
 * and after values, before and after codes, and two title fields. QueryFiled joins all 14 field
 * keys with commas; only ENTITYNAME is left out.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

public class TctbTaxVerNormalConstant {
    public final static String ENTITYNAME = "tctb_tax_ver_normal";

    public final static String ID = "id";

    //修改日期
    public final static String MODIFYDATE = "modifydate";

    //修改人
    public final static String MODIFIER = "modifier";

    //组织
    public final static String ORG = "org";

    //税种
    public final static String TAXTYPE = "taxtype";

    //版本
    public final static String VER = "ver";

    /**
     * Name of the row collection; the seven ENTRYENTITY_* keys are this name plus a dot and a row
     * field.
     */
    public final static String ENTRYENTITY = "entryentity";

    //分录 序号
    public final static String ENTRYENTITY_SEQ = "entryentity.seq";

    //分录 修改前代码
    public final static String ENTRYENTITY_MODIFYCONTEXBEFORECODE = "entryentity.modifycontexbeforecode";

    //分录 修改后代码
    public final static String ENTRYENTITY_MODIFYCONTEXAFTERCODE = "entryentity.modifycontexaftercode";

    //分录 修订标题
    public final static String ENTRYENTITY_MODIFYCONTEXTTITLEYSJBS = "entryentity.modifycontexttitleysjbs";

    //分录 修改后
    public final static String ENTRYENTITY_MODIFYCONTEXAFTER = "entryentity.modifycontexafter";

    //分录 修改前
    public final static String ENTRYENTITY_MODIFYCONTEXBEFORE = "entryentity.modifycontexbefore";

    //分录 修订标题
    public final static String ENTRYENTITY_MODIFYCONTEXTTITLE = "entryentity.modifycontexttitle";

    /**
     * modifycontexttitleysjbs and modifycontexttitle carry the same comment but are separate keys,
     * and both are selected here.
     */
    public final static String QueryFiled = ID + "," + MODIFYDATE + "," + MODIFIER + "," + ORG + "," + TAXTYPE + "," + VER + "," + ENTRYENTITY + ","
            + ENTRYENTITY_SEQ + "," + ENTRYENTITY_MODIFYCONTEXBEFORECODE + "," + ENTRYENTITY_MODIFYCONTEXAFTERCODE + "," + ENTRYENTITY_MODIFYCONTEXTTITLEYSJBS
            + "," + ENTRYENTITY_MODIFYCONTEXAFTER + "," + ENTRYENTITY_MODIFYCONTEXBEFORE + "," + ENTRYENTITY_MODIFYCONTEXTTITLE;

}
