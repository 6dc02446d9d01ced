/*
 * Runs flat collection queries by id. query builds one AND filter from several field-to-id-list
 * pairs, load matches a list of ids with an optional order, and loadSingle fetches one row by id.
 */
package kd.taxc.bdtaxr.business;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.constant.tctb.TaxcMainConstant;

import org.apache.commons.collections.CollectionUtils;

/**
 * 按ID查询平铺数据
 */
public class TaxcDataQueryBusiness {

    /**
     * 按字段与ID列表组合 in 条件（非空列表之间为 and 关系）查询，无条件时返回空集合
     */
    public static DynamicObjectCollection query(Map<String, List<Long>> dataMap, String entityName, String selectFields, String orderBy) {
        QFilter qFilter = null;
        // Entries with null or empty lists are skipped rather than turned into an empty in clause,
        // e.g. {a: [1, 2], b: [], c: [5]} becomes a in (1, 2) and c in (5).
        for (Map.Entry<String, List<Long>> entry : dataMap.entrySet()) {
            if (CollectionUtils.isNotEmpty(entry.getValue())) {
                if (qFilter == null) {
                    qFilter = new QFilter(entry.getKey(), QCP.in, entry.getValue());
                } else {
                    qFilter = qFilter.and(entry.getKey(), QCP.in, entry.getValue());
                }
            }
        }
        // When the map is empty or every list is empty, no filter was built; returning an empty
        // collection here avoids a query with no condition that would return every row.
        if (null == qFilter) {
            return new DynamicObjectCollection();
        }
        return QueryServiceHelper.query(entityName, selectFields, new QFilter[]{qFilter}, orderBy);
    }

    public static List<DynamicObject> load(List ids, String entityName, String selectFields, String orderBy) {
        return QueryServiceHelper.query(entityName, selectFields, new QFilter[]{new QFilter(TaxcMainConstant.ID, QCP.in, ids)}, orderBy);
    }

    public static DynamicObject loadSingle(Long id, String entityName, String selectFields) {
        // Null and zero ids both count as absent and return null without querying.
        if (id == null || id == 0L) {
            return null;
        }
        return QueryServiceHelper.queryOne(entityName, selectFields, new QFilter[]{new QFilter(TaxcMainConstant.ID, QCP.equals, id)});
    }
}
