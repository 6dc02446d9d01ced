/*
 * Forwards declaration data queries to the remote DeclareDataService in the tpo module.
 */
package kd.taxc.bdtaxr.common.helper.tpo.declare;

import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class DeclareDataServiceHelper {
    //申报数据融合查询
    public static TaxResult queryDeclareData(Long modelId, Long sbbId) {
        // The remote method is unitedQueryData, not one named after this wrapper; modelId and
        // sbbId are sent in that order.
        return ServiceInvokeUtils.invokeTaxcTpoService(Map.class,
            "DeclareDataService",
            "unitedQueryData",
            modelId,
                sbbId);
    }

    /*查询申报表对应的税源数据*/
    public static TaxResult<String> queryDeclareTaxSourceData(Long sbbId) {
        return ServiceInvokeUtils.invokeTaxcTpoService(Map.class,
                "DeclareDataService",
                "queryDeclareTaxSourceData",
                sbbId);
    }
}
