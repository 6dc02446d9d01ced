/*
 * Holds the keys a source bill uses for changes: its id, change status, changer, change date and
 * version, plus the operation codes for business change, change log and change list.
 */
package kd.taxc.bdtaxr.common.constant.bd.changemodel;

/**
 * @desc 源单变更常量
 */
public class SrcBillConstant {

	public final static String ID = "id";
	
	
	public final static String CHANGESTATUS = "changestatus"; // 变更状态
	public final static String CHANGER = "changer"; // 变更人
	public final static String CHANGEDATE = "changedate"; // 变更时间
	public final static String VERSION = "version"; // 版本
	
	
	public final static String OP_BIZCHANGE = "bizchange"; // 业务变更
	public final static String OP_BIZCHANGERESUME = "bizchangeresume"; // 变更日志
	public final static String OP_BIZCHANGELIST = "bizchangelist"; // 变更列表
	


}
