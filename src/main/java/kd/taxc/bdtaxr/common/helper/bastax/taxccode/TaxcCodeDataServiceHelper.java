/*
 * Loads bastax_taxccode records by number and wraps them in a TaxResult through
 * ServiceInvokeUtils.buildTaxResult.
 */
package kd.taxc.bdtaxr.common.helper.bastax.taxccode;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.business.TaxcDataLoadBusiness;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * 核算主体拓展字段
 */
public class TaxcCodeDataServiceHelper {

    public static TaxResult<List<DynamicObject>> loadTaxcCodeByNumbers(List<String> numbers) {
        // The entity name is fixed here, so callers pass only the numbers.
        return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, TaxcDataLoadBusiness.loadByNumbers(numbers, "bastax_taxccode"));
    }
}
