/*
 * Sends a JSON request to the remote MultiQueryDataSourceService of the tpo calculation service
 * and returns its BigDecimal sum. One method serves draft sheets and the other declaration tables.
 */
package kd.taxc.bdtaxr.common.helper.tpo.declare;

import java.math.BigDecimal;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * 多表申报取数
 */
public class MultiQueryDataSourceServiceHelper {

    /*底稿取数合计*/
    public static TaxResult<BigDecimal> queryDataSourceWithDraftSum(String requestJson) {
        return ServiceInvokeUtils.invokeTaxcTpoCalculateService(BigDecimal.class, "MultiQueryDataSourceService", "queryDataSourceWithDraftSum", requestJson);
    }

    /*申报表取数合计*/
    public static TaxResult<BigDecimal> queryDataSourceWithDeclareSum(String requestJson) {
        return ServiceInvokeUtils.invokeTaxcTpoCalculateService(BigDecimal.class, "MultiQueryDataSourceService", "queryDataSourceWithDeclareSum", requestJson);
    }
}
