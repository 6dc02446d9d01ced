/*
 * Names the tctb_orgmaprelation entity. It covers header keys, the group.mapobject reference
 * paths, entryentity row fields in both dotted and bare form, single-letter status codes and an
 * entry-delete operation key. Dotted forms such as "entryentity.businessid" name a row field from
 * the header, while bare forms such as BUSINESSID name the same field inside one row. QueryFiled
 * is a typed-out list of the header keys, the group.mapobject paths and the dotted entry paths;
 * none of the bare keys appear in it.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

public class OrgMappingRelationConstant {
    /**
     * Comma separator, the same character that joins the keys in QueryFiled.
     */
    public static final String SPLIT = ",";
    /**
     * 组织映射关系
     */
    public static final String ENTITYNAME = "tctb_orgmaprelation";

    /**
     * 主键
     */
    public static final String ID = "id";

    /**
     * 编号
     */
    public static final String NUMBER = "number";

    /**
     * 名称
     */
    public static final String NAME = "name";

    /**
     * 数据状态
     */
    public static final String STATUS = "status";

    /**
     * 创建人
     */
    public static final String CREATOR = "creator";

    /**
     * 修改人
     */
    public static final String MODIFIER = "modifier";

    /**
     * 启用状态
     */
    public static final String ENABLE = "enable";

    /**
     * 创建时间
     */
    public static final String CREATETIME = "createtime";

    /**
     * 更新时间
     */
    public static final String MODIFYTIME = "modifytime";

    /**
     * 主版本ID
     */
    public static final String MASTERID = "masterid";

    /**
     * 关联中台组织
     */
    public static final String GROUP = "group";
    /**
     * Three-level paths run from the group field through mapobject to its id, number and name.
     * QueryFiled requests all three alongside group itself.
     */
    public static final String GROUP_MAPOBJECT_ID = "group.mapobject.id";
    public static final String GROUP_MAPOBJECT_NUMBER = "group.mapobject.number";
    public static final String GROUP_MAPOBJECT_NAME = "group.mapobject.name";
    /**
     * 使用组织
     */
    public static final String USEORG = "useorg";

    /**
     * 映射关系信息
     */
    public static final String ENTRYENTITY = "entryentity";

    /**
     * 序号
     */
    public static final String ENTRYENTITY_SEQ = "entryentity.seq";

    /**
     * 业务编号
     */
    public static final String ENTRYENTITY_BUSINESSNUMBER = "entryentity.businessnumber";
    /**
     * Bare counterpart of ENTRYENTITY_BUSINESSNUMBER. The same pairing holds for BUSINESSNAME,
     * BUSINESSID, STARTDATE, ENDDATE and TAXCATEGORY.
     */
    public static final String BUSINESSNUMBER = "businessnumber";

    /**
     * 业务名称
     */
    public static final String ENTRYENTITY_BUSINESSNAME = "entryentity.businessname";

    public static final String BUSINESSNAME = "businessname";

    /**
     * 业务ID
     */
    public static final String ENTRYENTITY_BUSINESSID = "entryentity.businessid";
    public static final String BUSINESSID = "businessid";

    /**
     * 生效日期
     */
    public static final String ENTRYENTITY_STARTDATE = "entryentity.startdate";
    public static final String STARTDATE = "startdate";

    /**
     * 失效日期
     */
    public static final String ENTRYENTITY_ENDDATE = "entryentity.enddate";

    /**
     * 是否默认
     */
    public static final String ENTRYENTITY_IS_DEFAULT = "entryentity.isdefault";
    
    /**
     * 失效日期
     */
    public static final String ENDDATE = "enddate";

    /**
     * 税种
     */
    public static final String ENTRYENTITY_TAXCATEGORY = "entryentity.taxcategory";

    public static final String TAXCATEGORY = "taxcategory";

    /**
     * 映射税种时的映射关系。
     */
    public static final String TAXCATEGORYNUBMER = "taxcategorynumber";
    /**
     * TAXCATEGORYNUBMER above is named as it stands, and its value is "taxcategorynumber". That
     * key, this one and APPLYTAXTYPE have no dotted entry form in this class.
     */
    public static final String TAXCATEGORYNAME = "taxcategoryname";

    /**
     * 申报主体类型
     */
    public static final String APPLYTAXTYPE = "applytaxtype";

    /**查询字段*/
    public static final String QueryFiled = "id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid,group,group.mapobject.id,group.mapobject.number,group.mapobject.name,useorg,entryentity,entryentity.seq," +
            "entryentity.businessnumber,entryentity.businessname,entryentity.businessid,entryentity.startdate,entryentity.enddate,entryentity.taxcategory,entryentity.isdefault";

    /**
     * Standalone bare key with no entry prefix; it is not part of QueryFiled.
     */
    public static final String ISCONTAINLOWER = "iscontainlower";

    // 数据状态：暂存
    public static final String STATUS_NEWADD = "A";

    // 数据状态：已提交
    public static final String STATUS_SUBMIT = "B";

    // 数据状态：已审核
    public static final String STATUS_AUDIT = "C";

    /**
     * Operation key "delentry". It names an operation rather than a field, so it sits apart from
     * the field keys and is not in QueryFiled.
     */
    public static final String OPT_ENTRY_DELETE = "delentry";
}
