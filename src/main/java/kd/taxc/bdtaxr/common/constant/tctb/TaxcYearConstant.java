/*
 * Holds the field keys of the tctb_taxyear entity, which has two row collections, entryentity and
 * orgentryentity, each with its own seq key, plus a set of key_* names and QueryFiled. QueryFiled
 * joins 28 keys with commas: the header fields, both collection names, every entryentity row key
 * and both orgentryentity row keys. TAXCATEGORY_ID, ENABLE_VALUE and the five key_* names are not
 * in it.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

public class TaxcYearConstant {

    public final static String ENTITYNAME = "tctb_taxyear";

    public final static String ID = "id";
    public final static String NUMBER = "number";
    public final static String NAME = "name";
    public final static String STATUS = "status";
    public final static String CREATOR = "creator";
    public final static String MODIFIER = "modifier";
    public final static String ENABLE = "enable";
    public final static String CREATETIME = "createtime";
    public final static String MODIFYTIME = "modifytime";
    public final static String MASTERID = "masterid";

    public final static String GROUP = "group";
    public final static String TAXCATEGORY = "taxcategory";
    /**
     * Dotted path to the id of the referenced tax category; only TAXCATEGORY itself is selected by
     * QueryFiled.
     */
    public final static String TAXCATEGORY_ID = "taxcategory.id";
    public final static String STARTDATE = "startdate";
    public final static String ENTRYENTITY = "entryentity";
    public final static String ISPRESET = "ispreset";
    public final static String ORGENTRYENTITY="orgentryentity";
    public final static String APPLICATIONSCOPE="applicationscope";


    /**
     * The nine entryentity row keys, starting with this one, appear in QueryFiled in the same
     * order they are declared here.
     */
    public final static String ENTRYENTITY_SEQ = "entryentity.seq";
    public final static String ENTRYENTITY_STARTYEAR = "entryentity.startyear";
    public final static String ENTRYENTITY_STARTMONTHANDDAY = "entryentity.startmonthandday";
    public final static String ENTRYENTITY_STARTTOEND = "entryentity.starttoend";
    public final static String ENTRYENTITY_ENDYEAR = "entryentity.endyear";
    public final static String ENTRYENTITY_ENDMONTHANDDAY = "entryentity.endmonthandday";
    public final static String ENTRYENTITY_MONTHLY = "entryentity.monthly";
    public final static String ENTRYENTITY_QUARTER = "entryentity.quarter";
    public final static String ENTRYENTITY_HALFYEAR = "entryentity.halfyear";


    public final static String ORGENTRYENTITY_SEQ = "orgentryentity.seq";
    public final static String ORGENTRYENTITY_ORG = "orgentryentity.org";

    /**
     * Held as the String "1" rather than a number, so any comparison against it has to be done as
     * text.
     */
    public static final String ENABLE_VALUE = "1";


    /**
     * These five names use a key_ prefix and mixed case, unlike the entity field keys, and none of
     * them is part of QueryFiled.
     */
    public final static String KEY_ORGID = "key_orgId";
    public final static String KEY_TAXATIONSYSID = "key_taxationsysId";
    public final static String KEY_TAXCATEGORYID = "key_taxcategoryId";
    public final static String KEY_TAXYEARID = "key_taxyearId";
    public final static String KEY_TAXYEAR = "key_taxyear";


    public final static String QueryFiled = ID + ","
            + NUMBER + "," + NAME + "," + STATUS + "," + CREATOR + "," + MODIFIER + "," + ENABLE + "," + CREATETIME + ","
            + MODIFYTIME + "," + MASTERID + "," + GROUP + "," + TAXCATEGORY + "," + STARTDATE + "," + ENTRYENTITY + ","+ISPRESET+","
            +ORGENTRYENTITY+","+APPLICATIONSCOPE
            + "," + ENTRYENTITY_SEQ + ","
            + ENTRYENTITY_STARTYEAR + "," + ENTRYENTITY_STARTMONTHANDDAY + "," + ENTRYENTITY_STARTTOEND + ","
            + ENTRYENTITY_ENDYEAR + "," + ENTRYENTITY_ENDMONTHANDDAY + "," + ENTRYENTITY_MONTHLY + ","
            + ENTRYENTITY_QUARTER + "," + ENTRYENTITY_HALFYEAR +
            ","+ORGENTRYENTITY_SEQ+","+ORGENTRYENTITY_ORG;

}
