/*
 * Holds the string keys of the tctb_custom_datasource entity. These are header field keys, the
 * keys of its entryentity rows written as dotted paths from the header, and a comma-joined
 * QueryFiled list. Nothing here computes a value; each string is passed wherever a field key is
 * expected, so it must match the stored key exactly, spelling included. QueryFiled is a literal
 * string and is not built from the constants, so a key added above reaches it only if it is also
 * typed into that list.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

/**
 * @Description: 自定义数据源模型常量
 */
public class CustomDatasourceConstant {

    /**
     * Entity key that every other key in the class belongs to. A header field is named by its bare
     * key, and an entry field by "entryentity." plus its own key.
     */
    public static final String ENTITYNAME = "tctb_custom_datasource";
    public static final String ID=  "id";
    /**编码*/
    public static final String NUMBER=  "number";
    public static final String NAME=  "name";
    public static final String STATUS=  "status";
    public static final String CREATOR=  "creator";
    public static final String MODIFIER=  "modifier";
    public static final String ENABLE=  "enable";
    public static final String CREATETIME=  "createtime";
    public static final String MODIFYTIME=  "modifytime";
    public static final String MASTERID=  "masterid";
    /**分组*/
    public static final String GROUP=  "group";
    /**所属组织*/
    public static final String ORG=  "org";
    /**创建组织*/
    public static final String CREATEORG=  "createorg";
    /**使用组织*/
    public static final String USEORG=  "useorg";
    /***控制策略*/
    public static final String CTRLSTRATEGY=  "ctrlstrategy";
    /***测算明细字段配置*/
    public static final String SOURCEDATA=  "sourcedata";
    /***位编码*/
    public static final String BITINDEX=  "bitindex";
    /***排序号*/
    public static final String SRCINDEX=  "srcindex";
    /**税种*/
    public static final String TAXTYPE=  "taxtype";
    /**测算明细字段配置*/
    public static final String ENTRYENTITY=  "entryentity";
    /**所属模型/列表*/
    public static final String ENTITY_NAME=  "entityname";
    /**所属子模型/子列表*/
    public static final String SUBNAME=  "subname";
    /***数据类型*/
    public static final String TYPE=  "type";
    /**是否子模型*/
    public static final String ISCHILD =  "ischild";
    /***所属条件*/
    public static final String CONDITION =  "condition";
    /***是否系统内置*/
    public static final String ISSYSTEM =  "issystem";
    /***业务*/
    public static final String BIZNAME =  "bizname";
    /***管理组织关联关系*/
    public static final String ORGTAKERELATION =  "orgtakerelation";
    /***查看规则字段*/
    public static final String PEEKRULE =  "peekrule";
    /***自定义数据源 字段 */
    public static final String ENTRYENTITY_SEQ =  "entryentity.seq";
    /**
     * Entry fields appear in two forms. A dotted path such as "entryentity.fieldname" names the
     * field from the header entity, while a bare key such as FIELDNAME names it within one entry
     * row.
     */
    public static final String ENTRYENTITY_FIELDSUBNAME =  "entryentity.fieldsubname";
    public static final String ENTRYENTITY_FIELDNAME =  "entryentity.fieldname";
    public static final String FIELDNAME =  "fieldname";
    /**
     * Bare key paired with ENTRYENTITY_FIELDSUBNAME; the constant name FIELSUBDNAME is used as it
     * stands, and only its value "fieldsubname" has to match. Neither this key nor FIELDNAME is in
     * QueryFiled, which lists only dotted entry paths.
     */
    public static final String FIELSUBDNAME =  "fieldsubname";
    public static final String ENTRYENTITY_BIZSUBNAME =  "entryentity.bizsubname";
    public static final String ENTRYENTITY_ISAMOUNT =  "entryentity.isamount";
    /**
     * The wherestate, orgstate, datastate, yearstate and monthstate paths are five separate entry
     * fields, and each is listed on its own in QueryFiled.
     */
    public static final String ENTRYENTITY_WHERESTATE =  "entryentity.wherestate";
    public static final String ENTRYENTITY_ORGSTATE =  "entryentity.orgstate";
    public static final String ENTRYENTITY_DATASTATE =  "entryentity.datastate";
    public static final String ENTRYENTITY_YEARSTATE =  "entryentity.yearstate";
    public static final String ENTRYENTITY_MONTHSTATE =  "entryentity.monthstate";
    public static final String ENTRYENTITY_ELEMENTWHERE =  "entryentity.elementwhere";
    public static final String ENTRYENTITY_INSPECTIONSHOWFIELD =  "entryentity.inspectionshowfield";
    /**
     * The value keeps the spelling "descrice" because it has to equal the stored field key;
     * changing the letters would stop it naming the same field.
     */
    public static final String ENTRYENTITY_DESCRICE =  "entryentity.descrice";
    /**字段状态启用*/
    public static final String ENTRYENTITY_STATE =  "entryentity.state";
    /**是否启用访问逻辑*/
    public static final String ENTRYENTITY_ACCESSLOGIC =  "entryentity.accesslogic";
    /**是否启用访问配置*/
    public static final String ENTRYENTITY_ACCESSMAP =  "entryentity.accessmap";
    /**qing给予字段*/
    public static final String  QueryFiled="id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid,group,org,createorg,useorg,ctrlstrategy," +
            "sourcedata,bitindex,srcindex,taxtype,entryentity,entityname,subname,type,ischild,condition,issystem,bizname,orgtakerelation,peekrule," +
            "entryentity.seq,entryentity.fieldsubname,entryentity.fieldname,entryentity.bizsubname,entryentity.isamount,entryentity.wherestate,entryentity.orgstate,entryentity.datastate," +
            "entryentity.yearstate,entryentity.monthstate,entryentity.elementwhere,entryentity.inspectionshowfield,entryentity.descrice,entryentity.state,entryentity.accesslogic,entryentity.accessmap";

}
