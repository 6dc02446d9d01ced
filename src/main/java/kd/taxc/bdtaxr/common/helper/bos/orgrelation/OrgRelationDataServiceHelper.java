/*
 * Maps organisations between org views "40" and "10" through OrgUnitServiceHelper, in both
 * directions, and wraps each id or list with ServiceInvokeUtils.buildTaxResult. The default-org
 * and tax-org lookups first load every org of one view and use that list to filter the relation
 * data, with the queried org itself as a fallback. getOrgRelationMapByTaxOrgs builds one entry for
 * each org and OrgFuncEnum constant, and only the ACCOUNT entry is filled, through a remote
 * business service call.
 */
package kd.taxc.bdtaxr.common.helper.bos.orgrelation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.org.model.OrgRelationParam;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.OrgFuncEnum;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

import org.apache.commons.collections4.CollectionUtils;

public class OrgRelationDataServiceHelper {
    /**
     * 根据税务组织获取下级核算组织
     */
    public static TaxResult<List<Long>> getAccountingOrgIdByTaxcOrgId(Long taxOrgId) {
        // With a null id, this empty list is what gets wrapped and returned.
        List<Long> list = new ArrayList<>(8);
        if (null != taxOrgId) {
            list = OrgUnitServiceHelper.getFromOrgs("40", taxOrgId, "10",true);
        }
        return ServiceInvokeUtils.buildTaxResult(Long.class, list);
    }

    /**
     * 根据多个税务组织获取下级核算组织
     */
    public static TaxResult<List<Long>> getAccountingOrgIdByTaxcOrgIds(List<Long> taxcOrgIds) {
        List<Long> list = new ArrayList<>(8);
        if (null != taxcOrgIds) {
            // Results for each id are appended without de-duplication, so an org reached from two
            // input ids appears twice, and null or empty results are skipped.
            taxcOrgIds.stream().forEach(taxcOrgId->{
                List<Long> fromOrgs = OrgUnitServiceHelper.getFromOrgs("40", taxcOrgId, "10");
                if(CollectionUtils.isNotEmpty(fromOrgs)){
                   list.addAll(fromOrgs);
                }
            });
        }
        return ServiceInvokeUtils.buildTaxResult(Long.class, list);
    }

    /**
     * 根据税务组织获取下级核算组织中默认核算组织
     */
    public static TaxResult<Long> getDefaultAccountingOrgIdByTaxcOrgId(Long taxOrgId) {
        Long orgId = null;
        if (null != taxOrgId) {
            // Only orgs of view "10" may be chosen, both here and in the fallbacks below.
            List<Long> allOrgByViewNumber = OrgUnitServiceHelper.getAllOrgByViewNumber("10", false);
            OrgRelationParam param = new OrgRelationParam();
            param.setOrgId(taxOrgId);
            param.setToViewType("40");
            param.setFromViewType("10");
            param.setIncludeSelf(false);
            Map<String, Object> orgRelation = OrgUnitServiceHelper.getOrgRelation(param);
            if (null != orgRelation && null != orgRelation.get("data")) {
                List<Map<String, Object>> data = (List<Map<String, Object>>) orgRelation.get("data");
                if (CollectionUtils.isNotEmpty(data)) {
                    // The first choice is the first entry flagged isDefault whose orgId is in view
                    // "10". For example, with entries {orgId 5, isDefault false} and {orgId 7,
                    // isDefault true}, both in view "10", the result is 7.
                    Optional<Map<String, Object>> relation = data.stream().filter(o -> (Boolean) o.get("isDefault") && allOrgByViewNumber.contains(o.get("orgId"))).findFirst();
                    if (relation.isPresent()) {
                        orgId = (Long) relation.get().get("orgId");
                    }
                    if (null == orgId) {
                        // The second choice is the first entry in view "10" regardless of the
                        // flag, so in the example above, if 7 were outside view "10", 5 would be
                        // returned.
                        relation = data.stream().filter(o -> allOrgByViewNumber.contains(o.get("orgId"))).findFirst();
                        if (relation.isPresent()) {
                            orgId = (Long) relation.get().get("orgId");
                        }
                    }
                }
            }
            // The last choice is the tax org itself when it also belongs to view "10"; otherwise
            // the result stays null.
            if (null == orgId && allOrgByViewNumber.contains(taxOrgId)) {
                orgId = taxOrgId;
            }
        }
        return ServiceInvokeUtils.buildTaxResult(Long.class, orgId);
    }

