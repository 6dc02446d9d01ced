/*
 * Wraps remote calls to TaxcOrgGroupMService through ServiceInvokeUtils, passing each method's
 * arguments in order to the remote method of the same name. Two methods return the remote Boolean
 * answer as is. Three ask the invoke helper for records of OrgGroupConstant.ENTITYNAME with the
 * QueryFiled properties. The other six take a two-step path: the remote call returns a map of id
 * lists, TaxcOrgGroupBusiness.queryOrgGroup loads the records from that map, and buildTaxResult
 * wraps the collection. The class holds no fields, so calls do not depend on each other's order.
 */
package kd.taxc.bdtaxr.common.helper.tctb.orggroup;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.taxc.bdtaxr.business.taxcorggroup.TaxcOrgGroupBusiness;
import kd.taxc.bdtaxr.common.constant.tctb.OrgGroupConstant;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;
import kd.taxc.bdtaxr.common.utils.ServiceResultUtils;

public class TaxcOrgGroupDataServiceHelper {

    /**
     * Sends orgId, taxType, summaryway, both dates and status to the remote isFzjg, and returns
     * its Boolean result without checking arguments for null here.
     */
    public static TaxResult<Boolean> isFzjg(Long orgId, String taxType, String summaryway, Date effectdate, Date invaliddate, String status) {
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class, "TaxcOrgGroupMService", "isFzjg", orgId, taxType, summaryway, effectdate, invaliddate, status);
    }

	/**
	 * Has the same shape as isFzjg, except that a declaration value takes the place of summaryway
	 * in the arguments.
	 */
	public static TaxResult<Boolean> checkOrgDeclaration(Long orgId, String taxType, String declaration, Date effectdate, Date invaliddate, String status) {
		return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class, "TaxcOrgGroupMService", "checkOrgDeclaration", orgId, taxType, declaration, effectdate, invaliddate, status);
	}

    /**
     * The remote side reduces the org, summary org type, validity window and status to a map of id
     * lists, and the records are then loaded locally.
     */
    public static TaxResult<DynamicObjectCollection> queryOrgGroupByOrgIdAndSummaryorgtypeWithValidDate(Long orgId, String summaryorgtype, Date effectdate, Date invaliddate, String status) {
        TaxResult<Map<String, List<Long>>> result = ServiceInvokeUtils.invokeTaxcTctbService(Map.class, "TaxcOrgGroupMService", "queryOrgGroupByOrgIdAndSummaryorgtypeWithValidDate", orgId, summaryorgtype, effectdate, invaliddate, status);
        // On failure, the remote code, message and data go through returnResultHandler and are
        // returned at once, so queryOrgGroup never gets a map from a failed call.
        if(!result.isSuccess()){
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
        }
        // getData() is read only after the success check, and the collection is then wrapped by
        // buildTaxResult.
        DynamicObjectCollection objs = TaxcOrgGroupBusiness.queryOrgGroup(result.getData());
        return ServiceInvokeUtils.buildTaxResult(DynamicObjectCollection.class, objs);
    }

	/**
	 * Takes the same two-step path. Here declaration comes before taxType in the remote arguments,
	 * which is the reverse of checkOrgDeclaration.
	 */
	public static TaxResult<DynamicObjectCollection> queryOrgGroupByDeclaration(Long orgId, String declaration, String taxType, String status) {
        TaxResult<Map<String, List<Long>>> result = ServiceInvokeUtils.invokeTaxcTctbService(Map.class, "TaxcOrgGroupMService", "queryOrgGroupByDeclaration", orgId, declaration, taxType, status);
        if(!result.isSuccess()){
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
        }
        DynamicObjectCollection objs = TaxcOrgGroupBusiness.queryOrgGroup(result.getData());
        return ServiceInvokeUtils.buildTaxResult(DynamicObjectCollection.class, objs);
	}

	/**
	 * Takes the same two-step path. It sends no orgId, so the filter is only tax type, validity
	 * window and status.
	 */
	public static TaxResult<DynamicObjectCollection> queryOrgGroupByTaxTypeWithValidDate(String taxType, Date effectdate, Date invaliddate, String status) {
        TaxResult<Map<String, List<Long>>> result = ServiceInvokeUtils.invokeTaxcTctbService(Map.class, "TaxcOrgGroupMService", "queryOrgGroupByTaxTypeWithValidDate", taxType, effectdate, invaliddate, status);
        if(!result.isSuccess()){
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
        }
        DynamicObjectCollection objs = TaxcOrgGroupBusiness.queryOrgGroup(result.getData());
        return ServiceInvokeUtils.buildTaxResult(DynamicObjectCollection.class, objs);
	}

	/**
	 * queryOrgGroupByNumber and queryOrgGroupByIds read the same OrgGroupConstant.QueryFiled, so
	 * every caller sees the same properties, including orgrow and entryentity rows.
	 */
	public static TaxResult<List<DynamicObject>> queryOrgGroupByOrgIds(List<Long> orgIds) {
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(OrgGroupConstant.ENTITYNAME, OrgGroupConstant.QueryFiled, "TaxcOrgGroupMService", "queryOrgGroupByOrgIds", orgIds);
    }

    /**
     * Returns one DynamicObject rather than a list, found by the given number.
     */
    public static TaxResult<DynamicObject> queryOrgGroupByNumber(String number) {
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(OrgGroupConstant.ENTITYNAME, OrgGroupConstant.QueryFiled, "TaxcOrgGroupMService", "queryOrgGroupByNumber", number);
    }

    /**
     * Takes the same two-step path. The remote filter combines orgId and taxType with the validity
     * window and status.
     */
    public static TaxResult<DynamicObjectCollection> queryOrgGroupByOrgIdAndTaxTypeWithValidDate(Long orgId, String taxType, Date effectdate, Date invaliddate, String status) {
        TaxResult<Map<String, List<Long>>> result = ServiceInvokeUtils.invokeTaxcTctbService(Map.class, "TaxcOrgGroupMService", "queryOrgGroupByOrgIdAndTaxTypeWithValidDate", orgId, taxType, effectdate, invaliddate, status);
        if(!result.isSuccess()){
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
        }
        DynamicObjectCollection objs = TaxcOrgGroupBusiness.queryOrgGroup(result.getData());
        return ServiceInvokeUtils.buildTaxResult(DynamicObjectCollection.class, objs);
	}

	/**
	 * Takes the same two-step path. The filter leaves out tax type and sends only orgId, both
	 * dates and status.
	 */
	public static TaxResult<DynamicObjectCollection> queryOrgGroupByOrgIdWithValidDate(Long orgId, Date effectdate, Date invaliddate, String status) {
		TaxResult<Map<String, List<Long>>> result = ServiceInvokeUtils.invokeTaxcTctbService(Map.class, "TaxcOrgGroupMService", "queryOrgGroupByOrgIdWithValidDate", orgId, effectdate, invaliddate, status);
		if(!result.isSuccess()){
			return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
		}
		DynamicObjectCollection objs = TaxcOrgGroupBusiness.queryOrgGroup(result.getData());
		return ServiceInvokeUtils.buildTaxResult(DynamicObjectCollection.class, objs);
	}

	/**
	 * Takes the same two-step path with a list of ids plus a declaration. This call sends no date
	 * or status filter.
	 */
	public static TaxResult<DynamicObjectCollection> queryOrgGroupByIdsAndDeclaration(List<Long> ids, String declaration) {
		TaxResult<Map<String, List<Long>>> result = ServiceInvokeUtils.invokeTaxcTctbService(Map.class, "TaxcOrgGroupMService", "queryOrgGroupByIdsAndDeclaration", ids, declaration);
		if(!result.isSuccess()){
			return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
		}
		DynamicObjectCollection objs = TaxcOrgGroupBusiness.queryOrgGroup(result.getData());
		return ServiceInvokeUtils.buildTaxResult(DynamicObjectCollection.class, objs);
	}

	/**
	 * Unlike queryOrgGroupByIdsAndDeclaration, this method sends status and returns entity records
	 * straight from the invoke helper, without the local queryOrgGroup step.
	 */
	public static TaxResult<List<DynamicObject>> queryOrgGroupByIds(List<Long> ids, String status) {
		return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(OrgGroupConstant.ENTITYNAME, OrgGroupConstant.QueryFiled, "TaxcOrgGroupMService", "queryOrgGroupByIds", ids, status);
	}
    
}
