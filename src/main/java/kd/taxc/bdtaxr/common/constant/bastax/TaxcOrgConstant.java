/*
 * Entity name of tax organizations and the field list used to query them, including their
 * entryentity sub-fields.
 */
package kd.taxc.bdtaxr.common.constant.bastax;

/**
 * 税务组织
 */
public class TaxcOrgConstant {

    public final static String ENTITYNAME = "bastax_taxorg";

    public final static String QueryFiled = "id,number,name,org,entryentity,entryentity.entry_taxationsys,entryentity.entry_status,entryentity.entry_istaxpayer";
}
