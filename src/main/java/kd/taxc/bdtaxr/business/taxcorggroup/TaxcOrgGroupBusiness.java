/*
 * Queries organisation group records: queryOrgGroup forwards the caller's field-to-ID-list map to
 * TaxcDataQueryBusiness.query, together with the OrgGroupConstant entity name and a fixed field
 * list, and returns whatever that call returns.
 */
package kd.taxc.bdtaxr.business.taxcorggroup;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.taxc.bdtaxr.business.TaxcDataQueryBusiness;
import kd.taxc.bdtaxr.common.constant.tctb.OrgGroupConstant;

public class TaxcOrgGroupBusiness {


    /**
     * 按字段与ID列表组合 in 条件（非空列表之间为 and 关系）查询组织分组，无条件时返回空集合
     *
     * @param dataMap 字段名 -> ID列表
     * @return 组织分组数据
     */
    public static DynamicObjectCollection queryOrgGroup( Map<String, List<Long>> dataMap) {
        // The field list mixes header columns with orgrow.* and entryentity.* sub-entry columns,
        // including each entry's id, so rows of both entry collections come back with their
        // identities. The third argument is passed as null.
        return TaxcDataQueryBusiness.query(dataMap, OrgGroupConstant.ENTITYNAME,
                "id,modifier,createtime,modifytime,number,name,status,blwccl,enable,masterid,effectdate,invaliddate,creator,orgrow,taxtype,summaryorgtype,summaryway,entryentity,fpxssrfw,ybtsehffs,zfjgsefpfs,participation,prelevyrate,fixedratio,zjggdbl,billstatus,orgrow.seq,orgrow.orgcode,orgrow.orgname,orgrow.declaration,orgrow.shareid,orgrow.remark,orgrow.level,orgrow.collectorg,orgrow.orgid,orgrow.parentid,orgrow.kdqjyqylx,orgrow.levelname,orgrow.issuesbb,entryentity.seq,entryentity.org,entryentity.declare,entryentity.ybxmhwbl,entryentity.jzjthwbl,entryentity.ybxmysbl,entryentity.jzjtysbl,orgrow.id,entryentity.id",
                null);
    }



}
