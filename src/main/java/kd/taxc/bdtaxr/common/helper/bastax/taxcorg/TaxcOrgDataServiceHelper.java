/*
 * Static wrappers look up tax organisations by calling methods of the service "TaxcOrgMService"
 * through ServiceInvokeUtils and returning each answer as a TaxResult. Most methods without a
 * taxationsysId parameter pass TaxationsysMappingEnum.CHN's id as the last argument, while those
 * with one forward the caller's value and the Hws variant passes null. Scalar and id results use
 * invokeBampService with a class argument, and DynamicObject results use invokeBampServiceWithObj
 * with TaxcOrgConstant.ENTITYNAME. Several object queries then run the data through
 * TaxcOrgBusiness before returning the same TaxResult. queryTaxcOrgIdsNotChnTaxationsysId alone
 * loads data locally and builds its TaxResult itself.
 */
package kd.taxc.bdtaxr.common.helper.bastax.taxcorg;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.util.CollectionUtils;
import kd.taxc.bdtaxr.business.TaxcDataLoadBusiness;
import kd.taxc.bdtaxr.business.TaxcOrgBusiness;
import kd.taxc.bdtaxr.common.constant.bastax.TaxcOrgConstant;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.TaxationsysMappingEnum;
import kd.taxc.bdtaxr.common.utils.DyoToDtoUtils;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

public class TaxcOrgDataServiceHelper {

