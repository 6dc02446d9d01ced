package kd.taxc.bdtaxr.common.helper.tctb.provision;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * Static wrappers that fetch itp_proviston_plan rows through the remote "ProvisionPlanMService".
 */
public class ProvisionPlanDataServiceHelper {

    public static TaxResult<DynamicObject> queryOneProvisionPlan(Long taxationsysId, Long provisiontypeId, Long taxareaId) {
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj("itp_proviston_plan", "id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid," +
                        "taxsystem,taxtype,systemset,cycle,method,taxarea,booktype,isdimprovision,provisiondimension,businessdimension",
                "ProvisionPlanMService",
                "queryOneProvisionPlan", taxationsysId, provisiontypeId, taxareaId);
    }

    /**
     * Same field list as queryOneProvisionPlan. Keep both lists in step so the single and list
     * lookups give the same fields.
     */
    public static TaxResult<List<DynamicObject>> queryProvisionPlan(Long taxationsysId, Long provisiontypeId, Long taxareaId) {
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj("itp_proviston_plan", "id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid," +
                        "taxsystem,taxtype,systemset,cycle,method,taxarea,booktype,isdimprovision,provisiondimension,businessdimension",
                "ProvisionPlanMService",
                "queryProvisionPlan", taxationsysId, provisiontypeId, taxareaId);
    }
}
