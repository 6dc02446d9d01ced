/*
 * Looks up provision plans on "ProvisionPlanMService" by taxation system, provision type and tax
 * area, with one method for a single plan and one for a list.
 */
package kd.taxc.bdtaxr.common.helper.tctb.provision;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.constant.tctb.ProvisionPlanConstant;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class ProvisionPlanDataServiceHelper {

    public static TaxResult<DynamicObject> queryOneProvisionPlan(Long taxationsysId, Long provisiontypeId, Long taxareaId) {
        // The result is typed as one DynamicObject and uses the shared ProvisionPlanConstant field
        // list.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ProvisionPlanConstant.ENTITYNAME, ProvisionPlanConstant.QueryFiled,
                "ProvisionPlanMService",
                "queryOneProvisionPlan", taxationsysId, provisiontypeId, taxareaId);
    }

    /**
     * Same field list as queryOneProvisionPlan, so the single and list lookups give the same
     * fields.
     */
    public static TaxResult<List<DynamicObject>> queryProvisionPlan(Long taxationsysId, Long provisiontypeId, Long taxareaId) {
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ProvisionPlanConstant.ENTITYNAME, ProvisionPlanConstant.QueryFiled,
                "ProvisionPlanMService",
                "queryProvisionPlan", taxationsysId, provisiontypeId, taxareaId);
    }
}
