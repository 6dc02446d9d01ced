/*
 * Static pass-throughs to the remote TaxcYearMService that look up tax year records by taxation
 * system, organizations, tax category, application scope or ids. Two methods add logic on top. The
 * include-all org query falls back to a query by taxation system alone when the org query succeeds
 * but finds nothing. The priority query takes the plain maps the service returns, turns their ids
 * into Long, and attaches the matching tax year object to each map through a second batch call by
 * ids.
 */
package kd.taxc.bdtaxr.common.helper.tctb.taxcyear;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.constant.tctb.TaxcYearConstant;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

import org.apache.commons.collections.CollectionUtils;

/**
 * Static wrappers over the remote TaxcYearMService. Every query asks for the same tctb_taxyear
 * field list, TaxcYearConstant.QueryFiled, so all methods return the same fields.
 */
public class TaxcYearDataServiceHelper {

    @Deprecated
    public static TaxResult<List<DynamicObject>> queryTaxcyearByTaxationsysIdAndOrgIds(List<Long> orgIds, Long taxationsysId, boolean isIncludeAll) {
        // Without include-all, the org query result is returned as is, even when it is empty or
        // failed.
        if (!isIncludeAll) {
            return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(
                    TaxcYearConstant.ENTITYNAME, TaxcYearConstant.QueryFiled,
                    "TaxcYearMService",
                    "queryTaxcyearByTaxationsysIdAndOrgIds",
                    orgIds,
                    taxationsysId);
        } else {
            TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(
                    TaxcYearConstant.ENTITYNAME, TaxcYearConstant.QueryFiled,
                    "TaxcYearMService",
                    "queryTaxcyearByTaxationsysIdAndOrgIds",
                    orgIds,
                    taxationsysId);

            // 按组织查不到时，回退为按税制查询
            if (result.isSuccess() && CollectionUtils.isEmpty(result.getData())) {
                // A failed org query is returned unchanged; only a successful empty one is
                // replaced, and the caller then gets the fallback result, its success flag
                // included, covering the whole taxation system regardless of orgIds.
                result = queryTaxcyearByTaxationsysId(taxationsysId);
            }
            return result;
        }
    }

    @Deprecated
    public static TaxResult<List<DynamicObject>> queryTaxcyearByTaxationsysId(Long taxationsysId) {
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(
                TaxcYearConstant.ENTITYNAME, TaxcYearConstant.QueryFiled,
                "TaxcYearMService",
                "queryTaxcyearByTaxationsysId",
                taxationsysId);
    }

    /**
     * Calls the same remote method name as the one-argument overload but sends three arguments,
     * also narrowing by tax category and application scope.
     */
    public static TaxResult<List<DynamicObject>> queryTaxcyearByTaxationsysId(Long taxationsysId, Long taxcategoryId, String applicationscope) {
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(
                TaxcYearConstant.ENTITYNAME, TaxcYearConstant.QueryFiled,
                "TaxcYearMService",
                "queryTaxcyearByTaxationsysId",
                taxationsysId,
                taxcategoryId,
                applicationscope);
    }

    @Deprecated
    public static TaxResult<List<DynamicObject>> queryTaxcyearsByTaxationsysIdAndOrgIds(List<Long> orgIds, List<Long> taxationsysIds) {
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(
                TaxcYearConstant.ENTITYNAME, TaxcYearConstant.QueryFiled,
                "TaxcYearMService",
                "queryTaxcyearsByTaxationsysIdAndOrgIds",
                orgIds, taxationsysIds);
    }

    /**
     * Adds tax category ids and an application scope to the deprecated two-list query; all four
     * arguments are sent in this order.
     */
    public static TaxResult<List<DynamicObject>> queryTaxcyearsByTaxationsysIdAndOrgIds(List<Long> orgIds, List<Long> taxationsysIds, List<Long> taxcategoryIds, String applicationscope) {
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(
                TaxcYearConstant.ENTITYNAME, TaxcYearConstant.QueryFiled,
                "TaxcYearMService",
                "queryTaxcyearsByTaxationsysIdAndOrgIds",
                orgIds, taxationsysIds, taxcategoryIds, applicationscope);
    }

    public static TaxResult<List<DynamicObject>> queryTaxcyearsByIds(List<Long> ids) {
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(
                TaxcYearConstant.ENTITYNAME, TaxcYearConstant.QueryFiled,
                "TaxcYearMService",
                "queryTaxcyearsByIds",
                ids);
    }

    public static TaxResult<List<Map<String, Object>>> queryTaxcyearsByPriority(List<Map<String, Object>> paramsList) {
        // The service returns plain maps, requested as Map.class, so this call takes no entity
        // name or field list.
        TaxResult<List<Map<String, Object>>> result = ServiceInvokeUtils.invokeTaxcTctbService(Map.class,
                "TaxcYearMService",
                "queryTaxcyearsByPriority",
                paramsList);

        // Each tax year id first maps to null, which removes duplicate ids for the batch lookup
        // and leaves null for any id that the lookup does not return.
        Map<Long, DynamicObject> dynsMap = new HashMap<>(8);
        // When the service gives no data, the result is returned untouched and no batch lookup
        // happens.
        if (result.getData() != null) {

            List<Map<String, Object>> list = result.getData();

            for (Map<String, Object> itemMap : list) {
                // Ids that arrive as Integer become Long, so the (Long) casts below work and the
                // values match the Long map keys.
                formateLongValue(itemMap, TaxcYearConstant.KEY_TAXATIONSYSID);
                formateLongValue(itemMap, TaxcYearConstant.KEY_ORGID);
                formateLongValue(itemMap, TaxcYearConstant.KEY_TAXCATEGORYID);
                formateLongValue(itemMap, TaxcYearConstant.KEY_TAXYEARID);

                Long taxyearid = (Long) itemMap.get(TaxcYearConstant.KEY_TAXYEARID);
                if (taxyearid != null) {
                    dynsMap.put(taxyearid, null);
                }
            }

            // Rows with tax year ids 5, 5 and 7 yield ids [5, 7], in HashMap order, and a single
            // remote call.
            List<Long> ids = Arrays.asList(dynsMap.keySet().toArray(new Long[0]));
            TaxResult<List<DynamicObject>> taxyearResult = queryTaxcyearsByIds(ids);

            if (taxyearResult.getData() != null) {
                for (DynamicObject taxyearDyn : taxyearResult.getData()) {
                    Long taxyearid = taxyearDyn.getLong("id");
                    dynsMap.put(taxyearid, taxyearDyn);
                }
            }
            // Each row with a tax year id gets KEY_TAXYEAR set to the loaded object, which rows
            // with the same id share, or to null on a miss; the maps are changed in place inside
            // result.
            for (Map<String, Object> itemMap : list) {
                Long taxyearid = (Long) itemMap.get(TaxcYearConstant.KEY_TAXYEARID);
                if (taxyearid != null) {
                    itemMap.put(TaxcYearConstant.KEY_TAXYEAR, dynsMap.get(taxyearid));
                }
            }
        }
        return result;
    }

    /**
     * Only Integer values are rewritten; a missing key or a value of any other type leaves the map
     * unchanged.
     */
    private static void formateLongValue(Map<String, Object> map, String key) {
        Object o = map.get(key);
        if (o instanceof Integer) {
            Integer n = (Integer) o;
            map.put(key, Long.parseLong(n.toString()));
        } else if (o instanceof Long) {
            //nothing
        }
    }


}
