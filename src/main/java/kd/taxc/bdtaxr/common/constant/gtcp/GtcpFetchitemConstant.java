/*
 * Holds the keys of the gtcp_fetchitem entity, a tree-shaped base data record with number, long
 * number, level, leaf flag and parent, plus organisation control fields and tax references. Dotted
 * constants such as taxcategory.id address a property of the referenced record rather than the
 * reference itself. Two field lists are built from these keys. selectFields asks for the number
 * and id of the tax category and area group and for the biztype number. QueryFiled joins only
 * plain keys, so it returns those references whole.
 */
package kd.taxc.bdtaxr.common.constant.gtcp;

/**
 * @desc : 取数项常量
 */
public class GtcpFetchitemConstant {
    public final static String ENTITYNAME = "gtcp_fetchitem";
    public final static String ID = "id";//主键
    public final static String NUMBER = "number";//编码
    public final static String NAME = "name";//名称
    public final static String STATUS = "status";//数据状态
    public final static String CREATOR = "creator";//创建人
    public final static String MODIFIER = "modifier";//修改人
    public final static String ENABLE = "enable";//使用状态
    public final static String CREATETIME = "createtime";//创建日期
    public final static String MODIFYTIME = "modifytime";//修改日期
    public final static String MASTERID = "masterid";//主版本
    public final static String LONGNUMBER = "longnumber";//长编码
    public final static String LEVEL = "level";//层次
    public final static String FULLNAME = "fullname";//全名
    public final static String ISLEAF = "isleaf";//是否最底层
    public final static String PARENT = "parent";//父
    public final static String CREATEORG = "createorg";//创建组织
    public final static String ORG = "org";//主业务组织
    public final static String USEORG = "useorg";//使用组织
    public final static String CTRLSTRATEGY = "ctrlstrategy";//控制策略
    public final static String SOURCEDATA = "sourcedata";//来源标识
    public final static String BITINDEX = "bitindex";//位掩码序号
    public final static String SRCINDEX = "srcindex";//来源数据序号
    public final static String TAXATIONSYS = "taxationsys";//税收制度
    public final static String TAXCATEGORY = "taxcategory";//税种
    /**
     * The dotted path reads the id of the referenced tax category, while the bare taxcategory key
     * above returns the reference itself.
     */
    public final static String TAXCATEGORY_ID = "taxcategory.id";//税种ID
    public final static String TAXCATEGORY_NUMBER = "taxcategory.number";//税种编码
    public final static String BIZTYPE = "biztype";//业务类型
    public final static String BIZTYPE_NUMBER = "biztype.number";//业务类型编码
    public final static String TAXAREAGROUP = "taxareagroup";//征税地区范围组
    public final static String TAXAREAGROUP_ID = "taxareagroup.id";//征税地区范围组ID
    public final static String TAXAREAGROUP_NUMBER = "taxareagroup.number";//征税地区范围组编码
    /**
     * QueryFiled ends with this key, whereas selectFields leaves it out along with the creator and
     * modifier columns.
     */
    public final static String ISSYSTEM = "issystem";//内置数据


    //其他
    public final static String selectFields = "id,org,number,name,taxationsys,biztype.number,ctrlstrategy,taxareagroup.number,taxareagroup.id,taxcategory.number,taxcategory.id";

    /***
     * 查询字段
     */
    public final static String QueryFiled = ID + "," + NUMBER + "," + NAME + "," + STATUS + "," + CREATOR + "," + MODIFIER + "," + ENABLE + "," + CREATETIME + "," + MODIFYTIME + "," + MASTERID + "," + LONGNUMBER + "," + LEVEL + "," +
            FULLNAME + "," + ISLEAF + "," + PARENT + "," + CREATEORG + "," + ORG + "," + USEORG + "," + CTRLSTRATEGY + "," + SOURCEDATA + "," + BITINDEX + "," + SRCINDEX + "," + TAXATIONSYS + "," + TAXCATEGORY + "," + BIZTYPE + "," + TAXAREAGROUP + "," + ISSYSTEM;

}
