/*
 * Exposes static, permission-aware lookups of organization ids, main organization ids, categories
 * and organization records for a user by forwarding each call to TaxcCombineBusiness and returning
 * its TaxResult unchanged. Most lookups come in two overloads: one keyed by user id alone, and one
 * that also hands an app id, entity number and permission item id to the business layer. The
 * methods returning a single Long are the only ones with logic of their own: they run a list
 * lookup and narrow it to its first id, turning any null, unsuccessful or empty outcome into one
 * permission-empty failure. The class holds no state, so calls can be made in any order.
 */
package kd.taxc.bdtaxr.common.helper;

import static kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils.createTaxResult;
import static kd.taxc.bdtaxr.common.utils.ServiceResultUtils.returnResultHandler;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.business.TaxcCombineBusiness;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.errorcode.TaxcErrorCode;

import org.apache.commons.collections.CollectionUtils;

public class TaxcCombineDataServiceHelper {

    /**
     * The business result passes through with no null or isSuccess check, so callers must test it
     * themselves, unlike the single-id methods below.
     */
    public static TaxResult<List<Long>> queryTaxcMainOrgIdByIsTaxpayerWithPerm(Long userId) {
        return TaxcCombineBusiness.loadTaxcMainOrgIdByIsTaxpayer(userId);
    }

    public static TaxResult<List<Long>> queryTaxcMainOrgIdByOrgIdAndIsTaxpayerWithPerm(Long userId, List<Long> orgIds) {
        return TaxcCombineBusiness.queryTaxcMainOrgIdByOrgIdAndIsTaxpayer(userId, orgIds);
    }

