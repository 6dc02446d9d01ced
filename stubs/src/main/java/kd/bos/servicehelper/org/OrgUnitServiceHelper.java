// Stand-in for the host platform's piece OrgUnitServiceHelper: org views and their trees from the
// bos_org records in the store (rows of "structure": view number and parent in that view), and the
// relations between views from bos_org_orgrelation records.
package kd.bos.servicehelper.org;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.org.model.OrgRelationParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class OrgUnitServiceHelper {

    /** The first org without a parent, or 0 when none is stored. */
    public static long getRootOrgId() {
        for (DynamicObject row : QueryServiceHelper.query("bos_org", "id,parent.id", null)) {
            if (row.get("parent.id") == null) {
                return row.getLong("id");
            }
        }
        return 0L;
    }

    public static List<Long> getAllOrgByViewNumber(String viewNumber, boolean includeDisabled) {
        QFilter view = new QFilter("structure.view", "=", viewNumber);
        Set<Long> ids = new LinkedHashSet<>();
        for (DynamicObject row : QueryServiceHelper.query("bos_org", "id", includeDisabled ? new QFilter[]{view}
                : new QFilter[]{view, new QFilter("enable", "=", "1")})) {
            ids.add(row.getLong("id"));
        }
        return new ArrayList<>(ids);
    }

    public static List<Long> getAllOrg(String viewNumber) {
        return getAllOrgByViewNumber(viewNumber, true);
    }

    public static List<Long> filterOrgDuty(List<Long> orgIds, String viewNumber) {
        List<Long> ids = new ArrayList<>(getAllOrg(viewNumber));
        ids.retainAll(orgIds);
        return ids;
    }

    public static List<Long> getAllSubordinateOrgs(String viewNumber, List<Long> orgIds, boolean includeSelf) {
        Map<Long, Long> parents = parents(viewNumber);
        List<Long> ids = new ArrayList<>();
        for (Long id : parents.keySet()) {
            for (Long up = includeSelf ? id : parents.get(id); up != null; up = parents.get(up)) {
                if (orgIds.contains(up)) {
                    ids.add(id);
                    break;
                }
            }
        }
        return ids;
    }

    public static List<Long> getAllSuperiorOrgs(String viewNumber, List<Long> orgIds) {
        Map<Long, Long> parents = parents(viewNumber);
        Set<Long> ids = new LinkedHashSet<>();
        for (Long id : orgIds) {
            for (Long up = parents.get(id); up != null; up = parents.get(up)) {
                ids.add(up);
            }
        }
        return new ArrayList<>(ids);
    }

    /** Orgs of the view, each with its parent in that view (null at the top). */
    private static Map<Long, Long> parents(String viewNumber) {
        Map<Long, Long> parents = new HashMap<>();
        for (DynamicObject row : QueryServiceHelper.query("bos_org", "id,structure.viewparent.id",
                new QFilter[]{new QFilter("structure.view", "=", viewNumber)})) {
            parents.put(row.getLong("id"), (Long) row.get("structure.viewparent.id"));
        }
        return parents;
    }

    public static List<Long> getFromOrgs(String toViewType, Long toOrgId, String fromViewType) {
        return getFromOrgs(toViewType, toOrgId, fromViewType, false);
    }

    public static List<Long> getFromOrgs(String toViewType, Long toOrgId, String fromViewType, boolean includeSelf) {
        return related(fromViewType, toViewType, toOrgId, "toorg.id", "fromorg.id", includeSelf);
    }

    public static List<Long> getAllToOrg(String fromViewType, String toViewType, Long fromOrgId) {
        return getAllToOrg(fromViewType, toViewType, fromOrgId, false);
    }

    public static List<Long> getAllToOrg(String fromViewType, String toViewType, Long fromOrgId, boolean includeSelf) {
        return related(fromViewType, toViewType, fromOrgId, "fromorg.id", "toorg.id", includeSelf);
    }

    /**
     * {"data": [{"orgId", "isDefault"}], "orgId": [ids]}: the from orgs of the org, or its to orgs
     * when the direct view type is "toorg".
     */
    public static Map<String, Object> getOrgRelation(OrgRelationParam param) {
        boolean toOrgs = "toorg".equals(param.getDirectViewType());
        List<Map<String, Object>> data = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        for (DynamicObject row : relations(param.getFromViewType(), param.getToViewType())) {
            if (param.getOrgId().equals(row.get(toOrgs ? "fromorg.id" : "toorg.id"))) {
                Map<String, Object> one = new HashMap<>();
                one.put("orgId", row.get(toOrgs ? "toorg.id" : "fromorg.id"));
                one.put("isDefault", row.getBoolean("isdefault"));
                data.add(one);
                ids.add((Long) one.get("orgId"));
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("data", data);
        result.put("orgId", ids);
        return result;
    }

    private static List<Long> related(String fromViewType, String toViewType, Long orgId, String side, String other, boolean includeSelf) {
        Set<Long> ids = new LinkedHashSet<>();
        if (includeSelf && getAllOrg("toorg.id".equals(other) ? toViewType : fromViewType).contains(orgId)) {
            ids.add(orgId);
        }
        for (DynamicObject row : relations(fromViewType, toViewType)) {
            if (orgId.equals(row.get(side))) {
                ids.add((Long) row.get(other));
            }
        }
        return new ArrayList<>(ids);
    }

    private static List<DynamicObject> relations(String fromViewType, String toViewType) {
        return QueryServiceHelper.query("bos_org_orgrelation", "fromorg.id,toorg.id,isdefault",
                new QFilter[]{new QFilter("fromviewtype", "=", fromViewType), new QFilter("toviewtype", "=", toViewType)});
    }
}
