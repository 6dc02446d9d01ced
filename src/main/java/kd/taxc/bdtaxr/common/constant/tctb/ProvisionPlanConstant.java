/*
 * Names the itp_proviston_plan entity: bare header keys, a typed-out QueryFiled of those keys, an
 * enable value, and three ".id" paths built by concatenation. The concatenations are compile-time
 * constants, so TAXSYSTEM_ID is exactly "taxsystem.id".
 */
package kd.taxc.bdtaxr.common.constant.tctb;

public class ProvisionPlanConstant {
    //计提方案模型
    public static final String ENTITYNAME = "itp_proviston_plan";

    //主键
    public static final String ID = "id";

    //编码
    public static final String NUMBER = "number";

    //名称
    public static final String NAME = "name";

    //数据状态
    public static final String STATUS = "status";

    //创建人
    public static final String CREATOR = "creator";

    //更新人
    public static final String MODIFIER = "modifier";

    //是否启用
    public static final String ENABLE = "enable";

    //创建时间
    public static final String CREATETIME = "createtime";

    //更新时间
    public static final String MODIFYTIME = "modifytime";

    //主版本
    public static final String MASTERID = "masterid";

    //纳税系统
    public static final String TAXSYSTEM = "taxsystem";

    //适用税种
    public static final String TAXTYPE = "taxtype";

    //系统设置
    public static final String SYSTEMSET = "systemset";

    //计提周期
    public static final String CYCLE = "cycle";

    //计提方法
    public static final String METHOD = "method";

    //适用地区
    public static final String TAXAREA = "taxarea";

    //账簿类型
    public static final String BOOKTYPE = "booktype";

    //是否录入计提维度
    public static final String IS_DIMPROVISION = "isdimprovision";

    //计提维度
    public static final String PROVISIONDIMENSION = "provisiondimension";

    //业务维度
    public static final String BUSINESSDIMENSION = "businessdimension";

    //qing给予字段
    public static final String QueryFiled = "id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid," +
            "taxsystem,taxtype,systemset,cycle,method,taxarea,booktype,isdimprovision,provisiondimension,businessdimension";

    /**
     * Holds a field value, "1", rather than a field key, and is not part of QueryFiled.
     */
    public static final String ENABLE_1 = "1";

    /**
     * Each _ID constant appends ".id" to a reference key to give the path to its id. For example,
     * TAXSYSTEM "taxsystem" becomes "taxsystem.id", and the same happens for taxtype and taxarea.
     * Changing the base key changes the path along with it.
     */
    public static final String TAXSYSTEM_ID = TAXSYSTEM + ".id";

    public static final String TAXTYPE_ID = TAXTYPE + ".id";

    public static final String TAXAREA_ID = TAXAREA + ".id";
}
