/*
 * Wraps calls to the remote "TaxOrgMappingService" through ServiceInvokeUtils, which hands each
 * answer back in a TaxResult. Most methods forward their arguments unchanged and return the
 * service's answer as typed data or as DynamicObject lists built from an entity name and field
 * list. getOrgMappingByOrgIdAndCategoryIdAndGroup works in two steps: the service returns ids
 * grouped in a map, then a local query loads the matching mapping rows. The methods are static and
 * share no state, so they can be called in any order.
 */
package kd.taxc.bdtaxr.common.helper.tctb.orgmapping;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.taxc.bdtaxr.business.TaxcDataQueryBusiness;
import kd.taxc.bdtaxr.common.constant.tctb.OrgMappingRelationConstant;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;
import kd.taxc.bdtaxr.common.utils.ServiceResultUtils;

public class TaxcOrgMappingDataServiceHelper {

    public static TaxResult<Map<String, Object>> getDataSourceMappingListByTaxorg(Long dataSourceOrgId, List<Long> taxorgs, Date startDate,
                                                                                  Date enddate) {
        // The arguments go to the remote method in this order: one data-source org, a list of tax
        // orgs, then the date range.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithData(Map.class, "TaxOrgMappingService",
                "getDataSourceMappingListByTaxorg", dataSourceOrgId, taxorgs, startDate,
                enddate);
    }

    public static TaxResult<Map<Long, Map<String, Object>>> getDataSourceMappingList(List<Long> dataSourceOrgId, Long taxorgs,
                                                                                   Date startDate, Date endate, Long category){
        // This is the reverse of the method above: a list of data-source orgs against a single tax
        // org, plus a category, with results keyed by a Long id.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithData(Map.class, "TaxOrgMappingService",
                "getDataSourceMappingList", dataSourceOrgId, taxorgs, startDate,
                endate,category);
    }

    public static TaxResult<List<DynamicObject>> getOrgMappingByOrgIds(List<Long> orgIds){
        // The field list OrgMappingRelationConstant.QueryFiled is also used by the local query in
        // the group lookup, so changing it changes the rows of both methods.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj(OrgMappingRelationConstant.ENTITYNAME, OrgMappingRelationConstant.QueryFiled,
                "TaxOrgMappingService", "getOrgMappingByOrgIds",
                orgIds);
    }

    public static TaxResult<Map<String,List<Map<String,Object>>>> getOrgMappingByOrgIdAndCategoryId(Long orgId, Long categoryId, Date startDate, Date endDate){
        // The service returns string keys, each mapped to a list of row maps, and no
        // DynamicObjects are built from them.
        return ServiceInvokeUtils.invokeTaxcTctbService(Map.class, "TaxOrgMappingService",
                "getOrgMappingByOrgIdAndCategoryId", orgId, categoryId, startDate, endDate);
    }

    public static TaxResult<DynamicObjectCollection> getOrgMappingByOrgIdAndCategoryIdAndGroup(Long orgId, Long categoryId, Long groupId, Date startDate, Date endDate){
        TaxResult<Map<String,List<Long>>> result = ServiceInvokeUtils.invokeTaxcTctbService(Map.class, "TaxOrgMappingService",
                "getOrgMappingByOrgIdAndCategoryIdAndGroup", orgId, categoryId, groupId, startDate, endDate);
        // On failure the remote code, message and data are wrapped into a new TaxResult and
        // returned, and no local query runs.
        if(!result.isSuccess()){
            return ServiceInvokeUtils.createTaxResult(DynamicObject.class, ServiceResultUtils.returnResultHandler(result.isSuccess(), result.getCode(), result.getMessage(), result.getData()));
        }
        // Same field list as getOrgMappingByOrgIds, so both methods return rows of the same shape.
        DynamicObjectCollection objs = TaxcDataQueryBusiness.query(result.getData(), OrgMappingRelationConstant.ENTITYNAME, OrgMappingRelationConstant.QueryFiled, null);
        return ServiceInvokeUtils.buildTaxResult(DynamicObjectCollection.class, objs);
    }

    public static TaxResult<List<DynamicObject>> getOrgMappingPlanByIds(List<Long> ids) {
        // The field list reaches two levels of child entries (taxorgentity, then
        // busobjectsubentity), so any new sub-entry field a caller reads must be added to this
        // string.
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj("tctb_orgmapentity", "id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid,taxorgentity,mapobject,taxorgentity.seq,"+
                        "taxorgentity.busobjectsubentity,taxorgentity.taxorg,taxorgentity.busobjectsubentity.seq,"+
                        "taxorgentity.busobjectsubentity.businessnumber,taxorgentity.busobjectsubentity.businessname,"+
                        "taxorgentity.busobjectsubentity.startdate,taxorgentity.busobjectsubentity.enddate,"+
                        "taxorgentity.busobjectsubentity.taxcategory,taxorgentity.busobjectsubentity.businessid",
                "TaxOrgMappingService", "getOrgMappingPlanByIds", ids);
    }

}
