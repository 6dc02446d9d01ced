/*
 * Builds the four-key result map that service methods return. The one-argument form fills in
 * success with the TAXC_SUCCESS_CODE code and message.
 */
package kd.taxc.bdtaxr.common.utils;

import java.util.HashMap;
import java.util.Map;

import kd.taxc.bdtaxr.common.errorcode.TaxcErrorCode;

/**
 * 服务返回结果组装：code、message、success、data
 */
public class ServiceResultUtils {

    public static Map<String, Object> returnResultHandler(Object data) {
        return returnResultHandler(true, TaxcErrorCode.TAXC_SUCCESS_CODE.getCode(), TaxcErrorCode.TAXC_SUCCESS_CODE.getMessage(), data);
    }

    public static Map<String, Object> returnResultHandler(boolean success, String code, String message, Object data) {
        // Sized for the four entries below. A null data is stored as a null value.
        Map<String, Object> result = new HashMap<>(4);
        result.put("code", code);
        result.put("message", message);
        result.put("success", success);
        result.put("data", data);
        return result;
    }
}
