/*
 * Queries finance data kept as a main entity with detail rows in a sub entity, linked by sbbid,
 * which holds the main row's id as text. Main rows are found by org, period and a template type
 * looked up in tctb_template_type. The where condition and the selected or summed fields then
 * apply to the sub entity, restricted to those main ids. Row queries join the main and sub
 * DataSets on sbbid, while sums aggregate the sub entity directly.
 */
package kd.taxc.bdtaxr.business.customsource.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.customsource.CustomSource;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;

import org.apache.commons.lang3.ObjectUtils;

/**
 * 财务资料，财务资料明细 数据查询服务实现类
 */
public class FinanceDataQueryServiceImpl extends AbstractDataQueryService {

    /**
     * Resolves the where condition against the sub entity's metadata because both query paths
     * below apply it to the sub-entity query. The base class's two-argument builder also
     * dispatches here.
     */
    @Override
    public QFilter buildWhereQfilter(CustomSource customSource, String whereQueryJson, Map<String, QFilter> customFilter) {
        return buildFilter(whereQueryJson, customSource.getSubname());
    }

    /**
     * 财务资料子表查询
     *
     * @param customSource
     * @param selectKey
     * @param orgQfileter
     * @param dateQfilter
     * @param whereQueryQfilter
     * @return
     */
    @Override
    public DataSet queryBizData(CustomSource customSource, String selectKey, QFilter orgQfileter, QFilter dateQfilter, QFilter whereQueryQfilter) {
        //区分主表字段和子表字段

        String[] split = selectKey.split(",");
        // Each requested key is matched exactly against the comma-separated field lists of both
        // entities. A key present in both goes to both queries, a key in neither is dropped, and
        // spaces around commas prevent a match.
        List<String> mainTableFields = Arrays.asList(MetadataUtil.getAllFieldString(customSource.getEntityname()).split(","));
        List<String> subTableFields = Arrays.asList(MetadataUtil.getAllFieldString(customSource.getSubname()).split(","));
        List<String> originMainKeys = new ArrayList<>();
        List<String> originSubKeys = new ArrayList<>();
        List<String> mainSelectKeys = new ArrayList<>();
        List<String> subSelectKeys = new ArrayList<>();
        // id is always selected from the main entity so that main rows can be linked to sub rows.
        mainSelectKeys.add("id");
        for (String key : split) {
            if (mainTableFields.contains(key)) {
                mainSelectKeys.add(key);
                originMainKeys.add(key);
            }

            if (subTableFields.contains(key)) {
                subSelectKeys.add(key);
                originSubKeys.add(key);
            }
        }

        //查询主列表
        DataSet financeMainDataSet = queryFinanceMainDataSet(customSource, mainSelectKeys.stream().collect(Collectors.joining(",")), orgQfileter, dateQfilter, whereQueryQfilter);
        // When there are no matching main rows, the DataSet is closed and null is returned instead
        // of an empty set, so callers must handle null.
        if (financeMainDataSet == null || financeMainDataSet.isEmpty()) {
            if (financeMainDataSet != null) {
                financeMainDataSet.close();
            }
            return null;
        }
        List<String> sbbids = new ArrayList<>();
        // Iterates a copy so that financeMainDataSet is still available for the select and join
        // below.
        for (Row row : financeMainDataSet.copy()) {
            sbbids.add(row.getString("id"));
        }
        QFilter filter = new QFilter("sbbid", "in", sbbids);
        if (whereQueryQfilter != null) {
            filter = filter.and(whereQueryQfilter);
        }
        // Exposes the main id as a string column named sbbid so it can be joined with the sub
        // entity's sbbid.
        mainSelectKeys.add(" Cast(id as String) as sbbid");
        financeMainDataSet = financeMainDataSet.select(mainSelectKeys.stream().collect(Collectors.joining(",")));
        // sbbid is added to the sub select only as the join key; the final select keeps just the
        // originally requested main and sub keys.
        subSelectKeys.add("sbbid");
        //查询子表字段
        DataSet subDataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), customSource.getSubname(), subSelectKeys.stream().collect(Collectors.joining(",")), new QFilter[]{filter}, null);
        // For example, with selectKey a,b where a is on the main entity and b on the sub entity:
        // main selects id,a and then adds sbbid, sub selects b,sbbid, and the joined result has
        // columns a and b.
        financeMainDataSet = financeMainDataSet.join(subDataSet).on("sbbid", "sbbid").select(originMainKeys.toArray(new String[originMainKeys.size()]), originSubKeys.toArray(new String[originSubKeys.size()])).finish();

        return financeMainDataSet;
    }

    /**
     * 财务资料子表执行聚合计算
     *
     * @param customSource
     * @param selectKey
     * @param orgQfileter
     * @param dateQfilter
     * @param whereQueryQfilter
     * @param customFilter
     * @return
     */
    @Override
    public BigDecimal queryBizDataSum(CustomSource customSource, String selectKey, QFilter orgQfileter, QFilter dateQfilter, QFilter whereQueryQfilter, Map<String, QFilter> customFilter) {

        //查询主列表
        DynamicObjectCollection financeMainConList = queryFinanceMain(customSource, selectKey, orgQfileter, dateQfilter, whereQueryQfilter);
        // Totals come from the sub entity only. Main ids that match org, period and template type
        // restrict sbbid, the where condition narrows further, and selectKey is aggregated there.
        // No main rows gives zero.
        if (financeMainConList.size() > 0) {
            List<String> sbbids = new ArrayList<>();
            for (DynamicObject dynamicObject : financeMainConList) {
                sbbids.add(dynamicObject.getString("id"));
            }
            QFilter filter = new QFilter("sbbid", "in", sbbids);
            if (whereQueryQfilter != null) {
                filter = filter.and(whereQueryQfilter);
            }
            return callOrmAggreGate(customSource.getSubname(), selectKey, new QFilter[]{filter});
        }
        return BigDecimal.ZERO;
    }


    /**
     * 财务资料数据查询
     *
     * @param customSource
     * @param selectKey      查询字段
     * @param orgQFilter     组织字段
     * @param dateQFilter    日期字段
     * @param whereQueryQfilter 自定义查询条件
     * @return DynamicObjectCollection
     */
    private DynamicObjectCollection queryFinanceMain(CustomSource customSource, String selectKey, QFilter orgQFilter, QFilter dateQFilter, QFilter whereQueryQfilter) {
        // The template type is the tctb_template_type record whose main table is tdm_finance_main
        // and whose entry lists this sub entity. Only the first match is used; with none, the
        // filter stays 1 = 1 and main rows of any type match.
        QFilter maintableQ = new QFilter("maintable", QCP.equals, "tdm_finance_main");
        QFilter entryid = new QFilter("entryentity.entityid", QCP.equals, customSource.getSubname());
        DynamicObjectCollection templateTypeCol = QueryServiceHelper.query("tctb_template_type", "id", new QFilter[]{entryid, maintableQ});
        QFilter typeQFilter = new QFilter("1", QCP.equals, 1);
        if (ObjectUtils.isNotEmpty(templateTypeCol)) {
            typeQFilter = new QFilter("type", QCP.equals, templateTypeCol.get(0).get("id"));
        }
        // Only ids are fetched, because they serve solely to build the sbbid filter in
        // queryBizDataSum.
        return QueryServiceHelper.query(customSource.getEntityname(), "id", new QFilter[]{orgQFilter, dateQFilter, typeQFilter});
    }

    /**
     * 财务资料数据查询
     *
     * @param customSource
     * @param selectKey      查询字段
     * @param orgQFilter     组织字段
     * @param dateQFilter    日期字段
     * @param whereQueryQfilter 自定义查询条件
     * @return DataSet
     */
    private DataSet queryFinanceMainDataSet(CustomSource customSource, String selectKey, QFilter orgQFilter, QFilter dateQFilter, QFilter whereQueryQfilter) {
        // Uses the same template-type lookup as queryFinanceMain but returns a DataSet with the
        // requested main columns; queryBizData closes it when it is empty.
        QFilter maintableQ = new QFilter("maintable", QCP.equals, "tdm_finance_main");
        QFilter entryid = new QFilter("entryentity.entityid", QCP.equals, customSource.getSubname());
        DynamicObjectCollection templateTypeCol = QueryServiceHelper.query("tctb_template_type", "id", new QFilter[]{entryid, maintableQ});
        QFilter typeQFilter = new QFilter("1", QCP.equals, 1);
        if (ObjectUtils.isNotEmpty(templateTypeCol)) {
            typeQFilter = new QFilter("type", QCP.equals, templateTypeCol.get(0).get("id"));
        }

        return QueryServiceHelper.queryDataSet(this.getClass().getName(), customSource.getEntityname(), selectKey, new QFilter[]{orgQFilter, dateQFilter, typeQFilter}, null);
    }

}
