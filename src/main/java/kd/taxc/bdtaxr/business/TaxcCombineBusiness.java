/*
 * Combines the orgs a user holds permission for with tax-subject and tax-organization lookups.
 * Every public query first gets the permitted org ids, optionally narrowed by app, entity number
 * and permission item; the short overloads pass null for all three. When that list is empty, no
 * lookup runs and a failed result carrying the permission-empty error code comes back. Otherwise
 * the method does one of three things: it trims a helper's whole result to permitted orgs through
 * retain, passes the permitted ids into a helper that filters by them, or intersects a view's orgs
 * through orgIdsOfView.
 */
package kd.taxc.bdtaxr.business;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.errorcode.TaxcErrorCode;
import kd.taxc.bdtaxr.common.helper.bastax.taxcorg.TaxcOrgDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

import org.apache.commons.collections.CollectionUtils;

/**
 * 用户有权限的组织与纳税主体、税务组织的组合查询
 */
public class TaxcCombineBusiness {

    public static TaxResult<List<Long>> loadTaxcMainOrgIdByIsTaxpayer(Long userId) {
        // Short form of the overload below; null app, entity and permission item go straight to
        // getAllPermOrgs.
        return loadTaxcMainOrgIdByIsTaxpayer(userId, null, null, null);
    }

    public static TaxResult<List<Long>> loadTaxcMainOrgIdByIsTaxpayer(Long userId, String appId, String entityNum, String permItemId) {
        List<Long> permOrgIds = getPermOrgIds(userId, appId, entityNum, permItemId);
        // Keeps taxpayer tax-subject orgs that are also permitted, e.g. helper ids [1, 2, 3]
        // against permitted [2, 3, 4] give [2, 3].
        return permOrgIds.isEmpty() ? permEmpty() : retain(permOrgIds, TaxcMainDataServiceHelper.queryTaxcMainOrgIdByIsTaxpayer());
    }

    public static TaxResult<List<Long>> queryTaxcMainOrgIdByOrgIdAndIsTaxpayer(Long userId, List<Long> orgIds) {
        // The public name differs from the overload it calls, but the arguments pass through
        // unchanged apart from the three nulls.
        return loadTaxcMainOrgIdByOrgIdsAndIsTaxpayer(userId, null, null, null, orgIds);
    }

    public static TaxResult<List<Long>> loadTaxcMainOrgIdByOrgIdsAndIsTaxpayer(Long userId, String appId, String entityNum, String permItemId, List<Long> orgIds) {
        List<Long> permOrgIds = getPermOrgIds(userId, appId, entityNum, permItemId);
        // orgIds narrows the helper query, and the result is still intersected with permitted
        // orgs, so a passed id the user lacks permission for is dropped.
        return permOrgIds.isEmpty() ? permEmpty() : retain(permOrgIds, TaxcMainDataServiceHelper.queryTaxcMainOrgIdByOrgIdAndIsTaxpayer(orgIds));
    }

    public static TaxResult<List<Long>> loadTaxcMainOrgIdByIsTaxpayerAndFs(Long userId) {
        return loadTaxcMainOrgIdByIsTaxpayerAndFs(userId, null, null, null);
    }

    public static TaxResult<List<Long>> loadTaxcMainOrgIdByIsTaxpayerAndFs(Long userId, String appId, String entityNum, String permItemId) {
        List<Long> permOrgIds = getPermOrgIds(userId, appId, entityNum, permItemId);
        // Same flow as loadTaxcMainOrgIdByIsTaxpayer, with
        // queryTaxcMainOrgIdsByFinancialStatementAndIsTaxpayer as the source list.
        return permOrgIds.isEmpty() ? permEmpty() : retain(permOrgIds, TaxcMainDataServiceHelper.queryTaxcMainOrgIdsByFinancialStatementAndIsTaxpayer());
    }

    public static TaxResult<List<Long>> loadTaxcOrgIdsWithPerm(Long userId) {
        return queryTaxcOrgIdsWithPerm(userId, null, null, null);
    }

    public static TaxResult<List<Long>> queryTaxcOrgIdsWithPerm(Long userId, String appId, String entityNum, String permItemId) {
        List<Long> permOrgIds = getPermOrgIds(userId, appId, entityNum, permItemId);
        // Every tax organization id, intersected with the permitted orgs.
        return permOrgIds.isEmpty() ? permEmpty() : retain(permOrgIds, TaxcOrgDataServiceHelper.queryAllTaxcOrgId());
    }

    public static TaxResult<List<Long>> loadTaxcOrgIdsByIsTaxpayerWithPerm(Long userId) {
        return queryTaxcOrgIdsByIsTaxpayerWithPerm(userId, null, null, null);
    }

    public static TaxResult<List<Long>> queryTaxcOrgIdsByIsTaxpayerWithPerm(Long userId, String appId, String entityNum, String permItemId) {
        List<Long> permOrgIds = getPermOrgIds(userId, appId, entityNum, permItemId);
        // Taxpayer tax organization ids, intersected with the permitted orgs.
        return permOrgIds.isEmpty() ? permEmpty() : retain(permOrgIds, TaxcOrgDataServiceHelper.queryTaxcOrgIdByIsTaxpayer());
    }

