/*
 * Forwards an id to the remote TaxcOrganMService and returns its Long answer wrapped in a
 * TaxResult.
 */
package kd.taxc.bdtaxr.common.helper.bastax.taxcorgan;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * 税务机关
 */
public class TaxcOrganDataServiceHelper {

    /**
     * 税务机关的一级税务机关ID
     */
    public static TaxResult<Long> getOneLevelTaxcOrganIdById(Long id) {
        return ServiceInvokeUtils.invokeBampService(Long.class, "TaxcOrganMService", "getOneLevelTaxcOrganIdById", id);
    }
}
