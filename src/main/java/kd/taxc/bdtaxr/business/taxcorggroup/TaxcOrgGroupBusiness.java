package kd.taxc.bdtaxr.business.taxcorggroup;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

import org.apache.commons.collections.CollectionUtils;

public class TaxcOrgGroupBusiness {


    /**
     * 按字段与ID列表组合 in 条件（非空列表之间为 and 关系）查询组织分组，无条件时返回空集合
     *
     * @param dataMap 字段名 -> ID列表
     * @return 组织分组数据
     */
    public static DynamicObjectCollection queryOrgGroup( Map<String, List<Long>> dataMap) {
        // The filter stays null until the first entry with a non-empty list. Entries whose list is
        // null or empty add no condition. A null dataMap throws NullPointerException here.
        QFilter qFilter = null;
        for(Map.Entry<String, List<Long>> entry : dataMap.entrySet()) {
            if(CollectionUtils.isNotEmpty(entry.getValue())) {
                if(qFilter == null) {
                    qFilter = new QFilter(entry.getKey(), QCP.in, entry.getValue());
                } else {
                    qFilter = qFilter.and(entry.getKey(), QCP.in, entry.getValue());
                }
            }
        }

        // If the map was empty or every list was empty, return an empty collection rather than
        // query with no filter at all.
        if(null == qFilter) {
            return new DynamicObjectCollection();
        }
        return QueryServiceHelper.query("tctb_org_group_latest",
                "id,modifier,createtime,modifytime,number,name,status,blwccl,enable,masterid,effectdate,invaliddate,creator,orgrow,taxtype,summaryorgtype,summaryway,entryentity,fpxssrfw,ybtsehffs,zfjgsefpfs,participation,prelevyrate,fixedratio,zjggdbl,billstatus,orgrow.seq,orgrow.orgcode,orgrow.orgname,orgrow.declaration,orgrow.shareid,orgrow.remark,orgrow.level,orgrow.collectorg,orgrow.orgid,orgrow.parentid,orgrow.kdqjyqylx,orgrow.levelname,orgrow.issuesbb,entryentity.seq,entryentity.org,entryentity.declare,entryentity.ybxmhwbl,entryentity.jzjthwbl,entryentity.ybxmysbl,entryentity.jzjtysbl,orgrow.id,entryentity.id",
                new QFilter[]{qFilter});
    }



}