    public static TaxResult<List<DynamicObject>> queryTaxcOrgByTaxationsysIdWithIsTaxpayer(Long userId, Long taxationsysId) {
        return queryTaxcOrgByTaxationsysIdWithIsTaxpayer(userId, null, null, null, taxationsysId);
    }

    public static TaxResult<List<DynamicObject>> queryTaxcOrgByTaxationsysIdWithIsTaxpayer(Long userId, String appId, String entityNum, String permItemId, Long taxationsysId) {
        List<Long> permOrgIds = getPermOrgIds(userId, appId, entityNum, permItemId);
        // Here the permitted ids go into the helper query and its result is returned without
        // retain, so permission filtering rests on that query using them.
        return permOrgIds.isEmpty() ? permEmpty() : TaxcOrgDataServiceHelper.queryTaxcOrgByOrgIdsAndIsTaxpayer(permOrgIds, taxationsysId);
    }

    public static TaxResult<List<Long>> queryTaxcOrgIdByTaxationsysIdWithIsTaxpayer(Long userId, Long taxationsysId) {
        return queryTaxcOrgIdByTaxationsysIdWithIsTaxpayer(userId, null, null, null, taxationsysId);
    }

    public static TaxResult<List<Long>> queryTaxcOrgIdByTaxationsysIdWithIsTaxpayer(Long userId, String appId, String entityNum, String permItemId, Long taxationsysId) {
        List<Long> permOrgIds = getPermOrgIds(userId, appId, entityNum, permItemId);
        // Like the method above but returning ids; again no retain is applied afterwards.
        return permOrgIds.isEmpty() ? permEmpty() : TaxcOrgDataServiceHelper.queryTaxcOrgIdsByOrgIdsAndIsTaxpayer(permOrgIds, taxationsysId);
    }

    public static TaxResult<List<Long>> queryTaxcOrgIdByTaxationsysIdWithIsTaxpayer(Long userId, Long taxationsysId, boolean isIncludeTaxationsys) {
        return queryTaxcOrgIdByTaxationsysIdWithIsTaxpayer(userId, null, null, null, taxationsysId, isIncludeTaxationsys);
    }

    public static TaxResult<List<Long>> queryTaxcOrgIdByTaxationsysIdWithIsTaxpayer(Long userId, String appId, String entityNum, String permItemId, Long taxationsysId, boolean isIncludeTaxationsys) {
        List<Long> permOrgIds = getPermOrgIds(userId, appId, entityNum, permItemId);
        // Unlike the two sibling overloads, this one asks TaxcMainDataServiceHelper, so the ids
        // come from tax-subject data; isIncludeTaxationsys is passed through unchanged.
        return permOrgIds.isEmpty() ? permEmpty() : TaxcMainDataServiceHelper.queryTaxcMainOrgIdByOrgIdsAndIsTaxpayer(permOrgIds, taxationsysId, isIncludeTaxationsys);
    }

    public static TaxResult<List<Long>> queryTaxcOrgIdByTaxationsysId(Long userId, Long taxationsysId) {
        return queryTaxcOrgIdByTaxationsysId(userId, null, null, null, taxationsysId);
    }

    public static TaxResult<List<Long>> queryTaxcOrgIdByTaxationsysId(Long userId, String appId, String entityNum, String permItemId, Long taxationsysId) {
        List<Long> permOrgIds = getPermOrgIds(userId, appId, entityNum, permItemId);
        // Permitted ids and the taxation system go to the helper together, with no retain
        // afterwards.
        return permOrgIds.isEmpty() ? permEmpty() : TaxcOrgDataServiceHelper.queryTaxcOrgIdByOrgIdsAndTaxationsysId(permOrgIds, taxationsysId);
    }

    public static TaxResult<List<Long>> queryOrgIdByViewWithPerm(Long userId, String viewNumber) {
        // The two-argument form excludes disabled orgs by passing false.
        return queryOrgIdByViewWithPerm(userId, viewNumber, false);
    }

    public static TaxResult<List<Long>> queryOrgIdByViewWithPerm(Long userId, String viewNumber, boolean isIncludeDisable) {
        return orgIdsOfView(getPermOrgIds(userId, null, null, null), viewNumber, isIncludeDisable);
    }

    public static TaxResult<List<Long>> queryOrgIdByViewWithPerm(Long userId, String appId, String entityNum, String permItemId, String viewNumber) {
        // This overload always passes false for disabled orgs; use the three-argument form to
        // include them, though that one ignores app and permission item.
        return orgIdsOfView(getPermOrgIds(userId, appId, entityNum, permItemId), viewNumber, false);
    }

    public static TaxResult<List<Long>> queryOrgIdsWithPerm(Long userId) {
        return queryOrgIdsWithPerm(userId, null, null, null);
    }

