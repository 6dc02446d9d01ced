/*
 * Forwards modelId and sbbId to getProcessedDeclareData on DeclareService through
 * ServiceInvokeUtils, expecting a Map, and returns the TaxResult unchanged.
 */
package kd.taxc.bdtaxr.common.helper.tcret;

import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class DeclareDataServiceHelper {

    public static TaxResult getProcessedDeclareData(Long modelId, Long sbbId) {
        return ServiceInvokeUtils.invokeTaxcTcretService(Map.class, "DeclareService", "getProcessedDeclareData", modelId, sbbId);
    }
    
}
