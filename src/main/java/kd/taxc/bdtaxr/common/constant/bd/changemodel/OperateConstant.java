/*
 * Collects lowercase operation keys. These run from save, submit and audit with their reversals to
 * new, save-and-new, copy, close, business close and reopen, sub-entry deletion and kit expansion.
 */
package kd.taxc.bdtaxr.common.constant.bd.changemodel;

/**
 * @desc 操作常量
 */
public class OperateConstant {

	public static final String OP_SAVE = "save"; // 保存

	public static final String OP_DELETE = "delete"; // 删除

	public static final String OP_SUBMIT = "submit"; // 提交

	public static final String OP_UNSUBMIT = "unsubmit"; // 撤回

	public static final String OP_AUDIT = "audit"; // 审核
	
	public static final String OP_UNAUDIT = "unaudit"; // 反审核

	public static final String OP_NEW = "new"; // 新增

	public static final String OP_SAVEANDNEW = "saveandnew"; // 保存并新增

	public static final String OP_COPY = "copy"; // 复制

	public static final String OP_COLSE = "close"; // 关闭

	public static final String OP_BIZCLOSE = "bizclose"; // 业务关闭

	public static final String OP_BIZUNCLOSE = "bizunclose"; // 业务反关闭

	public static final String OP_DELETESUBENTRY = "deletesubentry"; // 删除子分录

	public static final String OP_EXPANDKIT = "expandkit"; // 展开套件

}
