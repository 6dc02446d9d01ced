/*
 * Lists the keys of the bdtaxr_changeresume entity, which records a change. It holds the dynamic
 * bill's id, entity, number, time, reason and creator, the change model and the change count, the
 * validation status, user and date, and the source bill's id, entity, number, JSON and version.
 */
package kd.taxc.bdtaxr.common.constant.bd.changemodel;

/**
 * @desc bdtaxr_changeresume 变更简历常量
 */
public class ChangeResumeConstant {

	public final static String CHANGERESUME = "bdtaxr_changeresume"; // 变更简历
	/**
	 * This is a form key, separate from the entity key above; ChangeResumeFormConstant holds the
	 * control keys of the changeresumeform form.
	 */
	public final static String CHANGERESUMEFORM = "bdtaxr_changeresumeform"; // 变更简历表单

	public final static String ID = "id"; // 变更主键
	
	public final static String XBILLID = "xbillid"; // 动态单id
	public final static String XBILLENTITY = "xbillentity"; // 动态单实体
	public final static String XBILLNO = "xbillno"; // 动态单编号
	public final static String XBIZTIME = "xbiztime"; // 变更时间
	public final static String XREASON = "xreason"; // 变更原因
	public final static String XCREATOR = "xcreator"; // 变更人

	public final static String CHANGEMODEL = "changemodel"; // 变更模型
	public final static String CURRENTCHANGENUMBER = "currentchangenumber"; // 当前第n次变更
	
	public final static String XVALIDSTATUS = "xvalidstatus"; // 生效状态
	public final static String XVALIDER = "xvalider"; // 生效人
	public final static String XVALIDDATE = "xvaliddate"; // 生效日期
	
	
	public final static String SRCBILLID = "srcbillid"; // 源单id
	public final static String SRCBILLENTITY = "srcbillentity"; // 源单实体
	public final static String SRCBILLNO = "srcbillno"; // 源单编号
	public final static String SRCBILLJSON = "srcbilljson"; // 源单JSON
	public final static String SRCBILLVERSION = "srcbillversion"; // 源单版本

	/**
	 * Concatenates to "id,xvalidstatus,xvaliddate,xvalider", a comma-separated field list with no
	 * spaces.
	 */
	public final static String QUERY_FIELD = ID + "," + XVALIDSTATUS + "," + XVALIDDATE + "," + XVALIDER;

}
