/*
 * Fetches declaration base templates from the remote DeclareTemplateService in the tpo module,
 * either by organization and date range or by template number.
 */
package kd.taxc.bdtaxr.common.helper.tpo.declare;

import java.util.Date;
import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class DeclareTemplateServiceHelper {

    /*获取基础模板*/
    public static TaxResult getTemplate(Long modelId, String templateType, String orgid, Date startDate, Date endDate) {
        // Calls getBaseTemplate with five arguments in this order, with orgid passed as a String.
        return ServiceInvokeUtils.invokeTaxcTpoService(Map.class,
                "DeclareTemplateService",
                "getBaseTemplate",
                modelId,
                templateType,
                orgid,
                startDate,
                endDate);
    }



    public static TaxResult getTemplateByNumber(Long modelId, String templateNumber) {
        // Calls getBaseTemplateByNumber with only the model id and the template number.
        return ServiceInvokeUtils.invokeTaxcTpoService(Map.class,
                "DeclareTemplateService",
                "getBaseTemplateByNumber",
                modelId,
                templateNumber);
    }

}
