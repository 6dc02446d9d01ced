/*
 * Fetches tax refund records of entity "tpo_tax_refund_info" from the tpo service
 * "TaxRefundInfoService". Each method first builds the entity's full field string with
 * MetadataUtil. It then passes the entity name, that string, a remote method name and an Object
 * array of arguments to ServiceInvokeUtils, which returns a TaxResult of DynamicObject.
 */
package kd.taxc.bdtaxr.common.helper.tpo.refund;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;

public class TaxRefundServiceHelper {

  /**
   * The four filters go into the argument array in this order, so the positions must match the
   * parameters of "queryTaxRefundInfo".
   */
  public static TaxResult<List<DynamicObject>> getTaxRefundInfo(
    List<Long> orgIds, List<String> declareTypes, List<Long> taxTypes, Map<Date, Date> periods) {
    String entityName = "tpo_tax_refund_info";
    String allFields = MetadataUtil.getAllFieldString(entityName);
    return ServiceInvokeUtils.invokeTaxcTpoServiceWithObj(entityName, allFields, "TaxRefundInfoService", "queryTaxRefundInfo", new Object[]{orgIds,declareTypes,taxTypes,periods});
  }

  /**
   * Takes a single declare type and tax type rather than lists, and sends them after the bill ids.
   */
  public static TaxResult<List<DynamicObject>> getTaxRefundByBillId(
    List<String> billIds, String declareTypes, Long taxTypes) {
    String entityName = "tpo_tax_refund_info";
    String allFields = MetadataUtil.getAllFieldString(entityName);
    return ServiceInvokeUtils.invokeTaxcTpoServiceWithObj(entityName, allFields, "TaxRefundInfoService", "getTaxRefundByBillId", new Object[]{billIds,declareTypes,taxTypes});
  }
}
