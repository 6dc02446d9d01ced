/*
 * Reads provision share plans from "ProvisionSharePlanMService" by org ids. One method returns
 * them directly with the shared field list. The other filters by category as well, receives ids
 * grouped in a map, and then loads the rows locally with the same field list.
 */
package kd.taxc.bdtaxr.common.helper.tctb.provision;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.taxc.bdtaxr.business.TaxcDataQueryBusiness;
import kd.taxc.bdtaxr.common.constant.tctb.ProvisionSharePlanConstant;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.TaxationsysMappingEnum;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;
import kd.taxc.bdtaxr.common.utils.ServiceResultUtils;

public class ProvisionSharePlanDataServiceHelper {

    public static TaxResult<List<DynamicObject>> queryProvisionSharePlanByOrgIds(List<Long> orgIds){
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ProvisionSharePlanConstant.ENTITYNAME, ProvisionSharePlanConstant.QueryField
                , "ProvisionSharePlanMService", "queryProvisionSharePlanByOrgIds", orgIds);
    }

    public static TaxResult<DynamicObjectCollection> queryProvisionSharePlanByOrgIdsAndCategoryId(List<Long> orgIds, Long categoryId){
        // The taxation system is always the id of TaxationsysMappingEnum.CHN, so callers cannot
        // ask for another taxation system.
        TaxResult<Map<String,List<Long>>> result = ServiceInvokeUtils.invokeTaxcTctbService(Map.class, "ProvisionSharePlanMService", "queryProvisionSharePlanByOrgIdsAndCategoryId", orgIds, categoryId, TaxationsysMappingEnum.CHN.getId());
        // A failed call returns the remote code, message and data in a new TaxResult, and the
        // local query is skipped.
        if(!result.isSuccess()){
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
        }
        // Same field list as queryProvisionSharePlanByOrgIds, so callers get the same fields.
        DynamicObjectCollection objs = TaxcDataQueryBusiness.query(result.getData(), ProvisionSharePlanConstant.ENTITYNAME,
                ProvisionSharePlanConstant.QueryField, null);
        // The locally queried collection is wrapped in a TaxResult for the caller.
        return ServiceInvokeUtils.buildTaxResult(DynamicObjectCollection.class, objs);
    }

}
