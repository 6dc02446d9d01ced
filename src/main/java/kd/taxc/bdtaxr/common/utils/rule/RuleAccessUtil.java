/*
 * Describes a custom data source by its entity name and the path of its organization field, as
 * read through DbQueryService.
 */
package kd.taxc.bdtaxr.common.utils.rule;

import java.util.HashMap;
import java.util.Map;

import kd.taxc.bdtaxr.business.customsource.CustomSource;
import kd.taxc.bdtaxr.business.customsource.DbQueryService;

/**
 * 取数规则的数据源字段
 */
public class RuleAccessUtil {

    /**
     * entity：取数实体；orgstate：组织字段，在分录上时为 分录.字段
     */
    public static Map<String, String> getTableFields(Long tableId) {
        CustomSource customSource = DbQueryService.getInstance().queryCustomSource(tableId);
        Map<String, String> fields = new HashMap<>(4);
        fields.put("entity", customSource.getEntityname());
        CustomSource.EntityField org = customSource.getOrgstate();
        // Without an org field, the map holds only the entity key.
        if (org != null) {
            // An org field on the entity itself keeps its bare name. Otherwise it is prefixed by
            // its sub-entity, e.g. entryentity.org.
            fields.put("orgstate", customSource.getEntityname().equals(org.getFieldsubname()) ? org.getFieldname()
                    : org.getFieldsubname() + "." + org.getFieldname());
        }
        return fields;
    }
}
