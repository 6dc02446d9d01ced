/*
 * Offers static entry points that combine taxpayer-entity lookups with tax-authority data and run
 * platform operations on three entities. The query methods call other data service helpers, pick
 * fields from the returned records and rewrap the outcome with ServiceInvokeUtils.buildTaxResult,
 * falling back to 0 or null data when nothing is found. The three operation methods share one
 * pattern: they copy parameters into an OperateOption, call OperationServiceHelper.executeOperate
 * on a fixed entity and map the outcome onto TaxcErrorCode's success or failure code. No state is
 * kept between calls.
 */
package kd.taxc.bdtaxr.common.helper;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.taxc.bdtaxr.business.TaxcCombineBusinessDataBusiness;
import kd.taxc.bdtaxr.business.taxcmain.TaxcMainBusiness;
import kd.taxc.bdtaxr.common.constant.tctb.OrgMappingRelationConstant;
import kd.taxc.bdtaxr.common.constant.tctb.TaxcMainConstant;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.errorcode.TaxcErrorCode;
import kd.taxc.bdtaxr.common.helper.bastax.taxcorgan.TaxcOrganDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

import org.apache.commons.collections.CollectionUtils;

public class TaxcCombineBusinessDataServiceHelper {

	/**
	 * 根据拓展字段编码加载纳税主体信息
	 * @param taxcExtendParamNumbers 拓展字段编码
	 * @return 结果
	 */
	public static TaxResult<List<DynamicObject>> loadExtentByTaxcCodeNumbers(List<String> taxcExtendParamNumbers) {
		// Pure pass-through: any filtering and wrapping happen in TaxcCombineBusinessDataBusiness.
		return TaxcCombineBusinessDataBusiness.loadExtentByTaxcCodeNumbers(taxcExtendParamNumbers);
	}
	
	/**
	 * 根据财务组织ID查询所属税务机关的一级税务机关ID，查不到时返回0
	 * @param orgId 财务组织ID
	 * @return 结果
	 */
	public static TaxResult<Long> queryTopTaxauthorityByOrgId(Long orgId) {
		 TaxResult<DynamicObject> taxResult =  TaxcMainDataServiceHelper.queryTaxcMainByOrgId(orgId);
		 // A null wrapper and a wrapper with null data both mean no taxpayer record for the
		 // organization, and both lead to the 0 fallback below.
		 if (taxResult != null && taxResult.getData() != null) {
			 // Reads the referenced tax office's id through the property path taxoffice.id and
			 // returns the organ helper's TaxResult unchanged.
			 Long id = taxResult.getData().getLong("taxoffice.id");
			return TaxcOrganDataServiceHelper.getOneLevelTaxcOrganIdById(id);
		 }
		 // The not-found case is reported as data 0L rather than null, as the method's comment
		 // states.
		 return ServiceInvokeUtils.buildTaxResult(Long.class, 0L);
	}
	
	/**
	 * 根据财务组织ID查询纳税主体的税制体系ID
	 * @param orgIds 财务组织ID
	 * @return 结果
	 */
	public static TaxResult<List<Long>> queryTaxcMaintaxationsysIdsByOrgIds(List<Long> orgIds) {
		 TaxResult<List<DynamicObject>> taxResult =  TaxcMainDataServiceHelper.queryTaxcMainByOrgIdsAndIsTaxpayer(orgIds,null);
		 // An empty list is treated like a missing one, so extraction runs only when at least one
		 // record came back.
		 if (taxResult != null && CollectionUtils.isNotEmpty(taxResult.getData())) {
			return ServiceInvokeUtils.buildTaxResult(Long.class,TaxcMainBusiness.getTaxationsysIds(taxResult.getData()));
		 }
		 // Unlike queryTopTaxauthorityByOrgId, the not-found case here carries null data, not an
		 // empty list or 0.
		 return ServiceInvokeUtils.buildTaxResult(Long.class, null);
	}
	