    /**
     * The remote method name matches this method's name, and the CHN id follows orgId as a second
     * argument.
     */
    public static TaxResult<Boolean> isTaxcOrgExistByOrgId(Long orgId) {
        return ServiceInvokeUtils.invokeBampService(Boolean.class, "TaxcOrgMService", "isTaxcOrgExistByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<Boolean> isTaxcOrgExistByOrgIdAndIsTaxpayer(Long orgId) {
        return ServiceInvokeUtils.invokeBampService(Boolean.class, "TaxcOrgMService", "isTaxcOrgExistByOrgIdAndIsTaxpayer", orgId, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<Long> queryTaxcOrgIdByOrgNum(String orgNum) {
        return ServiceInvokeUtils.invokeBampService(Long.class, "TaxcOrgMService", "queryTaxcOrgIdByOrgNum", orgNum, TaxationsysMappingEnum.CHN.getId());
    }

    /**
     * The return value of filterDataBytaxationsysId is ignored, so any effect lands on the
     * DynamicObject inside the result; it is skipped when either the result or its data is null.
     */
    public static TaxResult<DynamicObject> queryTaxcOrgByOrgIdIsTaxpayer(Long orgId) {
        TaxResult<DynamicObject> taxResult = ServiceInvokeUtils.invokeBampServiceWithObj(TaxcOrgConstant.ENTITYNAME, "TaxcOrgMService", "queryTaxcOrgByOrgIdIsTaxpayer", orgId, TaxationsysMappingEnum.CHN.getId());
        if (taxResult != null && taxResult.getData() != null) {
            TaxcOrgBusiness.filterDataBytaxationsysId(taxResult.getData(), TaxationsysMappingEnum.CHN.getId(), Boolean.TRUE);
        }
        return taxResult;
    }

    /**
     * This checks only the result for null, not its data, so a null DynamicObject is still handed
     * to filterDataBytaxationsysId, unlike queryTaxcOrgByOrgIdIsTaxpayer.
     */
    public static TaxResult<DynamicObject> queryTaxcOrgByOrgId(Long orgId) {
        TaxResult<DynamicObject> taxResult = ServiceInvokeUtils.invokeBampServiceWithObj(TaxcOrgConstant.ENTITYNAME, "TaxcOrgMService", "queryTaxcOrgByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
        if (taxResult != null) {
            TaxcOrgBusiness.filterDataBytaxationsysId(taxResult.getData(), TaxationsysMappingEnum.CHN.getId(), Boolean.TRUE);
        }
        return taxResult;
    }

    /**
     * String.class is passed while the declared result is a list of strings, the same pattern the
     * other list-of-id methods use with Long.class.
     */
    public static TaxResult<List<String>> queryAllTaxcUnifiedsocialcode() {
        return ServiceInvokeUtils.invokeBampService(String.class, "TaxcOrgMService", "queryAllTaxcUnifiedsocialcode", TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<List<String>> queryTaxcUnifiedsocialcodeByOrgId(List<Long> orgIds) {
        return ServiceInvokeUtils.invokeBampService(String.class, "TaxcOrgMService", "queryTaxcUnifiedsocialcodeByOrgId", orgIds, TaxationsysMappingEnum.CHN.getId());
    }

    /**
     * The data list is replaced by what queryTaxcOrgByTaxationsysId returns for the CHN id with
     * TRUE; a null result or a null or empty list is returned unchanged.
     */
    public static TaxResult<List<DynamicObject>> queryTaxcOrgByOrgIdAndIsTaxpayer(List<Long> orgIds) {
        TaxResult<List<DynamicObject>> listTaxResult = ServiceInvokeUtils.invokeBampServiceWithObj(TaxcOrgConstant.ENTITYNAME, "TaxcOrgMService", "queryTaxcOrgByOrgIdAndIsTaxpayer", orgIds, TaxationsysMappingEnum.CHN.getId());
        if (listTaxResult != null && !CollectionUtils.isEmpty(listTaxResult.getData())) {
            listTaxResult.setData(TaxcOrgBusiness.queryTaxcOrgByTaxationsysId(listTaxResult.getData(), TaxationsysMappingEnum.CHN.getId(), Boolean.TRUE));
        }
        return listTaxResult;
    }


    /**
     * The public name is singular, but it calls the remote method "queryTaxcOrgIdsByOrgIds".
     */
    public static TaxResult<List<Long>> queryTaxcOrgIdByOrgId(List<Long> orgIds) {
        return ServiceInvokeUtils.invokeBampService(Long.class, "TaxcOrgMService", "queryTaxcOrgIdByOrgIds", orgIds, TaxationsysMappingEnum.CHN.getId());
    }

    /**
     * This follows the same post-filter pattern as queryTaxcOrgByOrgIdAndIsTaxpayer but calls
     * "queryTaxcOrgByOrgIds".
     */
    public static TaxResult<List<DynamicObject>> queryTaxcOrgByOrgIds(List<Long> orgIds) {
        TaxResult<List<DynamicObject>> listTaxResult = ServiceInvokeUtils.invokeBampServiceWithObj(TaxcOrgConstant.ENTITYNAME, "TaxcOrgMService", "queryTaxcOrgByOrgIds", orgIds, TaxationsysMappingEnum.CHN.getId());
        if (listTaxResult != null && !CollectionUtils.isEmpty(listTaxResult.getData())) {
            listTaxResult.setData(TaxcOrgBusiness.queryTaxcOrgByTaxationsysId(listTaxResult.getData(), TaxationsysMappingEnum.CHN.getId(), Boolean.TRUE));
        }
        return listTaxResult;
    }

    public static TaxResult<List<Long>> queryTaxcOrgIdByIsTaxpayer() {
        return ServiceInvokeUtils.invokeBampService(Long.class, "TaxcOrgMService", "queryTaxcOrgIdByIsTaxpayer", TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<List<Long>> queryTaxcOrgIdByUnifiedsocialcode(List<String> unifiedsocialcodes) {
        return ServiceInvokeUtils.invokeBampService(Long.class, "TaxcOrgMService", "queryTaxcOrgIdByUnifiedsocialcode", unifiedsocialcodes, TaxationsysMappingEnum.CHN.getId());
    }

    /**
     * No TaxcOrgBusiness step runs here, so the data comes back exactly as the service returned
     * it.
     */
    public static TaxResult<List<DynamicObject>> queryTaxcOrgByUnifiedsocialcode(List<String> unifiedsocialcodes) {
        return ServiceInvokeUtils.invokeBampServiceWithObj(TaxcOrgConstant.ENTITYNAME, "TaxcOrgMService", "queryTaxcOrgByUnifiedsocialcode", unifiedsocialcodes, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<List<Long>> queryAllTaxcOrgId() {
        return ServiceInvokeUtils.invokeBampService(Long.class, "TaxcOrgMService", "queryAllTaxcOrgId", TaxationsysMappingEnum.CHN.getId());
    }

    /**
     * Both flags are forwarded in the order isEnable, isVirtual, followed by the CHN id.
     */
    public static TaxResult<List<Long>> queryTaxOrgIdsByStatusAndIsvirtual(Boolean isEnable,Boolean isVirtual) {
        return ServiceInvokeUtils.invokeBampService(Long.class, "TaxcOrgMService", "queryTaxOrgIdsByStatusAndIsvirtual", isEnable,isVirtual, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<List<String>> queryAllTaxcOrgNumbers() {
        return ServiceInvokeUtils.invokeBampService(String.class, "TaxcOrgMService", "queryAllTaxcOrgNumbers", TaxationsysMappingEnum.CHN.getId());
    }

    /**
     * An empty or null list skips the filter and is returned as received.
     */
    public static TaxResult<List<DynamicObject>> queryTaxcOrgByOrgNum(List<String> orgNums) {
        TaxResult<List<DynamicObject>> listTaxResult = ServiceInvokeUtils.invokeBampServiceWithObj(TaxcOrgConstant.ENTITYNAME, "TaxcOrgMService", "queryTaxcOrgByOrgNum", orgNums, TaxationsysMappingEnum.CHN.getId());
        if (listTaxResult != null && !CollectionUtils.isEmpty(listTaxResult.getData())) {
            listTaxResult.setData(TaxcOrgBusiness.queryTaxcOrgByTaxationsysId(listTaxResult.getData(), TaxationsysMappingEnum.CHN.getId(), Boolean.TRUE));
        }
        return listTaxResult;
    }

    public static TaxResult<Boolean> isTaxcOrgExistByOrgNum(String orgNum) {
        return ServiceInvokeUtils.invokeBampService(Boolean.class, "TaxcOrgMService", "isTaxcOrgExistByOrgNum", orgNum, TaxationsysMappingEnum.CHN.getId());
    }

    /**
     * The service is asked for a single Long, not a list, for one taxpayer value.
     */
    public static TaxResult<Long> queryTaxcOrgIdByTaxpayer(String taxpayer) {
        return ServiceInvokeUtils.invokeBampService(Long.class, "TaxcOrgMService", "queryTaxcOrgIdByTaxpayer", taxpayer, TaxationsysMappingEnum.CHN.getId());
    }

    /**
     * Like the other single-taxpayer lookup, this applies no post-filter.
     */
    public static TaxResult<DynamicObject> queryTaxcOrgByTaxpayer(String taxpayer) {
        return ServiceInvokeUtils.invokeBampServiceWithObj(TaxcOrgConstant.ENTITYNAME, "TaxcOrgMService", "queryTaxcOrgByTaxpayer", taxpayer, TaxationsysMappingEnum.CHN.getId());
    }

    /**
     * The caller's taxationsysId is sent to the service even when null, but the local filter runs
     * only when it is non-null.
     */
    public static TaxResult<List<DynamicObject>> queryTaxcOrgByOrgIdsAndTaxationsysId(List<Long> orgIds, Long taxationsysId) {
        TaxResult<List<DynamicObject>> listTaxResult = ServiceInvokeUtils.invokeBampServiceWithObj(TaxcOrgConstant.ENTITYNAME, "TaxcOrgMService", "queryTaxcOrgByOrgIds", orgIds, taxationsysId);
        if (listTaxResult != null && !CollectionUtils.isEmpty(listTaxResult.getData()) && taxationsysId != null) {
            listTaxResult.setData(TaxcOrgBusiness.queryTaxcOrgByTaxationsysId(listTaxResult.getData(), taxationsysId, Boolean.TRUE));
        }
        return listTaxResult;
    }

    /**
     * This overload adds isIncludeDisable as a third service argument; the local filter still
     * always passes Boolean.TRUE.
     */
    public static TaxResult<List<DynamicObject>> queryTaxcOrgByOrgIdsAndTaxationsysId(List<Long> orgIds, Long taxationsysId, boolean isIncludeDisable) {
        TaxResult<List<DynamicObject>> listTaxResult = ServiceInvokeUtils.invokeBampServiceWithObj(TaxcOrgConstant.ENTITYNAME, "TaxcOrgMService", "queryTaxcOrgByOrgIds", orgIds, taxationsysId, isIncludeDisable);
        if (listTaxResult != null && !CollectionUtils.isEmpty(listTaxResult.getData()) && taxationsysId != null) {
            listTaxResult.setData(TaxcOrgBusiness.queryTaxcOrgByTaxationsysId(listTaxResult.getData(), taxationsysId, Boolean.TRUE));
        }
        return listTaxResult;
    }

    /**
     * This reuses the remote method "queryTaxcOrgIdsByOrgIds" with the caller's taxationsysId in
     * place of the CHN id, and applies no filter.
     */
    public static TaxResult<List<Long>> queryTaxcOrgIdByOrgIdsAndTaxationsysId(List<Long> orgIds, Long taxationsysId) {
        return ServiceInvokeUtils.invokeBampService(Long.class, "TaxcOrgMService", "queryTaxcOrgIdByOrgIds", orgIds, taxationsysId);
    }

    /**
     * It takes ids rather than org ids and otherwise filters exactly like
     * queryTaxcOrgByOrgIdsAndTaxationsysId.
     */
    public static TaxResult<List<DynamicObject>> queryTaxcOrgByIds(List<Long> ids, Long taxationsysId) {
        TaxResult<List<DynamicObject>> listTaxResult = ServiceInvokeUtils.invokeBampServiceWithObj(TaxcOrgConstant.ENTITYNAME, "TaxcOrgMService", "queryTaxcOrgByIds", ids, taxationsysId);
        if (listTaxResult != null && !CollectionUtils.isEmpty(listTaxResult.getData()) && taxationsysId != null) {
            listTaxResult.setData(TaxcOrgBusiness.queryTaxcOrgByTaxationsysId(listTaxResult.getData(), taxationsysId, Boolean.TRUE));
        }
        return listTaxResult;
    }

    /**
     * This is the list form of the taxpayer query, with a caller-chosen taxation system and the
     * same null guard on taxationsysId.
     */
    public static TaxResult<List<DynamicObject>> queryTaxcOrgByOrgIdsAndIsTaxpayer(List<Long> orgIds, Long taxationsysId) {
        TaxResult<List<DynamicObject>> listTaxResult = ServiceInvokeUtils.invokeBampServiceWithObj(TaxcOrgConstant.ENTITYNAME, "TaxcOrgMService", "queryTaxcOrgByOrgIdsAndIsTaxpayer", orgIds, taxationsysId);
        if (listTaxResult != null && !CollectionUtils.isEmpty(listTaxResult.getData()) && taxationsysId != null) {
            listTaxResult.setData(TaxcOrgBusiness.queryTaxcOrgByTaxationsysId(listTaxResult.getData(), taxationsysId, Boolean.TRUE));
        }
        return listTaxResult;
    }

    /**
     * It returns only ids from the matching remote method, with no post-filter.
     */
    public static TaxResult<List<Long>> queryTaxcOrgIdsByOrgIdsAndIsTaxpayer(List<Long> orgIds, Long taxationsysId) {
        return ServiceInvokeUtils.invokeBampService(Long.class, "TaxcOrgMService", "queryTaxcOrgIdsByOrgIdsAndIsTaxpayer", orgIds, taxationsysId);
    }

    /**
     * Loads records locally with a null first argument and TaxcOrgConstant.QueryFiled, then
     * filters them with the CHN id and false, where the other filters pass TRUE.
     */
    public static TaxResult<List<Long>> queryTaxcOrgIdsNotChnTaxationsysId() {
        List<DynamicObject> loads = TaxcDataLoadBusiness.load(null, TaxcOrgConstant.ENTITYNAME, TaxcOrgConstant.QueryFiled);
        List<DynamicObject> objs = TaxcOrgBusiness.loadTaxcOrgByTaxationsysId(loads, TaxationsysMappingEnum.CHN.getId(), false);
        // Reads "org.id" from each kept record; the zero-length array only tells toArray the
        // element type, and it allocates an array of the right size.
        return ServiceInvokeUtils.buildTaxResult(Long.class, DyoToDtoUtils.dyoToLong(objs.toArray(new DynamicObject[]{}), "org.id"));
    }

    /**
     * The service gets null as taxationsysId, and the local filter then uses the CHN id with
     * Boolean.FALSE, the only wrapper here that filters with FALSE.
     */
    public static TaxResult<List<DynamicObject>> queryTaxcOrgByOrgIdsAndIsTaxpayerForHws(List<Long> orgIds) {
        TaxResult<List<DynamicObject>> listTaxResult = ServiceInvokeUtils.invokeBampServiceWithObj(TaxcOrgConstant.ENTITYNAME, "TaxcOrgMService", "queryTaxcOrgByOrgIdsAndIsTaxpayer", orgIds, null);
        if (listTaxResult != null && !CollectionUtils.isEmpty(listTaxResult.getData())) {
            listTaxResult.setData(TaxcOrgBusiness.queryTaxcOrgByTaxationsysId(listTaxResult.getData(), TaxationsysMappingEnum.CHN.getId(), Boolean.FALSE));
        }
        return listTaxResult;
    }

}
