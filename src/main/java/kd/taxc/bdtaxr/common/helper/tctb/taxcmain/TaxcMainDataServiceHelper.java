/*
 * Wraps calls to the remote TaxcMainMService behind static methods that look up tax-main records
 * or the organisation, tax office or main ids tied to them, or per-tax-type enable flags, keyed by
 * organisation id, number or name, unified social credit code or tax office. Most methods forward
 * their arguments and append the CHN taxation system id, either through invokeTaxcTctbService for
 * plain typed values or through invokeTaxcTctbServiceWithObj, which is also given an entity name
 * and one of the field-list constants. A second group checks the returned TaxResult for success
 * and a non-empty payload, post-processes the data through TaxcMainBusiness (category filling,
 * taxpayer-type filtering, field extraction), then rewraps it with buildTaxResult; otherwise it
 * rebuilds a result from the original code and message via returnResultHandler with a per-method
 * fallback payload. The class keeps no state, so the methods need no setup and can be called in
 * any order.
 */
package kd.taxc.bdtaxr.common.helper.tctb.taxcmain;

import static kd.taxc.bdtaxr.business.taxcmain.TaxcMainBusiness.queryTaxcMainByIsYbnsr;
import static kd.taxc.bdtaxr.common.constant.tctb.TaxcMainConstant.BASE_FILEDS;
import static kd.taxc.bdtaxr.common.constant.tctb.TaxcMainConstant.ENTITYNAME;
import static kd.taxc.bdtaxr.common.constant.tctb.TaxcMainConstant.TAXC_MAIN_BASE_INFO_FILED;
import static kd.taxc.bdtaxr.common.constant.tctb.TaxcMainConstant.TAXC_MAIN_CARD_FILED;
import static kd.taxc.bdtaxr.common.constant.tctb.TaxcMainConstant.TAXC_MAIN_CARD_FILED_HJBHS;
import static kd.taxc.bdtaxr.common.constant.tctb.TaxcMainConstant.TAXC_MAIN_CARD_FILED_HWS;
import static kd.taxc.bdtaxr.common.constant.tctb.TaxcMainConstant.TAXC_MAIN_CARD_FILED_QTSF;
import static kd.taxc.bdtaxr.common.constant.tctb.TaxcMainConstant.TAXC_MAIN_CARD_FILED_XFS;
import static kd.taxc.bdtaxr.common.constant.tctb.TaxcMainConstant.TAXC_MAIN_CARD_FILED_YHS;
import static kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils.invokeTaxcTctbService;
import static kd.taxc.bdtaxr.common.utils.ServiceResultUtils.returnResultHandler;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.business.taxcmain.TaxcMainBusiness;
import kd.taxc.bdtaxr.common.constant.tctb.TaxcMainConstant;
import kd.taxc.bdtaxr.common.constant.tctb.TctbTaxVerNormalConstant;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.TaxationsysMappingEnum;
import kd.taxc.bdtaxr.common.enums.TaxcTaxTypeFieldsMappingEnum;
import kd.taxc.bdtaxr.common.utils.DyoToDtoUtils;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

import org.apache.commons.collections.CollectionUtils;

/**
 * Has no fields and only static methods; callers should check isSuccess on each returned TaxResult
 * before reading getData, since every remote call can come back failed or empty.
 */