    /**
     * Picks the first id of the taxpayer main-org list: a successful result with data [101, 205]
     * becomes a success wrapping 101, so the list order set by the business layer decides which
     * org is returned.
     */
    public static TaxResult<Long> queryOneTaxcMainOrgIdByIsTaxpayerWithPerm(Long userId) {
        TaxResult<List<Long>> listTaxResult = TaxcCombineBusiness.loadTaxcMainOrgIdByIsTaxpayer(userId);
        // A null result and one whose isSuccess is false both fall through to the failure below,
        // so the business layer's own error code and message are not carried forward.
        if(listTaxResult != null && listTaxResult.isSuccess()) {
            List<Long> orgIds = listTaxResult.getData();
            // CollectionUtils.isNotEmpty also treats a null data list as empty, which keeps get(0)
            // from throwing on a success that carries no data.
            if (CollectionUtils.isNotEmpty(orgIds)) {
                return createTaxResult(Long.class, returnResultHandler(orgIds.get(0)));
            }
        }
        // Each fallback path ends here with success false, the TAXC_PERMISSION_CODE_IS_EMPTY code
        // and message, and null data, so a caller cannot tell "no permitted org" from a failed
        // lookup.
        return createTaxResult(Long.class, returnResultHandler(false, TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(),
                TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), null));
    }

    public static TaxResult<List<Long>> queryTaxcMainOrgIdByIsTaxpayerAndIsFsWithPerm(Long userId) {
        return TaxcCombineBusiness.loadTaxcMainOrgIdByIsTaxpayerAndFs(userId);
    }

    public static TaxResult<List<Long>> queryTaxcOrgIdsWithPerm(Long userId) {
        return TaxcCombineBusiness.loadTaxcOrgIdsWithPerm(userId);
    }

    public static TaxResult<List<Long>> queryTaxcOrgIdsByIsTaxpayerWithPerm(Long userId) {
        return TaxcCombineBusiness.loadTaxcOrgIdsByIsTaxpayerWithPerm(userId);
    }
    /**
     * Same lookup as the user-only overload, but scoped by app id, entity number and permission
     * item id, which are forwarded without checks.
     */
    public static TaxResult<List<Long>> queryTaxcMainOrgIdByIsTaxpayerWithPerm(Long userId, String appId, String entityNum, String permItemId) {
        return TaxcCombineBusiness.loadTaxcMainOrgIdByIsTaxpayer(userId, appId, entityNum, permItemId);
    }

    public static TaxResult<List<Long>> queryTaxcMainOrgIdByOrgIdsAndIsTaxpayerWithPerm(Long userId, String appId, String entityNum, String permItemId, List<Long> orgIds) {
        return TaxcCombineBusiness.loadTaxcMainOrgIdByOrgIdsAndIsTaxpayer(userId, appId, entityNum, permItemId, orgIds);
    }

    /**
     * Mirrors the user-only single-id method, but the list comes from the permission-scoped
     * overload, so the first id is taken from that set.
     */
    public static TaxResult<Long> queryOneTaxcMainOrgIdByIsTaxpayerWithPerm(Long userId, String appId, String entityNum, String permItemId) {
        TaxResult<List<Long>> listTaxResult = TaxcCombineBusiness.loadTaxcMainOrgIdByIsTaxpayer(userId, appId, entityNum, permItemId);
        if(listTaxResult != null && listTaxResult.isSuccess()) {
            List<Long> orgIds = listTaxResult.getData();
            if (CollectionUtils.isNotEmpty(orgIds)) {
                return createTaxResult(Long.class, returnResultHandler(orgIds.get(0)));
            }
        }
        return createTaxResult(Long.class, returnResultHandler(false, TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(),
                TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), null));
    }

    public static TaxResult<List<Long>> queryTaxcMainOrgIdByIsTaxpayerAndIsFsWithPerm(Long userId, String appId, String entityNum, String permItemId) {
        return TaxcCombineBusiness.loadTaxcMainOrgIdByIsTaxpayerAndFs(userId, appId, entityNum, permItemId);
    }

    public static TaxResult<List<DynamicObject>> queryTaxcOrgByIsTaxpayerWithPerm(Long userId, Long taxationsysId) {
        return TaxcCombineBusiness.queryTaxcOrgByTaxationsysIdWithIsTaxpayer(userId, taxationsysId);
    }

    public static TaxResult<List<DynamicObject>> queryTaxcOrgByIsTaxpayerWithPerm(Long userId, String appId, String entityNum, String permItemId, Long taxationsysId) {
        return TaxcCombineBusiness.queryTaxcOrgByTaxationsysIdWithIsTaxpayer(userId, appId, entityNum, permItemId, taxationsysId);
    }

    public static TaxResult<List<Long>> queryTaxcOrgIdByIsTaxpayerWithPerm(Long userId, Long taxationsysId) {
        return TaxcCombineBusiness.queryTaxcOrgIdByTaxationsysIdWithIsTaxpayer(userId, taxationsysId);
    }

    public static TaxResult<List<Long>> queryTaxcOrgIdByIsTaxpayerWithPerm(Long userId, String appId, String entityNum, String permItemId, Long taxationsysId) {
        return TaxcCombineBusiness.queryTaxcOrgIdByTaxationsysIdWithIsTaxpayer(userId, appId, entityNum, permItemId, taxationsysId);
    }

    /**
     * isIncludeTaxationsys is forwarded as given; the overloads without it call a different
     * business overload.
     */
    public static TaxResult<List<Long>> queryTaxcOrgIdByIsTaxpayerWithPerm(Long userId, Long taxationsysId, boolean isIncludeTaxationsys) {
        return TaxcCombineBusiness.queryTaxcOrgIdByTaxationsysIdWithIsTaxpayer(userId, taxationsysId, isIncludeTaxationsys);
    }

    public static TaxResult<List<Long>> queryTaxcOrgIdByIsTaxpayerWithPerm(Long userId, String appId, String entityNum, String permItemId, Long taxationsysId, boolean isIncludeTaxationsys) {
        return TaxcCombineBusiness.queryTaxcOrgIdByTaxationsysIdWithIsTaxpayer(userId, appId, entityNum, permItemId, taxationsysId, isIncludeTaxationsys);
    }

    /**
     * Delegates to queryTaxcOrgIdByTaxationsysId rather than the WithIsTaxpayer variant used by
     * queryTaxcOrgIdByIsTaxpayerWithPerm.
     */
    public static TaxResult<List<Long>> queryTaxcOrgIdWithPerm(Long userId, Long taxationsysId) {
        return TaxcCombineBusiness.queryTaxcOrgIdByTaxationsysId(userId, taxationsysId);
    }

    public static TaxResult<List<Long>> queryTaxcOrgIdWithPerm(Long userId, String appId, String entityNum, String permItemId, Long taxationsysId) {
        return TaxcCombineBusiness.queryTaxcOrgIdByTaxationsysId(userId, appId, entityNum, permItemId, taxationsysId);
    }

    /**
     * This picks the first id like the other queryOne methods. Its failed result carries null
     * data.
     */
    public static TaxResult<Long> queryOneTaxcOrgIdWithPerm(Long userId, Long taxationsysId) {
        // The list comes from the same call queryTaxcOrgIdWithPerm makes, so the returned id is
        // the first element of that method's data.
        TaxResult<List<Long>> listTaxResult = TaxcCombineBusiness.queryTaxcOrgIdByTaxationsysId(userId, taxationsysId);
        if(listTaxResult != null && listTaxResult.isSuccess()) {
            List<Long> orgIds = listTaxResult.getData();
            if (CollectionUtils.isNotEmpty(orgIds)) {
                return createTaxResult(Long.class, returnResultHandler(orgIds.get(0)));
            }
        }
        return createTaxResult(Long.class, returnResultHandler(false, TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(),
                TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), null));
    }

    /**
     * Applies the same first-id rule as queryOneTaxcOrgIdWithPerm to the permission-scoped
     * overload; callers reach it under the name queryOneyTaxcOrgIdWithPerm.
     */
    public static TaxResult<Long> queryOneyTaxcOrgIdWithPerm(Long userId, String appId, String entityNum, String permItemId, Long taxationsysId) {
        TaxResult<List<Long>> listTaxResult = TaxcCombineBusiness.queryTaxcOrgIdByTaxationsysId(userId, appId, entityNum, permItemId, taxationsysId);
        if(listTaxResult != null && listTaxResult.isSuccess()) {
            List<Long> orgIds = listTaxResult.getData();
            if (CollectionUtils.isNotEmpty(orgIds)) {
                return createTaxResult(Long.class, returnResultHandler(orgIds.get(0)));
            }
        }
        return createTaxResult(Long.class, returnResultHandler(false, TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(),
                TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), null));
    }

    public static TaxResult<List<Long>> queryOrgIdByViewWithPerm(Long userId, String viewNumber){
        return TaxcCombineBusiness.queryOrgIdByViewWithPerm(userId, viewNumber);
    }

    /**
     * isIncludeDisable is passed straight through; the two-argument overload calls the business
     * method without it.
     */
    public static TaxResult<List<Long>> queryOrgIdByViewWithPerm(Long userId, String viewNumber, boolean isIncludeDisable){
        return TaxcCombineBusiness.queryOrgIdByViewWithPerm(userId, viewNumber, isIncludeDisable);
    }

    public static TaxResult<List<Long>> queryOrgIdsWithPerm(Long userId) {
        return TaxcCombineBusiness.queryOrgIdsWithPerm(userId);
    }

    public static TaxResult<List<Long>> queryOrgIdsWithPerm(Long userId, String appId, String entityNum, String permItemId) {
        return TaxcCombineBusiness.queryOrgIdsWithPerm(userId, appId, entityNum, permItemId);
    }

    /**
     * Narrows the org list for viewNumber to its first id, failing with the permission-empty code
     * when the view yields nothing for this user.
     */
    public static TaxResult<Long> queryOneOrgIdByViewWithPerm(Long userId, String viewNumber){
        TaxResult<List<Long>> listTaxResult = TaxcCombineBusiness.queryOrgIdByViewWithPerm(userId, viewNumber);
        if(listTaxResult != null && listTaxResult.isSuccess()) {
            List<Long> orgIds = listTaxResult.getData();
            if (CollectionUtils.isNotEmpty(orgIds)) {
                return createTaxResult(Long.class, returnResultHandler(orgIds.get(0)));
            }
        }
        return createTaxResult(Long.class, returnResultHandler(false, TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(),
                TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), null));
    }

    /**
     * Although it shares the queryOrgIdByViewWithPerm name, this overload takes no view number and
     * delegates to queryTaxcOrgIdsWithPerm; the five-argument overload below is the one that
     * passes a view.
     */
    public static TaxResult<List<Long>> queryOrgIdByViewWithPerm(Long userId, String appId, String entityNum, String permItemId){
        return TaxcCombineBusiness.queryTaxcOrgIdsWithPerm(userId, appId, entityNum, permItemId);
    }

    public static TaxResult<List<Long>> queryTaxcOrgIdsByIsTaxpayerWithPerm(Long userId, String appId, String entityNum, String permItemId){
        return TaxcCombineBusiness.queryTaxcOrgIdsByIsTaxpayerWithPerm(userId, appId, entityNum, permItemId);
    }

    public static TaxResult<List<Long>> queryOrgIdByViewWithPerm(Long userId, String appId, String entityNum, String permItemId, String viewNumber){
        return TaxcCombineBusiness.queryOrgIdByViewWithPerm(userId, appId, entityNum, permItemId, viewNumber);
    }

    /**
     * Combines the permission scope with a view number before taking the first id, and returns the
     * same failure result as the other single-id methods.
     */
    public static TaxResult<Long> queryOneOrgIdByViewWithPerm(Long userId, String appId, String entityNum, String permItemId, String viewNumber){
        TaxResult<List<Long>> listTaxResult = TaxcCombineBusiness.queryOrgIdByViewWithPerm(userId, appId, entityNum, permItemId, viewNumber);
        if(listTaxResult != null && listTaxResult.isSuccess()) {
            List<Long> orgIds = listTaxResult.getData();
            if (CollectionUtils.isNotEmpty(orgIds)) {
                return createTaxResult(Long.class, returnResultHandler(orgIds.get(0)));
            }
        }
        return createTaxResult(Long.class, returnResultHandler(false, TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getCode(),
                TaxcErrorCode.TAXC_PERMISSION_CODE_IS_EMPTY.getMessage(), null));
    }
    /**
     * 查询账号下当前税务系统纳税人主组织
     */
    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByIsTaxpayerForHwsWithPerm(Long userId, Long taxationsysId, Long categoryId){
        return TaxcCombineBusiness.queryTaxcMainOrgIdsByIsTaxpayerForHwsWithPerm(userId, taxationsysId, categoryId);
    }

    /**
     * 查询账号下当前税务系统纳税人主类别
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainCategoryByOrgIdsAndIsTaxpayerForHwsWithPerm(Long userId, Long taxationsysId, Long categoryId){
        // Returns DynamicObject records rather than ids, and no org id list is passed on, whatever
        // this method's name says.
        return TaxcCombineBusiness.queryTaxcMainCategoryByIsTaxpayerForHwsWithPerm(userId, taxationsysId, categoryId);
    }
    /**
     * 业务模型&视图查询账号下当前税务系统纳税人主组织
     */
    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByIsTaxpayerForHwsWithPerm(Long userId, String appId, String entityNum, String permItemId, Long taxationsysId, Long categoryId){
        return TaxcCombineBusiness.queryTaxcMainOrgIdsByIsTaxpayerForHwsWithPerm(userId, appId, entityNum, permItemId, taxationsysId, categoryId);
    }
    /**
     * 业务模型&视图查询账号下当前税务系统纳税人主类别
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainCategoryByOrgIdsAndIsTaxpayerForHwsWithPerm(Long userId, String appId, String entityNum, String permItemId, Long taxationsysId, Long categoryId){
        return TaxcCombineBusiness.queryTaxcMainCategoryByIsTaxpayerForHwsWithPerm(userId, appId, entityNum, permItemId, taxationsysId, categoryId);
    }

    /**
     * 查询账号下当前租户下当前是纳税人的主组织
     */
    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByTaxpayerWithPerm(Long userId){
        return TaxcCombineBusiness.queryTaxcMainOrgIdsByTaxpayerWithPerm(userId);
    }
    /**
     * 业务模型&视图查询账号下当前租户下当前是纳税人的主组织
     */
    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByTaxpayerWithPerm(Long userId, String appId, String entityNum, String permItemId){
        return TaxcCombineBusiness.queryTaxcMainOrgIdsByTaxpayerWithPerm(userId, appId, entityNum, permItemId);
    }
}
