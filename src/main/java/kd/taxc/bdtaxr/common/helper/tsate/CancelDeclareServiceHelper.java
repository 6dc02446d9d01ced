package kd.taxc.bdtaxr.common.helper.tsate;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * 申报作废服务帮助类：each method forwards its arguments to the CancelDeclareService method of the same name.
 */
public class CancelDeclareServiceHelper {

  public static TaxResult<Boolean> support(List<Long> orgIds) {
    return ServiceInvokeUtils.invokeTaxcTsateService(Boolean.class, "CancelDeclareService", "support", orgIds);
  }

  /** Data: declaration id to the reason it cannot be voided; empty when all can. */
  public static TaxResult<Map<Long, String>> validateCancelData(List<Long> declareIds) {
    return ServiceInvokeUtils.invokeTaxcTsateService(Map.class, "CancelDeclareService", "validateCancelData", declareIds);
  }

  public static TaxResult<List<Map<String, Object>>> sendTask(List<Long> declareIds) {
    return ServiceInvokeUtils.invokeTaxcTsateService(Map.class, "CancelDeclareService", "sendTask", declareIds);
  }
}