    public static TaxResult<List<Long>> queryOrgIdsWithPerm(Long userId, String appId, String entityNum, String permItemId) {
        List<Long> permOrgIds = getPermOrgIds(userId, appId, entityNum, permItemId);
        // Returns the permitted ids themselves, wrapped by buildTaxResult, with no further lookup.
        return permOrgIds.isEmpty() ? permEmpty() : ServiceInvokeUtils.buildTaxResult(Long.class, permOrgIds);
    }

    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByIsTaxpayerForHwsWithPerm(Long userId, Long taxationsysId, Long categoryId) {
        return queryTaxcMainOrgIdsByIsTaxpayerForHwsWithPerm(userId, null, null, null, taxationsysId, categoryId);
    }

    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByIsTaxpayerForHwsWithPerm(Long userId, String appId, String entityNum, String permItemId, Long taxationsysId, Long categoryId) {
        List<Long> permOrgIds = getPermOrgIds(userId, appId, entityNum, permItemId);
        // Tax-subject ids for the taxation system and category, trimmed to the permitted orgs.
        return permOrgIds.isEmpty() ? permEmpty() : retain(permOrgIds, TaxcMainDataServiceHelper.queryTaxcMainOrgIdsByIsTaxpayerForHws(taxationsysId, categoryId));
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainCategoryByIsTaxpayerForHwsWithPerm(Long userId, Long taxationsysId, Long categoryId) {
        return queryTaxcMainCategoryByIsTaxpayerForHwsWithPerm(userId, null, null, null, taxationsysId, categoryId);
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainCategoryByIsTaxpayerForHwsWithPerm(Long userId, String appId, String entityNum, String permItemId, Long taxationsysId, Long categoryId) {
        List<Long> permOrgIds = getPermOrgIds(userId, appId, entityNum, permItemId);
        // Permitted ids are passed into the category query and its DynamicObject list returned as
        // is.
        return permOrgIds.isEmpty() ? permEmpty() : TaxcMainDataServiceHelper.queryTaxcMainCategoryByOrgIdsAndIsTaxpayerForHws(permOrgIds, taxationsysId, categoryId);
    }

    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByTaxpayerWithPerm(Long userId) {
        return queryTaxcMainOrgIdsByTaxpayerWithPerm(userId, null, null, null);
    }

    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByTaxpayerWithPerm(Long userId, String appId, String entityNum, String permItemId) {
        List<Long> permOrgIds = getPermOrgIds(userId, appId, entityNum, permItemId);
        // Taxpayer tax-subject ids, trimmed to the permitted orgs.
        return permOrgIds.isEmpty() ? permEmpty() : retain(permOrgIds, TaxcMainDataServiceHelper.queryTaxcMainOrgIdsByTaxpayer());
    }

    /**
     * Every public query goes through here. Callers call isEmpty on the result straight away, so
     * getHasPermOrgs must return a list, never null.
     */
    private static List<Long> getPermOrgIds(Long userId, String appId, String entityNum, String permItemId) {
        return PermissionServiceHelper.getAllPermOrgs(userId, appId, entityNum, permItemId).getHasPermOrgs();
    }

    private static TaxResult<List<Long>> orgIdsOfView(List<Long> permOrgIds, String viewNumber, boolean isIncludeDisable) {
        // An empty permission list ends the query before the org service is called.
        if (permOrgIds.isEmpty()) {
            return permEmpty();
        }
        // Copies the view's orgs into a new ArrayList because retainAll changes the list in place,
        // leaving the service's list untouched; the result keeps the view's order.
        List<Long> orgIds = new ArrayList<>(OrgUnitServiceHelper.getAllOrgByViewNumber(viewNumber, isIncludeDisable));
        orgIds.retainAll(permOrgIds);
        return ServiceInvokeUtils.buildTaxResult(Long.class, orgIds);
    }

    /**
     * 查询成功时只保留有权限的组织，失败时原样返回
     */
    private static TaxResult<List<Long>> retain(List<Long> permOrgIds, TaxResult<List<Long>> result) {
        // A failed result, or a success with null or empty data, passes through. A non-empty
        // success is copied before retainAll so the helper's own list is not altered, then the
        // trimmed copy replaces the data; duplicates in the helper list survive if permitted.
        if (result.isSuccess() && CollectionUtils.isNotEmpty(result.getData())) {
            List<Long> orgIds = new ArrayList<>(result.getData());
            orgIds.retainAll(permOrgIds);
            result.setData(orgIds);
        }
        return result;
    }

    private static <T> TaxResult<T> permEmpty() {
        // The type parameter lets one failed result serve callers expecting List<Long> or
        // List<DynamicObject>. It carries success false, the permission-empty code and message,
        // and null data, so callers must not read the data without checking success.
        return ServiceInvokeUtils.buildTaxResult(Long.class, Boolean.FALSE, TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(),
                TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), null);
    }
}
