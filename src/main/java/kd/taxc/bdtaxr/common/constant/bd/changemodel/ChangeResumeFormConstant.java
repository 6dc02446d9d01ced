/*
 * Names the controls of the change-resume form: the change record and bill info areas, a log
 * template, and the tab pages for the change log and the bill info.
 */
package kd.taxc.bdtaxr.common.constant.bd.changemodel;

/**
 * @desc changeresumeform 变更简历表单常量
 */
public class ChangeResumeFormConstant {

	public final static String CHANGERECORD = "changerecord"; // 变更记录
	public final static String BILLINFO = "billinfo"; // 单据信息
	public final static String XBILLLOGTPL = "xbilllogtpl"; // 模板
	
	public final static String CHANGE_TABAP = "change_tabap"; // 变更日志页签
	public final static String BILLINFO_TABAP = "billinfo_tabap"; // 单据信息页签

}