public class TaxcMainDataServiceHelper {
    /**
     * The is* checks send one key to a remote method and return its Boolean as the payload; the
     * CHN taxation system id is appended in each of them, so these overloads cannot target another
     * taxation system.
     */
    public static TaxResult<Boolean> isTaxcMainByOrgNum(String orgNum){
        return invokeTaxcTctbService(Boolean.class, "TaxcMainMService", "isTaxcMainByOrgNum", orgNum, TaxationsysMappingEnum.CHN.getId());
    }
    /**
     * Keyed by unified social credit code instead of organisation number; otherwise the same call
     * shape as the check above.
     */
    public static TaxResult<Boolean> isTaxcMainByUnifiedsocialcode(String unifiedsocialcode){
        return invokeTaxcTctbService(Boolean.class, "TaxcMainMService", "isTaxcMainByUnifiedsocialcode", unifiedsocialcode, TaxationsysMappingEnum.CHN.getId());
    }
    public static TaxResult<Boolean> isTaxcMainByOrgId(Long orgId){
        return invokeTaxcTctbService(Boolean.class, "TaxcMainMService", "isTaxcMainByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }
    /**
     * Same key as isTaxcMainByOrgId but sent to a separate remote method whose name adds the
     * taxpayer condition; the helper itself applies no extra filter.
     */
    public static TaxResult<Boolean> isTaxcMainByOrgIdAndIsTaxpayer(Long orgId){
        return invokeTaxcTctbService(Boolean.class, "TaxcMainMService", "isTaxcMainByOrgIdAndIsTaxpayer", orgId, TaxationsysMappingEnum.CHN.getId());
    }
    /**
     * Unlike the is* checks this goes through invokeTaxcTctbServiceWithObj, which is given
     * ENTITYNAME and TAXC_MAIN_BASE_INFO_FILED; every base-info lookup below passes the same pair,
     * so changing that constant changes what all of them request at once.
     */
    public static TaxResult<DynamicObject> queryTaxcMainByOrgId(Long orgId){
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_BASE_INFO_FILED,"TaxcMainMService", "queryTaxcMainByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }
    /**
     * Batch form of the lookup above: the whole id list travels in one call, and how ids map to
     * the returned objects is left to the remote method.
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainByOrgIds(List<Long> orgIds){
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_BASE_INFO_FILED,"TaxcMainMService", "queryTaxcMainByOrgIds", orgIds, TaxationsysMappingEnum.CHN.getId());
    }
    /**
     * Same remote method as the one-argument overload, but the taxation system id and
     * isIncludeTaxationsys come from the caller; a null taxationsysId is forwarded unchanged,
     * because this overload does not substitute CHN the way the taxpayer and org-number overloads
     * do.
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainByOrgIds(List<Long> orgIds, Long taxationsysId, boolean isIncludeTaxationsys){
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_BASE_INFO_FILED,"TaxcMainMService", "queryTaxcMainByOrgIds", orgIds, taxationsysId, isIncludeTaxationsys);
    }

    /**
     * Single-organisation variant that calls the remote taxpayer-filtered method; the payload is
     * one DynamicObject rather than a list.
     */
    public static TaxResult<DynamicObject> queryTaxcMainByOrgIdAndIsTaxpayer(Long orgId){
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_BASE_INFO_FILED,"TaxcMainMService", "queryTaxcMainByOrgIdAndIsTaxpayer", orgId, TaxationsysMappingEnum.CHN.getId());
    }
    public static TaxResult<List<DynamicObject>> queryTaxcMainByOrgIdsAndIsTaxpayer(List<Long> orgIds){
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_BASE_INFO_FILED,"TaxcMainMService", "queryTaxcMainByOrgIdsAndIsTaxpayer", orgIds, TaxationsysMappingEnum.CHN.getId());
    }
    /**
     * The caller's taxationsysId is passed through as is, null included, in place of the CHN id
     * used by the one-argument overload.
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainByOrgIdsAndIsTaxpayer(List<Long> orgIds, Long taxationsysId){
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_BASE_INFO_FILED,"TaxcMainMService", "queryTaxcMainByOrgIdsAndIsTaxpayer", orgIds, taxationsysId);
    }
    /**
     * Keyed by the taxpayer string with the CHN id; the two overloads below let the taxation
     * system vary.
     */
    public static TaxResult<DynamicObject> queryTaxcMainByTaxpayer(String taxpayer){
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_BASE_INFO_FILED,"TaxcMainMService", "queryTaxcMainByTaxpayer", taxpayer, TaxationsysMappingEnum.CHN.getId());
    }
    /**
     * @deprecated 请改用taxationsysId入参的方法
     */
    @Deprecated
    public static TaxResult<DynamicObject> queryTaxcMainByTaxpayer(String taxpayer, TaxationsysMappingEnum taxationsys){
        // A null enum falls back to CHN before getId is called, so a null argument gives the same
        // request as the one-argument overload instead of failing on getId.
        taxationsys = taxationsys == null ? TaxationsysMappingEnum.CHN : taxationsys;
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_BASE_INFO_FILED,"TaxcMainMService", "queryTaxcMainByTaxpayer", taxpayer, taxationsys.getId());
    }
    /**
     * 使用到达维度
     */
    public static TaxResult<DynamicObject> queryTaxcMainByTaxpayer(String taxpayer, Long taxationsysId){
        // A null id is replaced with the CHN id, so queryTaxcMainByTaxpayer(taxpayer, null) sends
        // exactly the arguments of the one-argument overload.
        taxationsysId = taxationsysId == null ? TaxationsysMappingEnum.CHN.getId() : taxationsysId;
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_BASE_INFO_FILED,"TaxcMainMService", "queryTaxcMainByTaxpayer", taxpayer, taxationsysId);
    }
    public static TaxResult<DynamicObject> queryTaxcMainByOrgName(String orgName, Long taxationsysId){
        // Same null-to-CHN defaulting as the taxpayer lookup, applied before the name is sent to
        // the remote queryTaxcMainByOrgName.
        taxationsysId = taxationsysId == null ? TaxationsysMappingEnum.CHN.getId() : taxationsysId;
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_BASE_INFO_FILED,"TaxcMainMService", "queryTaxcMainByOrgName", orgName, taxationsysId);
    }
    public static TaxResult<Boolean> queryTaxcMainByOrgIdAndWhereJson(Long orgId, String whereJson){
        // The remote queryTaxcMainByOrgId is asked for a Long here rather than a DynamicObject, so
        // only an id comes back for the local query below.
        TaxResult<Long> result = invokeTaxcTctbService(Long.class, "TaxcMainMService", "queryTaxcMainByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
        // Both a failed call and a successful call without an id skip the local query and go to
        // the else branch.
        if (result.isSuccess()&&result.getData()!=null) {
            // The filter step runs locally through TaxcMainBusiness, reading only BASE_FILEDS for
            // the id and the caller's whereJson; no second remote call is made.
            DynamicObjectCollection obj = TaxcMainBusiness.queryTaxcMainByIdAndWhereJson(result.getData(), BASE_FILEDS, whereJson);
            // Any matching row makes the answer TRUE: a collection of size 2 gives TRUE, while
            // size 0 or a null collection gives FALSE.
            return ServiceInvokeUtils.buildTaxResult(Boolean.class, (obj!=null&&obj.size()>0)?Boolean.TRUE:Boolean.FALSE);
        }else{
            // returnResultHandler receives the original success flag, code and message with FALSE
            // as fallback, and createTaxResult types what it returns as a Boolean result; note
            // that a success with null data also lands here with success still true.
            return ServiceInvokeUtils.createTaxResult(Boolean.class, returnResultHandler(result.isSuccess(), result.getCode(),result .getMessage(), Boolean.FALSE));
        }
    }
    /**
     * Tax-office lookups follow the same base-info field list and CHN default as the organisation
     * lookups.
     */
    public static TaxResult<DynamicObject> queryTaxcMainByTaxOfficeId(Long taxofficeId){
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_BASE_INFO_FILED,"TaxcMainMService", "queryTaxcMainByTaxOfficeId", taxofficeId, TaxationsysMappingEnum.CHN.getId());
    }
    public static TaxResult<List<DynamicObject>> queryTaxcMainByTaxOfficeIds(List<Long> taxofficeIds){
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_BASE_INFO_FILED,"TaxcMainMService", "queryTaxcMainByTaxOfficeIds", taxofficeIds, TaxationsysMappingEnum.CHN.getId());
    }
    public static TaxResult<DynamicObject> queryTaxcMainByOrgNum(String orgNum){
        // One-argument form fixes CHN; the overloads below accept the enum or an id and default
        // null to CHN.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_BASE_INFO_FILED,"TaxcMainMService", "queryTaxcMainByOrgNum", orgNum, TaxationsysMappingEnum.CHN.getId());
    }
    /**
     * @deprecated 请改用taxationsysId入参的方法
     */
    @Deprecated
    public static TaxResult<DynamicObject> queryTaxcMainByOrgNum(String orgNum, TaxationsysMappingEnum taxationsys){
        // Null enum becomes CHN before getId, as in the deprecated taxpayer overload.
        taxationsys = taxationsys == null ? TaxationsysMappingEnum.CHN : taxationsys;
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_BASE_INFO_FILED,"TaxcMainMService", "queryTaxcMainByOrgNum", orgNum, taxationsys.getId());
    }
    /**
     * 使用到达维度
     */
    public static TaxResult<DynamicObject> queryTaxcMainByOrgNum(String orgNum, Long taxationsysId){
        // Null id becomes the CHN id; any other id is forwarded to the same remote
        // queryTaxcMainByOrgNum.
        taxationsysId = taxationsysId == null ? TaxationsysMappingEnum.CHN.getId() : taxationsysId;
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_BASE_INFO_FILED,"TaxcMainMService", "queryTaxcMainByOrgNum", orgNum, taxationsysId);
    }
      /**
     * @deprecated 请改用taxationsysId入参的方法
     */
    @Deprecated
    public static TaxResult<List<DynamicObject>> queryTaxcMainByOrgNums(List<String> orgNums, TaxationsysMappingEnum taxationsys){
        // Batch counterpart of the deprecated single-number overload, with the same null-to-CHN
        // rule before getId.
        taxationsys = taxationsys == null ? TaxationsysMappingEnum.CHN : taxationsys;
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_BASE_INFO_FILED,"TaxcMainMService", "queryTaxcMainByOrgNums", orgNums, taxationsys.getId());
    }
    /**
     * 使用到达维度
     */
    public static TaxResult<List<DynamicObject>> queryTaxcMainByOrgNums(List<String> orgNums, Long taxationsysId){
        // Null id defaults to CHN, so passing null matches the one-argument batch overload below.
        taxationsysId = taxationsysId == null ? TaxationsysMappingEnum.CHN.getId() : taxationsysId;
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_BASE_INFO_FILED,"TaxcMainMService", "queryTaxcMainByOrgNums", orgNums, taxationsysId);
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainByOrgNums(List<String> orgNums){
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_BASE_INFO_FILED,"TaxcMainMService", "queryTaxcMainByOrgNums", orgNums, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<DynamicObject> queryTaxcMainByUnifiedsocialCode(String unifiedsocialcode){
        // Unified social credit code lookup with CHN; the following overloads add the same
        // null-to-CHN defaulting as the org-number ones.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_BASE_INFO_FILED,"TaxcMainMService", "queryTaxcMainByUnifiedsocialCode", unifiedsocialcode, TaxationsysMappingEnum.CHN.getId());
    }

    /**
     * @deprecated 请改用taxationsysId入参的方法
     */
    @Deprecated
    public static TaxResult<DynamicObject> queryTaxcMainByUnifiedsocialCode(String unifiedsocialcode, TaxationsysMappingEnum taxationsys){
        // Null enum becomes CHN before getId is read.
        taxationsys = taxationsys == null ? TaxationsysMappingEnum.CHN : taxationsys;
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_BASE_INFO_FILED,"TaxcMainMService", "queryTaxcMainByUnifiedsocialCode", unifiedsocialcode, taxationsys.getId());
    }
    /**
     * 使用到达维度
     */
    public static TaxResult<DynamicObject> queryTaxcMainByUnifiedsocialCode(String unifiedsocialcode, Long taxationsysId){
        // Null id becomes the CHN id before the remote call.
        taxationsysId = taxationsysId == null ? TaxationsysMappingEnum.CHN.getId() : taxationsysId;
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_BASE_INFO_FILED,"TaxcMainMService", "queryTaxcMainByUnifiedsocialCode", unifiedsocialcode, taxationsysId);
    }
    public static TaxResult<List<DynamicObject>> queryTaxcMainByUnifiedsocialCodes(List<String> unifiedsocialcodes){
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_BASE_INFO_FILED,"TaxcMainMService", "queryTaxcMainByUnifiedsocialCodes", unifiedsocialcodes, TaxationsysMappingEnum.CHN.getId());
    }
    public static TaxResult<DynamicObject> queryTaxcMainByUnifiedsocialCodeAndTrasAndIsTaxpayer(String unifiedsocialcode){
        // Calls the remote queryTaxcMainByUnifiedsocialCodeAndTras; the taxpayer part of this
        // helper's name is not sent as an argument, so any taxpayer restriction is up to that
        // remote method.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_BASE_INFO_FILED,"TaxcMainMService", "queryTaxcMainByUnifiedsocialCodeAndTras", unifiedsocialcode, TaxationsysMappingEnum.CHN.getId());
    }
    public static TaxResult<List<DynamicObject>> queryTaxcMainByUnifiedsocialCodesAndTrasAndIsTaxpayer(List<String> unifiedsocialcodes){
        // Batch form calling queryTaxcMainByUnifiedsocialCodesAndTras, again with no separate
        // taxpayer argument.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_BASE_INFO_FILED,"TaxcMainMService", "queryTaxcMainByUnifiedsocialCodesAndTras", unifiedsocialcodes, TaxationsysMappingEnum.CHN.getId());
    }
    public static TaxResult<List<DynamicObject>> queryTaxcMainByIsTaxpayer(){
        // Takes no key at all: only the CHN id is sent, so the result covers whatever the remote
        // method returns for that taxation system.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_BASE_INFO_FILED,"TaxcMainMService", "queryTaxcMainByIsTaxpayer", TaxationsysMappingEnum.CHN.getId());
    }
    public static TaxResult<List<DynamicObject>> queryTaxcMain(){
        // Unfiltered listing for CHN, using the same base-info fields.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_BASE_INFO_FILED,"TaxcMainMService", "queryTaxcMain" , TaxationsysMappingEnum.CHN.getId());
    }
    public static TaxResult<List<DynamicObject>> queryTaxcMainByOrgIdsAndTaxpayer(List<Long> orgIds){
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_BASE_INFO_FILED,"TaxcMainMService", "queryTaxcMainByOrgIdsAndTaxpayer", orgIds, TaxationsysMappingEnum.CHN.getId());
    }
    public static TaxResult<List<DynamicObject>> queryTaxcMainByOrgIdsWithNoStatus(List<Long> orgIds, Long taxationsysId){
        // The caller's taxationsysId is forwarded without a CHN default, null included.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_BASE_INFO_FILED,"TaxcMainMService", "queryTaxcMainByOrgIdsWithNoStatus", orgIds, taxationsysId);
    }
    public static TaxResult<List<Long>> queryTaxOfficeIdByOrgId(List<Long> orgIds){
        // Plain-value queries from here use invokeTaxcTctbService with Long.class as the element
        // type while the declared payload is List<Long>.
        return invokeTaxcTctbService(Long.class,"TaxcMainMService", "queryTaxOfficeIdByOrgId", orgIds, TaxationsysMappingEnum.CHN.getId());
    }
    public static TaxResult<List<Long>> queryTaxcMainOrgIdByOrgAttrIds(List<Long> orgAttrIds){
        return invokeTaxcTctbService(Long.class,"TaxcMainMService", "queryTaxcMainOrgIdByOrgAttrIds", orgAttrIds, TaxationsysMappingEnum.CHN.getId());
    }
    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByOrgIdsAndOrgAttrIds(List<Long> orgIds, List<Long> orgAttrIds){
        // Both lists are sent positionally, orgIds before orgAttrIds, ahead of the CHN id;
        // swapping them changes the query.
        return invokeTaxcTctbService(Long.class,"TaxcMainMService", "queryTaxcMainOrgIdsByOrgIdsAndOrgAttrIds", orgIds, orgAttrIds, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<List<Long>> queryTaxcMainIdByOrgIds(List<Long> orgIds){
        return invokeTaxcTctbService(Long.class,"TaxcMainMService", "queryTaxcMainIdByOrgIds", orgIds, TaxationsysMappingEnum.CHN.getId());
    }
    public static TaxResult<List<Long>> queryTaxOfficeIdByOrgNums(List<String> orgNums){
        return invokeTaxcTctbService(Long.class,"TaxcMainMService", "queryTaxOfficeIdByOrgNums", orgNums, TaxationsysMappingEnum.CHN.getId());
    }
    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByUnifiedsocialCodes(List<String> unifiedsocialcodes){
        return invokeTaxcTctbService(Long.class,"TaxcMainMService", "queryTaxcMainOrgIdsByUnifiedsocialCodes", unifiedsocialcodes, TaxationsysMappingEnum.CHN.getId());
    }
    /**
     * Takes no key; only the CHN id is sent.
     */
    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByFinancialStatementAndIsTaxpayer(){
        return invokeTaxcTctbService(Long.class,"TaxcMainMService", "queryTaxcMainOrgIdsByFinancialStatementAndIsTaxpayer", TaxationsysMappingEnum.CHN.getId());
    }
    public static TaxResult<List<Long>> queryTaxcMainOrgIdByOrgIdAndIsTaxpayer(List<Long> orgIds){
        return invokeTaxcTctbService(Long.class,"TaxcMainMService", "queryTaxcMainOrgIdByOrgIdAndIsTaxpayer", orgIds, TaxationsysMappingEnum.CHN.getId());
    }
    public static TaxResult<List<Long>> queryTaxcMainByOrgIdsAndIsTaxpayerAndIsYbnsr(List<Long> orgIds){
        // Uses TAXC_MAIN_CARD_FILED rather than the base-info list, and these records are the only
        // input to queryTaxcMainByIsYbnsr below, so that field list must hold whatever the filter
        // reads.
        TaxResult<List<DynamicObject>> taxResult = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_CARD_FILED,"TaxcMainMService", "queryTaxcMainByOrgIdsAndIsTaxpayer", orgIds, TaxationsysMappingEnum.CHN.getId());
        if (taxResult.isSuccess()&&CollectionUtils.isNotEmpty(taxResult.getData())) {
            // queryTaxcMainByIsYbnsr turns the fetched records into the List<Long> that becomes
            // the payload.
            return ServiceInvokeUtils.buildTaxResult(Long.class,queryTaxcMainByIsYbnsr(taxResult.getData()));
        }else {
            // A success with an empty list also ends here, with null as the fallback payload
            // rather than an empty list.
            return ServiceInvokeUtils.createTaxResult(Long.class, returnResultHandler(taxResult.isSuccess(), taxResult.getCode(),taxResult .getMessage(), null));
        }

    }
    public static TaxResult<List<Long>> queryTaxcMainOrgIdByOrgIds(List<Long> orgIds){
        return invokeTaxcTctbService(Long.class,"TaxcMainMService", "queryTaxcMainOrgIdByOrgIds", orgIds, TaxationsysMappingEnum.CHN.getId());
    }
    public static TaxResult<List<Long>> queryTaxcMainOrgIds(){
        return invokeTaxcTctbService(Long.class,"TaxcMainMService", "queryTaxcMainOrgIds", TaxationsysMappingEnum.CHN.getId());
    }
    public static TaxResult<List<Long>> queryTaxcMainOrgIdByIsTaxpayer(){
        // Overloads of this query differ only in what follows the method name: the CHN id, a
        // caller id, or a caller id plus isIncludeTaxationsys.
        return invokeTaxcTctbService(Long.class,"TaxcMainMService", "queryTaxcMainOrgIdByIsTaxpayer", TaxationsysMappingEnum.CHN.getId());
    }
    public static TaxResult<List<Long>> queryTaxcMainOrgIdByIsTaxpayer(Long taxationsysId){
        // The caller's id is forwarded with no null check or CHN default.
        return invokeTaxcTctbService(Long.class,"TaxcMainMService", "queryTaxcMainOrgIdByIsTaxpayer", taxationsysId);
    }
    public static TaxResult<List<Long>> queryTaxcMainOrgIdByIsTaxpayer(Long taxationsysId, boolean isIncludeTaxationsys){
        return invokeTaxcTctbService(Long.class,"TaxcMainMService", "queryTaxcMainOrgIdByIsTaxpayer", taxationsysId, isIncludeTaxationsys);
    }
    public static TaxResult<List<Long>> queryTaxcMainOrgIdByOrgIdsAndIsTaxpayer(List<Long> orgIds, Long taxationsysId, boolean isIncludeTaxationsys){
        // orgIds, taxationsysId and isIncludeTaxationsys go in that order; no default is applied
        // to any of them.
        return invokeTaxcTctbService(Long.class,"TaxcMainMService", "queryTaxcMainOrgIdByOrgIdsAndIsTaxpayer", orgIds, taxationsysId, isIncludeTaxationsys);
    }
    public static TaxResult<List<Long>> queryTaxcMainOrgIds(Long taxationsysId){
        // Caller-supplied taxation system; null is not replaced.
        return invokeTaxcTctbService(Long.class,"TaxcMainMService", "queryTaxcMainOrgIds", taxationsysId);
    }
    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByIsTaxpayerForHws(Long taxationsysId, Long categoryId){
        // Boolean.TRUE is fixed as the third argument, the same flag the other Hws-named queries
        // send.
        return invokeTaxcTctbService(Long.class,"TaxcMainMService", "queryTaxcMainOrgIdsByIsTaxpayerForHws",taxationsysId, categoryId, Boolean.TRUE);
    }
    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByTaxpayer(){
        return invokeTaxcTctbService(Long.class,"TaxcMainMService", "queryTaxcMainOrgIdsByTaxpayer", TaxationsysMappingEnum.CHN.getId());
    }
    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByOrgIdsForZzs(List<Long> orgIds){
        // Calls the same remote queryTaxcMainZzsByOrgId as queryTaxcMainZzsByOrgId below, but
        // keeps only ids from the records.
        TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_CARD_FILED,"TaxcMainMService", "queryTaxcMainZzsByOrgId", orgIds, TaxationsysMappingEnum.CHN.getId());
        if (result.isSuccess()&&CollectionUtils.isNotEmpty(result.getData())) {
            List<DynamicObject> data = result.getData();
            // dyoToLong is handed the records as an array (new DynamicObject[0] lets toArray size
            // it) and the taxorg field name, and its Long list becomes the payload.
            return ServiceInvokeUtils.buildTaxResult(Long.class, DyoToDtoUtils.dyoToLong(data.toArray(new DynamicObject[0]), "taxorg"));
        }else{
            // Failure or an empty list gives null as fallback payload.
            return ServiceInvokeUtils.createTaxResult(Long.class, returnResultHandler(result.isSuccess(), result.getCode(),result .getMessage(), null));
        }
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainSzysByOrgId(List<Long> orgIds){
        // Card fields are fetched so that the category step below has the fields it works on.
        TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_CARD_FILED,"TaxcMainMService", "queryTaxcMainSzysByOrgId", orgIds, TaxationsysMappingEnum.CHN.getId());
        if (result.isSuccess()&&CollectionUtils.isNotEmpty(result.getData())) {
            List<DynamicObject> data = result.getData();
            // queryTaxcMainCategory gets the same list that is returned next and its return value
            // is ignored, so whatever it does to these records is what the caller receives;
            // TAXTYPE_SZYS is passed as the tax type.
            TaxcMainBusiness.queryTaxcMainCategory(data, TaxcMainConstant.TAXTYPE_SZYS);
            return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, data);
        }else{
            // On failure, or success with an empty list, the original payload (null or empty) is
            // offered as the fallback.
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, returnResultHandler(result.isSuccess(), result.getCode(),result .getMessage(), result.getData()));
        }
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainQysdsByOrgIds(List<Long> orgIds){
        // Same fetch-then-categorise pattern with TAXTYPE_QYSDS, keyed by org ids.
        TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_CARD_FILED,"TaxcMainMService", "queryTaxcMainQysdsByOrgIds", orgIds, TaxationsysMappingEnum.CHN.getId());
        if (result.isSuccess()&&CollectionUtils.isNotEmpty(result.getData())) {
            List<DynamicObject> data = result.getData();
            TaxcMainBusiness.queryTaxcMainCategory(data, TaxcMainConstant.TAXTYPE_QYSDS);
            return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, data);
        }else{
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, returnResultHandler(result.isSuccess(), result.getCode(),result .getMessage(), result.getData()));
        }
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainQysdsByOrgNums(List<String> orgNums){
        // Same as the org-id version above but keyed by organisation numbers, with the same QYSDS
        // category step.
        TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_CARD_FILED,"TaxcMainMService", "queryTaxcMainQysdsByOrgNums", orgNums, TaxationsysMappingEnum.CHN.getId());
        if (result.isSuccess()&&CollectionUtils.isNotEmpty(result.getData())) {
            List<DynamicObject> data = result.getData();
            TaxcMainBusiness.queryTaxcMainCategory(data, TaxcMainConstant.TAXTYPE_QYSDS);
            return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, data);
        }else{
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, returnResultHandler(result.isSuccess(), result.getCode(),result .getMessage(), result.getData()));
        }
    }
    public static TaxResult<List<DynamicObject>> queryTaxcMainZzsByOrgId(List<Long> orgIds){
        TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_CARD_FILED,"TaxcMainMService", "queryTaxcMainZzsByOrgId", orgIds, TaxationsysMappingEnum.CHN.getId());
        if (result.isSuccess()&&CollectionUtils.isNotEmpty(result.getData())) {
            List<DynamicObject> data = result.getData();
            // result.getData() is the same list as data, so the category step and the returned
            // payload share one list.
            TaxcMainBusiness.queryTaxcMainCategory(result.getData(), TaxcMainConstant.TAXTYPE_ZZS);
            return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, data);
        }else{
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, returnResultHandler(result.isSuccess(), result.getCode(),result .getMessage(), result.getData()));
        }
    }
    public static TaxResult<List<DynamicObject>> queryTaxcMainYhsByOrgId(List<Long> orgIds){
        // YHS uses its own field list TAXC_MAIN_CARD_FILED_YHS instead of the general card fields;
        // the field list and the TAXTYPE constant must match the same tax type.
        TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_CARD_FILED_YHS,"TaxcMainMService", "queryTaxcMainYhsByOrgId", orgIds, TaxationsysMappingEnum.CHN.getId());
        if (result.isSuccess()&&CollectionUtils.isNotEmpty(result.getData())) {
            List<DynamicObject> data = result.getData();
            TaxcMainBusiness.queryTaxcMainCategory(result.getData(), TaxcMainConstant.TAXTYPE_YHS);
            return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, data);
        }else{
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, returnResultHandler(result.isSuccess(), result.getCode(),result .getMessage(), result.getData()));
        }
    }
    public static TaxResult<List<DynamicObject>> queryTaxcMainXfsByOrgId(List<Long> orgIds){
        // XFS pairs TAXC_MAIN_CARD_FILED_XFS with TAXTYPE_XFS in the same pattern.
        TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_CARD_FILED_XFS,"TaxcMainMService", "queryTaxcMainXfsByOrgId", orgIds, TaxationsysMappingEnum.CHN.getId());
        if (result.isSuccess()&&CollectionUtils.isNotEmpty(result.getData())) {
            List<DynamicObject> data = result.getData();
            TaxcMainBusiness.queryTaxcMainCategory(result.getData(), TaxcMainConstant.TAXTYPE_XFS);
            return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, data);
        }else{
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, returnResultHandler(result.isSuccess(), result.getCode(),result .getMessage(), result.getData()));
        }
    }
    public static TaxResult<List<DynamicObject>> queryTaxcMainHjbhsByOrgId(List<Long> orgIds){
        // HJBHS pairs TAXC_MAIN_CARD_FILED_HJBHS with TAXTYPE_HJBHS.
        TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_CARD_FILED_HJBHS,"TaxcMainMService", "queryTaxcMainHjbhsByOrgId", orgIds, TaxationsysMappingEnum.CHN.getId());
        if (result.isSuccess()&&CollectionUtils.isNotEmpty(result.getData())) {
            List<DynamicObject> data = result.getData();
            TaxcMainBusiness.queryTaxcMainCategory(result.getData(), TaxcMainConstant.TAXTYPE_HJBHS);
            return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, data);
        }else{
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, returnResultHandler(result.isSuccess(), result.getCode(),result .getMessage(), result.getData()));
        }
    }
    public static TaxResult<List<DynamicObject>> queryTaxcMainQtsfByOrgId(List<Long> orgIds){
        // QTSF pairs TAXC_MAIN_CARD_FILED_QTSF with TAXTYPE_QTSF.
        TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_CARD_FILED_QTSF,"TaxcMainMService", "queryTaxcMainQtsfByOrgId", orgIds, TaxationsysMappingEnum.CHN.getId());
        if (result.isSuccess()&&CollectionUtils.isNotEmpty(result.getData())) {
            List<DynamicObject> data = result.getData();
            TaxcMainBusiness.queryTaxcMainCategory(result.getData(), TaxcMainConstant.TAXTYPE_QTSF);
            return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, data);
        }else{
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, returnResultHandler(result.isSuccess(), result.getCode(),result .getMessage(), result.getData()));
        }
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainFjsfByOrgId(List<Long> orgIds){
        // Calls the remote method named queryTaxcMainFjsfByOrgIds, plural, with the general card
        // fields.
        TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_CARD_FILED,"TaxcMainMService", "queryTaxcMainFjsfByOrgIds", orgIds, TaxationsysMappingEnum.CHN.getId());
        if (result.isSuccess()&&CollectionUtils.isNotEmpty(result.getData())) {
            List<DynamicObject> data = result.getData();
            TaxcMainBusiness.queryTaxcMainCategory(data, TaxcMainConstant.TAXTYPE_FJSF);
            return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, data);
        }else{
            // Unlike the sibling methods, the fallback is Collections.emptyList(), which is
            // immutable, so a failed call offers an empty list rather than null and callers cannot
            // add to it.
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, returnResultHandler(result.isSuccess(), result.getCode(),result .getMessage(), Collections.emptyList()));
        }
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainCategoryByOrgIdsAndTaxtype(List<Long> orgIds, String taxtype){
        // The field list is looked up from taxtype through TaxcTaxTypeFieldsMappingEnum and sent
        // to the general queryTaxcMainByOrgIds; the same taxtype string also drives the category
        // step, so both must refer to one tax type.
        TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TaxcTaxTypeFieldsMappingEnum.getFieldsByTaxType(taxtype),"TaxcMainMService", "queryTaxcMainByOrgIds", orgIds, TaxationsysMappingEnum.CHN.getId());
        if (result.isSuccess()&&CollectionUtils.isNotEmpty(result.getData())) {
            List<DynamicObject> data = result.getData();
            // Categorises in place as in the fixed-type methods, with the caller's taxtype.
            TaxcMainBusiness.queryTaxcMainCategory(data, taxtype);
            return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, data);
        }else{
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, returnResultHandler(result.isSuccess(), result.getCode(),result .getMessage(), result.getData()));
        }
    }

    public static TaxResult<List<DynamicObject>> queryBatchTaxcMainByOrgIds(List<Long> orgIds, List<Long> taxationsysIds, List<Long> categoryIds, List<Long> taxAreaIds){
        // Four filter lists are forwarded in this order with the Hws field list; no CHN default is
        // added, the taxation systems come from taxationsysIds.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_CARD_FILED_HWS,"TaxcMainMService", "queryBatchTaxcMainByOrgIds", orgIds,  taxationsysIds, categoryIds ,taxAreaIds);
    }

    public static TaxResult<String> queryTaxcMainCategoryByOrgId(Long orgId, Long taxationsysId, Long categoryId){
        // The single org id is wrapped with singletonList because the remote method takes a list;
        // taxationsysId, categoryId and a fixed true follow.
        TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_CARD_FILED_HWS,"TaxcMainMService", "queryTaxcMainCategoryByOrgId", Collections.singletonList(orgId),  taxationsysId, categoryId , true);
        if (result.isSuccess()&&CollectionUtils.isNotEmpty(result.getData())){
            // Only the first record is used even if more come back; it goes with categoryId and
            // the field name hwsdeadline to queryTaxcMainCategoryFieldForHws, whose String result
            // is the payload.
            return ServiceInvokeUtils.buildTaxResult(String.class,TaxcMainBusiness.queryTaxcMainCategoryFieldForHws(result.getData().get(0), categoryId, "hwsdeadline"));
        }else{
            // Failure or an empty list gives null as fallback.
            return ServiceInvokeUtils.createTaxResult(String.class, returnResultHandler(result.isSuccess(), result.getCode(),result .getMessage(), null));
        }
    }

    public static TaxResult<List<String>> queryHwsTaxlimitByOrgId(Long orgId, Long taxationsysId, Long categoryId, Long taxAreaId){
        // null goes in the category position of the remote call; categoryId and taxAreaId are
        // instead passed to queryTaxcMainCategoryFieldForHws on the first record.
        TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_CARD_FILED_HWS,"TaxcMainMService", "queryTaxcMainCategoryByOrgId", Collections.singletonList(orgId), taxationsysId,null,true);
        if (result.isSuccess()&&CollectionUtils.isNotEmpty(result.getData())){
            // Boolean.TRUE here takes the place of isIncludDisable in the five-argument overload,
            // so this call behaves like that one with isIncludDisable set to true.
            return ServiceInvokeUtils.buildTaxResult(String.class,TaxcMainBusiness.queryTaxcMainCategoryFieldForHws(result.getData().get(0), categoryId, taxAreaId, "hwsdeadline", Boolean.TRUE));
        }else{
            return ServiceInvokeUtils.createTaxResult(String.class, returnResultHandler(result.isSuccess(), result.getCode(),result .getMessage(), null));
        }
    }

    /**
     * 查询指定申报地点限期
     * @param isIncludDisable 是否包含停用申报地点
     */
    public static TaxResult<List<String>> queryHwsTaxlimitByOrgId(Long orgId, Long taxationsysId, Long categoryId, Long taxAreaId,boolean isIncludDisable){
        // Same remote call as the four-argument overload; only the last argument to the field
        // reader differs.
        TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_CARD_FILED_HWS,"TaxcMainMService", "queryTaxcMainCategoryByOrgId", Collections.singletonList(orgId), taxationsysId,null,true);
        if (result.isSuccess()&&CollectionUtils.isNotEmpty(result.getData())){
            // The caller's isIncludDisable is forwarded in place of the fixed TRUE.
            return ServiceInvokeUtils.buildTaxResult(String.class,TaxcMainBusiness.queryTaxcMainCategoryFieldForHws(result.getData().get(0), categoryId, taxAreaId, "hwsdeadline", isIncludDisable));
        }else{
            return ServiceInvokeUtils.createTaxResult(String.class, returnResultHandler(result.isSuccess(), result.getCode(),result .getMessage(), null));
        }
    }

    public static TaxResult<DynamicObject> queryHwsCategoryByOrgId(Long orgId, Long taxationsysId){
        // Same request as the limit queries: one org, null category, fixed true.
        TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_CARD_FILED_HWS,"TaxcMainMService", "queryTaxcMainCategoryByOrgId", Collections.singletonList(orgId), taxationsysId,null,true);
        if (result.isSuccess()&&CollectionUtils.isNotEmpty(result.getData())){
            // Only the first returned record is kept.
            DynamicObject data = result.getData().get(0);
            // queryCategoryForHws gets no category and FALSE; its return value is dropped and this
            // same object is returned, so any changes it makes to data reach the caller.
            TaxcMainBusiness.queryCategoryForHws(data, null, Boolean.FALSE);
            return ServiceInvokeUtils.buildTaxResult(DynamicObject.class,data);
        }else{
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, returnResultHandler(result.isSuccess(), result.getCode(),result .getMessage(), null));
        }
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainCategoryByOrgIdsAndIsTaxpayerForHws(List<Long> orgIds, Long taxationsysId, Long categoryId){
        // Same field list and trailing Boolean.TRUE as the Hws org-id query above, but the records
        // are returned without any post-processing.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_CARD_FILED_HWS,"TaxcMainMService", "queryTaxcMainCategoryByOrgIdsAndIsTaxpayerForHws", orgIds,  taxationsysId, categoryId ,Boolean.TRUE);
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainAndCategoryByOrgIdsAndTaxtype(List<Long> orgIds, String taxtype){
        // The remote queryTaxcMainCategoryByOrgIdsAndTaxtype takes taxtype between orgIds and the
        // CHN id, and the general card fields are requested.
        TaxResult<List<DynamicObject>> result = ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(ENTITYNAME, TAXC_MAIN_CARD_FILED,"TaxcMainMService", "queryTaxcMainCategoryByOrgIdsAndTaxtype", orgIds, taxtype, TaxationsysMappingEnum.CHN.getId());
        if (result.isSuccess()&&CollectionUtils.isNotEmpty(result.getData())){
            List<DynamicObject> data = result.getData();
            // The same taxtype is used again for the local category step.
            TaxcMainBusiness.queryTaxcMainCategory(data, taxtype);
            return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, data);
        }else{
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, returnResultHandler(result.isSuccess(), result.getCode(),result .getMessage(), result.getData()));
        }
    }

    public static TaxResult<Boolean> isTaxcMainZzsEnableByOrgId(long orgId){
        // Takes a primitive long, so a null id cannot be passed; it is boxed when forwarded, while
        // the other enable checks take Long and accept null.
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class,"TaxcMainMService", "isTaxcMainZzsEnableByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }
    public static TaxResult<Boolean> queryTaxcMainZzsTaxpayerTypeByOrgId(Long orgId){
        // Returns the remote answer as a Boolean together with the CHN id, like the enable checks.
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class,"TaxcMainMService", "queryTaxcMainZzsTaxpayerTypeByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<Boolean> isTaxcMainQysdsEnableByOrgId(Long orgId){
        // Each enable check below sends one org id and the CHN id to its own remote method and
        // returns that method's Boolean.
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class,"TaxcMainMService", "isTaxcMainQysdsEnableByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<Boolean> isTaxcMainSzysEnableByOrgId(Long orgId){
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class,"TaxcMainMService", "isTaxcMainSzysEnableByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<Boolean> isTaxcMainXfsEnableByOrgId(Long orgId){
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class,"TaxcMainMService", "isTaxcMainXfsEnableByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }
    public static TaxResult<Boolean> isTaxcMainHjbhsEnableByOrgId(Long orgId){
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class,"TaxcMainMService", "isTaxcMainHjbhsEnableByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }
    public static TaxResult<Boolean> isTaxcMainYhsEnableByOrgId(Long orgId){
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class,"TaxcMainMService", "isTaxcMainYhsEnableByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }
    public static TaxResult<Boolean> isTaxcMainFcsEnableByOrgId(Long orgId){
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class,"TaxcMainMService", "isTaxcMainFcsEnableByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }
    public static TaxResult<Boolean> isTaxcMainFjsfEnableByOrgId(Long orgId){
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class,"TaxcMainMService", "isTaxcMainFjsfEnableByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }
    public static TaxResult<Boolean> isTaxcMainQtsfEnableByOrgId(Long orgId){
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class,"TaxcMainMService", "isTaxcMainQtsfEnableByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }
    public static TaxResult<Boolean> isTaxcMainTdzzsEnableByOrgId(Long orgId){
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class,"TaxcMainMService", "isTaxcMainTdzzsEnableByOrgId", orgId, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<Map<Long, Map<String, Boolean>>> isTaxcMainCategoryEnableByOrgIds(List<Long> orgIds){
        // The payload maps each org id to a map of String keys to Boolean values; Boolean.class is
        // what invokeTaxcTctbService is given for it.
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class,"TaxcMainMService", "isTaxcMainCategoryEnableByOrgIds", orgIds, TaxationsysMappingEnum.CHN.getId());
    }

    public static TaxResult<Map<String, String>> checkTaxPayersMustInput(List<Long> orgIds, Long taxationsysId ){
        // Map.class is passed as the type and the caller's taxationsysId is forwarded without a
        // CHN default.
        return ServiceInvokeUtils.invokeTaxcTctbService(Map.class,"TaxcMainMService", "checkTaxPayersMustInput", orgIds, taxationsysId);
    }

    public static TaxResult<DynamicObjectCollection> queryTaxcMainByCustomFilter(List<Long> orgIds, Long taxationsysId, String selectFields, QFilter[] customFilters, String orderBy){
        // Runs locally through TaxcMainBusiness with the caller's select fields, filters and
        // ordering; no remote service is involved.
        DynamicObjectCollection result = TaxcMainBusiness.queryTaxcMainByCustomFilter(orgIds, taxationsysId, selectFields, customFilters, orderBy);
        // Whatever the local query returns is wrapped as the payload.
        return ServiceInvokeUtils.buildTaxResult(DynamicObjectCollection.class, result);
    }


    public static TaxResult<DynamicObject> queryTaxVerByOrgId(Long orgId, String tax, Date date) {
        // Targets a different entity and field list from TctbTaxVerNormalConstant and the remote
        // getTaxVer method; orgId, tax and date are sent in that order and no taxation system id
        // is appended.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(TctbTaxVerNormalConstant.ENTITYNAME, TctbTaxVerNormalConstant.QueryFiled,"TaxcMainMService", "getTaxVer", orgId,tax,date);
    }
}
