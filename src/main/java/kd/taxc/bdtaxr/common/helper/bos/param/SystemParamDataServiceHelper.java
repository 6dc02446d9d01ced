/*
 * Reads an application parameter for one organization from the platform's parameter cache and
 * wraps it in a TaxResult.
 */
package kd.taxc.bdtaxr.common.helper.bos.param;

import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * 应用参数
 */
public class SystemParamDataServiceHelper {

    public static TaxResult<Object> getAppParameter(String app, String key, long orgId) {
        // The platform call takes app, orgId, key, which differs from this method's app, key,
        // orgId order.
        return ServiceInvokeUtils.buildTaxResult(Object.class, SystemParamServiceHelper.loadAppParameterFromCache(app, orgId, key));
    }
}
