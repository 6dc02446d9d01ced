/*
 * Forwards deferred-payment and payment-voucher requests to the remote DeclarePayService in the
 * tpo module, each result typed as a Map.
 */
package kd.taxc.bdtaxr.common.helper.tpo.declare;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class DeclarePayServiceHelper {

    /*获取递延缴纳税金额*/
    public static TaxResult<Map<String, BigDecimal>> getDeferPayAmount(Long sbbid) {
        return ServiceInvokeUtils.invokeTaxcTpoService(Map.class,
            "DeclarePayService",
            "getDeferPayAmount",
                sbbid);
    }

    /*申报表单添加和申报主表对应的电子缴款书号码信息和预算凭证号信息*/
    public static TaxResult<Map<String, Object>> setElectrictaxnoAndYspzno(List<Map<String, Object>> payInfoList) {
        // The whole list is sent as one argument, so every entry is handled in a single remote
        // call.
        return ServiceInvokeUtils.invokeTaxcTpoService(Map.class,
            "DeclarePayService",
            "setElectrictaxnoAndYspzno",
                payInfoList);
    }
}
