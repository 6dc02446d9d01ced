/*
 * Holds the keys of the bdtaxr_changeresumedetail entity. It repeats the source-bill and
 * dynamic-bill identity fields found in ChangeResumeConstant, then adds JSON fields for the header
 * and the entries, a business entity, the changed bill and a tree entry.
 */
package kd.taxc.bdtaxr.common.constant.bd.changemodel;

/**
 * @desc bdtaxr_changeresumedetail 变更简历详情常量
 */
public class ChangeResumeDetailConstant {

	public final static String CHANGERESUMEDETAIL = "bdtaxr_changeresumedetail"; // 变更简历详情
	
	public final static String SRCBILLID = "srcbillid"; // 源单ID
	public final static String SRCBILLNO = "srcbillno"; // 源单编号
	public final static String SRCBILLENTITY = "srcbillentity"; // 源单实体
	public final static String SRCBILLVERSION = "srcbillversion"; // 源单版本
	public final static String XBILLID = "xbillid"; // 动态表ID
	public final static String XBILLENTITY = "xbillentity"; // 动态表实体
	public final static String XBILLNO = "xbillno"; // 动态表编号
	public final static String XBIZTIME = "xbiztime"; // 动态表业务时间
	public final static String XCREATOR = "xcreator"; // 动态表创建人
	public final static String XREASON = "xreason"; // 变更原因
	/**
	 * ChangeResumeConstant keeps a single srcbilljson key, whereas the detail splits its JSON into
	 * a header key and an entry key.
	 */
	public final static String CRDHEADJSON = "crdheadjson"; // 简历表头JSON
	public final static String CRDENTRYJSON = "crdentryjson"; // 简历分录JSON
	public final static String ENTITY = "entity"; // 业务实体
	public final static String BILLXINFO = "billxinfo"; // 变更单据
	public final static String TREEENTRYENTITY = "treeentryentity"; // 树形分录

}
