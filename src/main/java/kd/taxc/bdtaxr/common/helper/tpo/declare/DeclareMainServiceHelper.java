/*
 * Looks up declaration main data through the remote DeclareMainService, after first resolving
 * which entity the returned object is built for.
 */
package kd.taxc.bdtaxr.common.helper.tpo.declare;

import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.taxc.bdtaxr.common.dto.DeclareTable;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.MultiTableEnumBase;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class DeclareMainServiceHelper {
    public static TaxResult getDeclareMainData(Long modelId, Map<String, String> params) {
        String entityName = getEntityName(modelId);
        // An unknown model yields an empty TaxResult without any remote call.
        if(StringUtils.isBlank(entityName)) {
            return new TaxResult<>();
        }
        // Calls the remote queryDeclareMainId with modelId, which may be null, and params, in that
        // order.
        return ServiceInvokeUtils.invokeTaxcTpoServiceWithObj(entityName,
                "DeclareMainService",
                "queryDeclareMainId",
                modelId,
                params);
    }

    private static String getEntityName(Long modelId) {
        String entityName;
        // A null modelId falls back to the tcvat_nsrxx entity instead of a model lookup.
        if(modelId == null) {
            entityName = "tcvat_nsrxx";
        } else {
            DeclareTable declareTable = MultiTableEnumBase.getDeclareTable(modelId);
            if(declareTable == null) {
                return null;
            }
            entityName = declareTable.getMainTable();
        }
        return entityName;
    }
}
