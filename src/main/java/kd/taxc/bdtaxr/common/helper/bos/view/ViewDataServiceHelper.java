/*
 * Thin wrappers fetch organisation ids from OrgUnitServiceHelper, mostly for view "40", and pass
 * them to ServiceInvokeUtils.buildTaxResult. The last method narrows ids by a given view and then
 * loads full "bos_org" records for the ids that remain, including structure and name-version
 * subentry fields.
 */
package kd.taxc.bdtaxr.common.helper.bos.view;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

import org.apache.commons.collections.CollectionUtils;

public class ViewDataServiceHelper {
    /**
     * Takes no view id despite its name: it always asks for view "40" with the same false flag
     * that the relation helpers use.
     */
    public static TaxResult<List<Long>> getAllOrgByViewId() {
        return ServiceInvokeUtils.buildTaxResult(Long.class, OrgUnitServiceHelper.getAllOrgByViewNumber("40", false));
    }
    public static TaxResult<List<Long>> getAllSubordinateOrgs(List<Long> orgIds) {
        // Subordinates are looked up under view "40", with the third argument set to true.
        return ServiceInvokeUtils.buildTaxResult(Long.class, OrgUnitServiceHelper.getAllSubordinateOrgs("40", orgIds,true));
    }
    public static TaxResult<List<Long>> getAllSuperiorOrgs(List<Long> orgIds, String viewNumber) {
        // Unlike the other lookups here, the view number comes from the caller.
        return ServiceInvokeUtils.buildTaxResult(Long.class, OrgUnitServiceHelper.getAllSuperiorOrgs(viewNumber, orgIds));
    }
    /**
     * @描述 获取视图40下的所有组织id
     */
    public static TaxResult<List<Long>> getAllOrg() {
        return ServiceInvokeUtils.buildTaxResult(Long.class,OrgUnitServiceHelper.getAllOrg("40"));
    }

    /**
     * @描述 获取组织顶级组织的id
     */
    public static TaxResult<Long> getRootOrgId() {
        // The helper's root id is boxed with Long.valueOf before it is wrapped.
        return ServiceInvokeUtils.buildTaxResult(Long.class, Long.valueOf(OrgUnitServiceHelper.getRootOrgId()));
    }

    /**
     * @描述 根据组织 id 和视图id 去查询与之对应的组织
     */
    public static TaxResult<DynamicObject[] > queryOrgUnitByOrgIdsAndViewNumber(List<Long> orgIds, String viewNumber) {
        // filterOrgDuty keeps only the ids accepted for the given view, so ids outside that view
        // never reach the load below.
        List<Long> ids = OrgUnitServiceHelper.filterOrgDuty(orgIds, viewNumber);
        if (CollectionUtils.isNotEmpty(ids)) {
            // One load fetches every remaining id through an "in" filter, including fields of the
            // structure and name$version subentries.
            DynamicObject[] load = BusinessDataServiceHelper.load("bos_org", "id,number,name,status,enable,createtime,modifytime,masterid,disabler,disabledate,fisadministrative,fiscontrolunit,fisbudget,fisscc,fishr,fisaccounting,fisasset,fisbankroll,fissettlement,fisqc,fisinventory,fisproduce,fissale,fispurchase,fcomment,fyzjorgid,fyzjimorted,simplename,orgpattern,creator,modifier,startdate,enddate,uniformsocialcreditcode,ffirmname,ffirmtype,frepresentative,faddress,registeredcapital,establishmentdate,businessterm,fbizscope,ftaxregnum,phone,depositbank,bankaccount,country,city,timezone,postcode,contactphone,contactaddress,fisplan,fisproject,fispresetbiz1,fispresetbiz2,fispresetbiz3,fispresetbiz4,fispresetbiz5,fispresetbiz6,fispresetbiz7,fispresetbiz8,fispresetbiz9,fispresetbiz10,isbizorg,fishrod,fishrop,fishrbg,fishrtr,fishrpa,fishrwt,fishrcmp,fishrbs,fishrpay,fishrtax,fishrsi,fishrlti,fishrbm,fishrtd,fishrtl,fishrip,fishrssc,orgbizfunction,structure,parent,fishrlc,fishrab,fistax,taxpayertype,name$version,structure.seq,structure.fullname,structure.view,structure.viewparent,structure.isfreeze,structure.isleaf,structure.level,structure.longnumber,structure.vieworg,structure.isstatsum,structure.isbizunit,structure.isctrlunit,structure.sealuptime,structure.sortcode,structure.ishr,structure.viewstatus,structure.viewenable,structure.yzjorgid,structure.yzjparentorgid,structure.viewmasterid,structure.viewstartdate,structure.viewenddate,structure.viewcreator,structure.viewcreatetime,structure.viewmodifier,structure.viewmodifytime,name$version.seq,name$version.name$version$name,name$version.name$version$startdate,name$version.name$version$enddate,name$version.name$version$enable,name$version.name$version$modifier,name$version.name$version$modifytime,name$version.name$version$creator,name$version.name$version$createtime", new QFilter[]{new QFilter("id", "in", ids)});
            return ServiceInvokeUtils.buildTaxResult(DynamicObject.class,load);
        } else {
            // When no id survives the filter, no query runs and null is wrapped instead of an
            // empty array.
            return ServiceInvokeUtils.buildTaxResult(DynamicObject.class,null);
        }
    }
}
