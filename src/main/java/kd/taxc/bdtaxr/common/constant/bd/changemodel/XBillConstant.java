/*
 * Holds the keys of a dynamic bill. These include its id and parent id, change date and reason,
 * validation fields, creator and modifier fields, the source bill it points to, the per-entry
 * source id and change type, and its operation codes.
 */
package kd.taxc.bdtaxr.common.constant.bd.changemodel;

/**
 * @desc 动态业务单常量
 */
public class XBillConstant {


	public final static String ID = "id"; // 变更主键
	public final static String PID = "pid"; // 上级主键

	public final static String CHANGEBIZDATE = "changebizdate"; // 变更业务时间
	public final static String CHANGEREASON = "changereason"; // 变更原因
	/**
	 * The constant names say CHANGEACTIVE, but the keys are valider, validdate and validstatus.
	 */
	public final static String CHANGEACTIVER = "valider"; // 变更生效人
	public final static String CHANGEACTIVEDATE = "validdate"; // 变更生效时间
	public final static String CHANGEACTIVESTATUS = "validstatus"; // 变更生效状态

	public final static String CREATOR = "creator"; // 变更创建人
    public final static String CREATETIME = "createtime"; // 创建时间
	public final static String MODIFIER = "modifier"; // 变更修改人
    public final static String MODIFYTIME = "modifytime"; // 变更修改时间

	public final static String SOURCEBILLID = "sourcebillid"; // 源单主键
	public final static String SOURCEBILLENTITY = "sourcebillentity"; // 源单实体
	public final static String SOURCEBILLNO = "sourcebillno"; // 源单编号
	public final static String SOURCEBILLSTATUS = "sourcebillstatus"; // 源单状态
	
	
	public final static String ENTRYSOURCEID = "entrysrcid"; // 源单分录主键
	public final static String ENTRYCHANGETYPE = "entrychangetype"; // 变更类型
	
	
	public final static String OP_BIZVALID = "bizvalid"; // 变更生效
	public final static String OP_BIZCHANGELOG = "bizchangelog"; // 变更日志
	public final static String OP_BIZCHANGERESUME = "bizchangeresume"; // 变更简历
	
	/**
	 * Concatenates to "id,sourcebillid".
	 */
	public final static String QUERY_FIELD = ID + "," + SOURCEBILLID;
	
	/**
	 * Hex RGB colours for marking updated, added and deleted rows, going by each constant's
	 * comment.
	 */
	public final static String UPDATE_COLOR = "#ecf6ff"; // 修改后
	public final static String ADDNEW_COLOR = "#d5fbe2"; // 新建后
	public final static String DELETE_COLOR = "#fef1d0"; // 删除后
	
}
