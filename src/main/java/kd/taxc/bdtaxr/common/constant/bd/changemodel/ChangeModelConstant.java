/*
 * Gathers the string keys of the bdtaxr_changemodel entity in one place. These cover the header
 * fields naming the source bill, the dynamic bill and the validating operation, and the
 * field-mapping entry with its formula and filter settings. They also cover the plugin entry, the
 * area filter, the closing-condition entry, the downstream bill-type entry, and a few flags and
 * operation codes. The values must match the entity's field keys exactly, so code that reads or
 * writes a change model should refer to these constants rather than repeat literals.
 */
package kd.taxc.bdtaxr.common.constant.bd.changemodel;

/**
 * @desc bdtaxr_changemodel 变更模型常量
 */
public class ChangeModelConstant {

	public final static String CHANGEMODEL = "bdtaxr_changemodel"; // 变更模型
	public final static String SRCBILL = "srcbill"; // 源单
	public final static String XBILL = "xbill"; // 动态单
	public final static String VALIDOPTYPE = "validoptype"; // 生效操作

	public final static String ENABLE = "enable"; // 是否启用
	/**
	 * The key carries a mul_ prefix that the constant name does not show, so the literal "name" is
	 * a different string from this key.
	 */
	public final static String NAME = "mul_name"; // 名称
	public final static String MAPPINGENTITY = "mappingentity"; // 映射分录
	public final static String SOURCEFIELD = "sourcefield"; // 源字段
	public final static String SOURCEFIELDNAME = "sourcefieldname"; // 源字段名称
	public final static String TARGETFIELD = "targetfield"; // 目标字段
	public final static String TARGETFIELDNAME = "targetfieldname"; // 目标字段名称
	public final static String CLEARSOURCEFIELD = "clearsourcefield"; // 更新源单字段
	public final static String CONVERTTYPE = "converttype"; // 目标字段处理方式
	public final static String SUMTYPE = "sumtype"; // 累加类型
	public final static String FIELDFORMULA = "fieldformula"; // 字段公式
	public final static String FIELDFORMULADESC = "fieldformuladesc"; // 字段公式描述
	public final static String DRAWFILTER = "drawfilter"; // 过滤条件

	public final static String DRAWAGAINFILTER = "drawagainfilter"; // 再次过滤条件
	public final static String CANDISPLAY = "candisplay"; // 是否展示
	public final static String CANENABLE = "canenable"; // 是否可启用
	public final static String CANWRITEBACK = "canwriteback"; // 是否回写
	public final static String CANLOG = "canlog"; // 是否日志记录
	
	public final static String PLUGINENTITY = "pluginentity"; // 模型插件
	public final static String PLUGINENABLE = "pluginenable"; // 插件启用
	public final static String PLUGINTYPE = "plugintype"; // 类型
	public final static String CLASSNAME = "classname"; // 所属插件
	public final static String PLUGINJSON = "pluginjson"; // 插件参数JSON
	
	
	public final static String AREAFILTER = "areafilter"; // 关联过滤
	public final static String AREACONDITIONJSON = "areaconditionjson"; // 条件配置
	/**
	 * Each condition JSON key has a companion key with a _tag suffix, here for AREACONDITIONJSON
	 * and below for VALIDCONDITIONJSON.
	 */
	public final static String AREACONDITIONJSON_TAG = "areaconditionjson_tag"; // json_tag描述
	public final static String AREACONDITIONDESC = "mul_areaconditiondesc"; // 配置描述
	
	
	
	// 前置关闭
	public final static String VALIDENTITY = "validentity"; // 配置分录
	public final static String VALIDCONDITIONJSON = "validconditionjson"; // 关闭条件
	public final static String VALIDCONDITIONJSON_TAG = "validconditionjson_tag"; // json_tag描述
	/**
	 * The keys in this entry are short generic words, isenable and desc, that differ from their
	 * constant names and from the header's enable key.
	 */
	public final static String VALIDISENABLE = "isenable"; // 是否启用
	public final static String VALIDDESC = "desc"; // 描述
	
	
	
	// 下游单据
	public final static String BILLTYPEENTITY = "billtypeentity"; // 下游单据分录
	public final static String SRCBILLTYPE = "srcbilltype"; // 源单据类型
	public final static String PUSHTYPE = "pushtype"; // 下推类型
	public final static String XBILLTYPE = "xbilltype"; // 变更单类型
	
	
	/**
	 * Holds the same value as OperateConstant.OP_SAVE, so either constant compares equal to the
	 * save operation key.
	 */
	public final static String OP_SAVE = "save"; // 保存
	
	public final static String CANREVISE = "canrevise"; // 是否可修订
	public final static String CANREVISELOG = "canreviselog"; // 是否记录修订日志
	public final static String SRCBILLID = "srcbillid"; // 源单ID

}