    /**
     * 根据核算组织获取所有税务组织
     */
    public static TaxResult<List<Map<String, Object>>> getTaxOrgByAccountingOrgId(Long accountingOrgId) {
        List<Map<String, Object>> data = null;
        if (null != accountingOrgId) {
            List<Long> allOrgByViewNumber = OrgUnitServiceHelper.getAllOrgByViewNumber("40", false);
            OrgRelationParam param = new OrgRelationParam();
            param.setOrgId(accountingOrgId);
            param.setToViewType("40");
            param.setFromViewType("10");
            param.setDirectViewType("toorg");
            param.setIncludeSelf(true);
            Map<String, Object> orgRelation = OrgUnitServiceHelper.getOrgRelation(param);
            if (null != orgRelation && null != orgRelation.get("data")) {
                data = (List<Map<String, Object>>) orgRelation.get("data");
                if (CollectionUtils.isNotEmpty(data)) {
                    // When the response's "orgId" list is non-empty but lacks the queried org, and
                    // that org is in view "40", a self entry with isDefault false is appended to
                    // the returned data list itself.
                    List<Long> orgIds = (List<Long>) orgRelation.get("orgId");
                    if(CollectionUtils.isNotEmpty(orgIds) && !orgIds.contains(accountingOrgId)
                            && allOrgByViewNumber.contains(accountingOrgId)){
                        Map<String, Object> orgMap = new HashMap<>();
                        orgMap.put("isDefault", false);
                        orgMap.put("orgId", accountingOrgId);
                        data.add(orgMap);
                    }
                }
            }
            // With no relations, the result is an empty list, or a single self entry if the org
            // belongs to view "40". A null id leaves the result null.
            if(CollectionUtils.isEmpty(data)) {
                data = new ArrayList<Map<String, Object>>();
                if(allOrgByViewNumber.contains(accountingOrgId)){
                    Map<String, Object> orgMap = new HashMap<>();
                    orgMap.put("isDefault", false);
                    orgMap.put("orgId", accountingOrgId);
                    data.add(orgMap);
                }
            }
        }
        return ServiceInvokeUtils.buildTaxResult(Map.class, data);
    }

    /**
     * 核算组织查询税务组织
     */
    public static TaxResult<List<Long>> getTaxcOrgIdByAccountingOrgId(Long accountingOrgId) {
        ArrayList<Long> list = new ArrayList<>(8);
        // Copies the helper's result into a new ArrayList, using the getAllToOrg overload without
        // the fourth argument that the plural method passes.
        list.addAll(OrgUnitServiceHelper.getAllToOrg("10", "40", accountingOrgId));
        return ServiceInvokeUtils.buildTaxResult(Long.class, list);
    }

    public static TaxResult<List<Long>> getTaxcOrgIdByAccountingOrgIds(List<Long> accountingOrgIds) {
        List<Long> list = new ArrayList<>(8);
        if(null!=accountingOrgIds) {
            // Results for each id are concatenated in input order without de-duplication, and a
            // null list yields an empty result.
            accountingOrgIds.stream().forEach(accountingOrgId->list.addAll(OrgUnitServiceHelper.getAllToOrg("10", "40", accountingOrgId,true)));
        }
        return ServiceInvokeUtils.buildTaxResult(Long.class, list);
    }

    /**
     * 根据税务组织Id以及时间段获取核算组织
     * @param taxOrgId
     * @param startdate
     * @param enddate
     * @return
     */
    public static List<Long> getOrgTakeRelation(List<Long> taxOrgId,Date startdate,Date enddate) {
       // Invokes getOrgTakeRelation on TaxOrgTakeRelationService of app "tctb" in cloud "taxc",
       // passing the org list and both dates in that order. The return value is cast without a
       // check.
       return (List<Long>)DispatchServiceHelper.invokeBizService("taxc","tctb","TaxOrgTakeRelationService","getOrgTakeRelation",new Object[]{taxOrgId, startdate,enddate});
    }

    /**
     * 根据税务组织及时间段获取各组织职能对应的组织
     * @param taxOrgs
     * @return
     */
    public static Map<String,List<Long>> getOrgRelationMapByTaxOrgs(List<Long> taxOrgs, Date start, Date end) {

        Map<String,List<Long>> resultMap= new HashMap<>(16);
        for (Long org : taxOrgs) {

            // Every OrgFuncEnum constant gets a key for every org, but only ACCOUNT is filled, so
            // the other keys map to empty lists.
            for (OrgFuncEnum orgFuncEnum : OrgFuncEnum.values()) {
                //先放到set中，这样可以去除重复的组织
                HashSet<Long> set = new HashSet<>(8);
                List<Long> list = new ArrayList<>(8);
                switch (orgFuncEnum) {
                    case ACCOUNT:
                        // The remote service is called once per org with a one-element list, so
                        // each result stays attributed to that org.
                        List<Long> orgTakeRelation = getOrgTakeRelation(Collections.singletonList(org), start, end);
                        set.addAll(orgTakeRelation);
                        break;
                    default:
                        break;
                }
                //置入前去重
                list.addAll(set);
                resultMap.put(getRelationMapKey(org, orgFuncEnum.getNumber()),list);
            }
        }

        return resultMap;
    }

    private static String getRelationMapKey(Long org,String orgFuncEnumNumber) {
       // For example, org 100 with function number "abc" gives "100_abc", and lookups into the map
       // must build keys the same way.
       return org.toString()+"_"+orgFuncEnumNumber;
    }
}
