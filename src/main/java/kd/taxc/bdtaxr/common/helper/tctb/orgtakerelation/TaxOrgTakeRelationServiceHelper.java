/*
 * Works out which organizations to read data for, starting from tax organizations.
 * getOrgRelationMapByTaxOrgs fetches the relation map first. getOrgListByRelation then looks up,
 * for each tax org, the orgs related through the function of a given entity's org field.
 */
package kd.taxc.bdtaxr.common.helper.tctb.orgtakerelation;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.taxc.bdtaxr.common.helper.bos.orgrelation.OrgRelationDataServiceHelper;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;

/**
 * 税务组织取数关系
 */
public class TaxOrgTakeRelationServiceHelper {

    /**
     * 根据税务组织及时间段获取各组织职能对应的组织，键为 组织id_组织职能
     */
    public static Map<String, List<Long>> getOrgRelationMapByTaxOrgs(List<Long> taxOrgs, Date start, Date end) {
        // Pure delegation. getOrgListByRelation reads this map with keys built as org + "_" +
        // function.
        return OrgRelationDataServiceHelper.getOrgRelationMapByTaxOrgs(taxOrgs, start, end);
    }

    /**
     * 税务组织及其按取数实体组织字段的组织职能关联的组织
     */
    public static List<Long> getOrgListByRelation(Map<String, List<Long>> orgRelationMap, List<Long> orgs, String entityName,
                                                  String entityKey, String orgField) {
        // When the field is not an org field this is null, and the lookup keys become like 5_null.
        String orgFunc = MetadataUtil.getOrgFun(entityName, entityKey, orgField);
        // The LinkedHashSet keeps the input orgs first, in order, and drops duplicates. For
        // example, orgs [1,2] with 1_40 → [2,3] gives [1,2,3].
        Set<Long> orgList = new LinkedHashSet<>(orgs);
        for (Long org : orgs) {
            List<Long> relationOrgs = orgRelationMap.get(org + "_" + orgFunc);
            // Orgs without a map entry add nothing beyond themselves.
            if (relationOrgs != null) {
                orgList.addAll(relationOrgs);
            }
        }
        return new ArrayList<>(orgList);
    }
}
