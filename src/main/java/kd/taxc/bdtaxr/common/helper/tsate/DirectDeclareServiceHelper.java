/*
 * Forwards direct declaration calls to the tsate "DirectDeclareService" through
 * ServiceInvokeUtils. Each method names its remote method by string and passes its arguments
 * through unchanged. support requests a Boolean result, while the other three pass Map.class and
 * are typed as lists of maps keyed by String.
 */
package kd.taxc.bdtaxr.common.helper.tsate;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * 直连申报服务帮助类
 */
public class DirectDeclareServiceHelper {

  public static TaxResult<Boolean> support(List<Long> orgIds) {
    return ServiceInvokeUtils.invokeTaxcTsateService(Boolean.class, "DirectDeclareService", "support", orgIds);
  }

  public static TaxResult<List<Map<String, Object>>> sendTask(List<Long> declareIds) {
    return ServiceInvokeUtils.invokeTaxcTsateService(Map.class, "DirectDeclareService", "sendTask", declareIds);
  }

  public static TaxResult<List<Map<String, Object>>> validateDeclareData(List<Long> declareIds) {
    return ServiceInvokeUtils.invokeTaxcTsateService(Map.class, "DirectDeclareService", "validateDeclareData", declareIds);
  }

  /**
   * The status goes as a second argument after the declaration ids.
   */
  public static TaxResult<List<Map<String, Object>>> setDialogStatus(List<Long> declareIds, String status) {
    return ServiceInvokeUtils.invokeTaxcTsateService(Map.class, "DirectDeclareService", "setDialogStatus", declareIds, status);
  }
}