	/**
	 * 纳税主体操作
	 *
	 * @param ids 纳税主体ID
	 * @param operationKey 操作编码
	 * @param params 操作参数
	 * @return 操作结果
	 */
	public static TaxResult<OperationResult> taxMainOperation(List<Long> ids, String operationKey ,
															  Map<String, String> params) {
		// Each params entry becomes an operation variable with the same key and value. A null map
		// adds none.
		OperateOption operateOption = OperateOption.create();
		if (params!=null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				operateOption.setVariableValue(entry.getKey(), entry.getValue());
			}
		}
		// ids must not be null, because toArray is called on it directly. Its elements are passed
		// as the array of records to operate on.
		OperationResult result = OperationServiceHelper.executeOperate(operationKey, TaxcMainConstant.ENTITYNAME, ids.toArray(),
				operateOption);
		// Only isSuccess decides the outcome. Success gives TRUE with "000000" and any failure
		// gives FALSE with "-1". Both branches pass back the result's own message and the full
		// OperationResult.
		if (result.isSuccess()) {
			return ServiceInvokeUtils.buildTaxResult(OperationResult.class, Boolean.TRUE,
					TaxcErrorCode.TAXC_SUCCESS_CODE.getCode(), result.getMessage(), result);
		} else {
			return ServiceInvokeUtils.buildTaxResult(OperationResult.class, Boolean.FALSE,
					TaxcErrorCode.TAXC_FAILED_CODE.getCode(), result.getMessage(), result);
		}
	}

	/**
	 * 组织映射关系操作
	 *
	 * @param ids 映射关系ID
	 * @param operationKey 操作编码
	 * @param params 操作参数
	 * @return 操作结果
	 */
	public static TaxResult<OperationResult> taxOrgMappingOperation(List<Long> ids, String operationKey ,
																	Map<String, String> params) {
		// Same steps as taxMainOperation, aimed at the entity named by
		// OrgMappingRelationConstant.ENTITYNAME.
		OperateOption operateOption = OperateOption.create();
		if (params!=null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				operateOption.setVariableValue(entry.getKey(), entry.getValue());
			}
		}
		OperationResult result = OperationServiceHelper.executeOperate(operationKey, OrgMappingRelationConstant.ENTITYNAME, ids.toArray(),
				operateOption);
		if (result.isSuccess()) {
			return ServiceInvokeUtils.buildTaxResult(OperationResult.class,Boolean.TRUE,
					TaxcErrorCode.TAXC_SUCCESS_CODE.getCode(),result.getMessage(), result);
		} else {
			return ServiceInvokeUtils.buildTaxResult(OperationResult.class,Boolean.FALSE,
					TaxcErrorCode.TAXC_FAILED_CODE.getCode(),result.getMessage(), result);
		}
	}

	public static TaxResult<OperationResult> taxcParamApplyOperation(List<Long> ids, String operationKey ,
																	 Map<String, String> params){
		OperateOption operateOption = OperateOption.create();
		if (params!=null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				operateOption.setVariableValue(entry.getKey(), entry.getValue());
			}
		}

		// The entity name is the literal tctb_param_apply rather than a constant. Otherwise this
		// mirrors taxMainOperation, including the success and failure mapping.
		OperationResult result = OperationServiceHelper.executeOperate(operationKey, "tctb_param_apply", ids.toArray(),
				operateOption);
		if (result.isSuccess()) {
			return ServiceInvokeUtils.buildTaxResult(OperationResult.class,Boolean.TRUE,
					TaxcErrorCode.TAXC_SUCCESS_CODE.getCode(),result.getMessage(), result);
		} else {
			return ServiceInvokeUtils.buildTaxResult(OperationResult.class,Boolean.FALSE,
					TaxcErrorCode.TAXC_FAILED_CODE.getCode(),result.getMessage(), result);
		}
	}
}
