/*
 * Passes sbbId to getTdsTaxSourceInfoBySbbId on TdsTaxSourceService through ServiceInvokeUtils,
 * using Map.class as the element type, and returns that TaxResult directly.
 */
package kd.taxc.bdtaxr.common.helper.tcret;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class TdsTaxSourceServiceHelper {

    public static TaxResult<List<Map<String, Object>>> getTdsTaxSourceInfoBySbbId(Long sbbId) {
        return ServiceInvokeUtils.invokeTaxcTcretService(Map.class, "TdsTaxSourceService", "getTdsTaxSourceInfoBySbbId", sbbId);
    }
    
}
