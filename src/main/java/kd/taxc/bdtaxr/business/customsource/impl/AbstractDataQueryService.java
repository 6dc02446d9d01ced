/*
 * Turns the settings of a CustomSource (org field and value, period fields, an optional
 * org-mapping field, entity names) and a JSON filter condition into QFilters, then runs row or sum
 * queries over the described entity. Each public query method builds an org filter, a period
 * filter and a where filter, optionally adds the org-mapping filter, logs a readable summary, and
 * hands off to queryBizData for rows or queryBizDataSum for totals. Subclasses must supply
 * queryBizData and may override buildWhereQfilter and queryBizDataSum. The default sum aggregates
 * the main entity through the ORM. Overloads taking one QFilter wrap it into a map, so all sum
 * overloads end in queryBizDataSumMultiCondition.
 */
package kd.taxc.bdtaxr.business.customsource.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.user.UserService;
import kd.taxc.bdtaxr.business.customsource.CustomSource;
import kd.taxc.bdtaxr.business.customsource.DataQueryService;
import kd.taxc.bdtaxr.common.utils.FilterBuilderUtils;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 基础数据源数据查询抽象类
 */

public abstract class AbstractDataQueryService implements DataQueryService {
    private static Log logger = LogFactory.getLog(AbstractDataQueryService.class);

    /**
     * Turns a serialized FilterCondition JSON into a QFilter resolved against the metadata of
     * entity entryName. Null or empty JSON yields the always-true filter 1 = 1, so callers can
     * combine the result with other filters without null checks.
     */
    protected QFilter buildFilter(String conditionjson, String entryName) {
        if (null != conditionjson && !"".equals(conditionjson)) {
            Map<String, Object> filterConditionMap = (Map<String, Object>) SerializationUtils.fromJsonString(conditionjson, Map.class);
            List<IDataEntityType> dts = new ArrayList<IDataEntityType>();
            // The serializer is given both the FilterCondition and SimpleFilterRow types so it can
            // rebuild the condition and its rows from the map.
            dts.add(OrmUtils.getDataEntityType(FilterCondition.class));
            dts.add(OrmUtils.getDataEntityType(SimpleFilterRow.class));
            DcJsonSerializer ser = new DcJsonSerializer(dts);
            FilterCondition filterCondition = (FilterCondition) ser.deserializeFromMap(filterConditionMap, null);
            MainEntityType type = EntityMetadataCache.getDataEntityType(entryName);
            FilterBuilder filterBuilder = new FilterBuilder(type, filterCondition);
            filterBuilder.setUserService(new UserService());
            filterBuilder.buildFilter(false);
            return filterBuilder.getQFilter();
        } else
            return new QFilter("1", QCP.equals, 1);
    }

    /**
     * 构建组织的qfilter QFilter
     *
     * @param customSource
     * @return
     */
    public QFilter handlerOrgQfilter(CustomSource customSource) {
        CustomSource.EntityField orgState = customSource.getOrgstate();
        String fieldName = orgState.getFieldname();
        Object value = orgState.getValue();
        //执行条件（默认值为组织id）
        if (value instanceof Long) {
            return new QFilter(fieldName, QCP.equals, value);
        } else if (value instanceof Collection) {
            return new QFilter(fieldName, QCP.in, value);
        } else {
            return new QFilter(fieldName, QCP.equals, Long.valueOf((String) value));
        }
    }

    /**
     * 构建所属期的qfilter
     *
     * @param customSource
     * @return
     */
    public QFilter handlerDateQfilter(CustomSource customSource) {

        // With a date field, the value must be a Date[] holding the start at index 0 and the end
        // at index 1, and both bounds are inclusive.
        if (null != customSource.getDatastate()) {
            QFilter skssqq = new QFilter(customSource.getDatastate().getFieldname(), QCP.large_equals, ((Date[]) customSource.getDatastate().getValue())[0]);
            QFilter skssqz = new QFilter(customSource.getDatastate().getFieldname(), QCP.less_equals, ((Date[]) customSource.getDatastate().getValue())[1]);
            return skssqq.and(skssqz);
        } else {
            //基础信息没有时间字段,取所属期起始和所属期止的月份和年份按照规则查询
            //1.取所属期起始所属期止的年份：依次查询此年份内所属期的数据
            //2.取所属期起始到所属期止的月份：依次查询此年份内所属期的数据
            String yearStart = DateUtils.format(((Date[]) customSource.getYearstate().getValue())[0], "yyyy");
            String yearEnd = DateUtils.format(((Date[]) customSource.getYearstate().getValue())[1], "yyyy");
            int monthStart = DateUtils.getMonthOfDate(((Date[]) customSource.getYearstate().getValue())[0]);
            int monthEnd = DateUtils.getMonthOfDate(((Date[]) customSource.getYearstate().getValue())[1]);

            //年份相同
            if (StringUtils.equalsIgnoreCase(yearStart, yearEnd)) {
                List<String> accountperiodList = new ArrayList<>(2);
                for (int monthInt = monthStart; monthInt <= monthEnd; monthInt++) {
                    String monthOfFormat = String.format("%02d", monthInt);
                    accountperiodList.add(monthOfFormat);
                }
                QFilter year = new QFilter(customSource.getYearstate().getFieldname(), QCP.equals, yearStart);
                QFilter month = new QFilter(customSource.getMonthstate().getFieldname(), QCP.in, accountperiodList);
                return year.and(month);
            }

            //上届
            List<String> accountperiodList = new ArrayList<>(2);
            for (int monthInt = monthStart; monthInt <= 12; monthInt++) {
                String monthOfFormat = String.format("%02d", monthInt);
                accountperiodList.add(monthOfFormat);
            }

            QFilter yearStartQ = new QFilter(customSource.getYearstate().getFieldname(), QCP.equals, yearStart);
            QFilter monthStartQ = new QFilter(customSource.getMonthstate().getFieldname(), QCP.in, accountperiodList);
            QFilter upYearQ = yearStartQ.and(monthStartQ);

            //下届
            List<String> accountperiodEndList = new ArrayList<>(2);
            for (int monthInt = 1; monthInt <= monthEnd; monthInt++) {
                String monthOfFormat = String.format("%02d", monthInt);
                accountperiodEndList.add(monthOfFormat);
            }
            QFilter yearEndQ = new QFilter(customSource.getYearstate().getFieldname(), QCP.equals, yearEnd);
            QFilter monthEndQ = new QFilter(customSource.getMonthstate().getFieldname(), QCP.in, accountperiodEndList);
            QFilter downYearQ = yearEndQ.and(monthEndQ);

            QFilter or = upYearQ.or(downYearQ);
            //中间年份：全年
            for (int yearInt = Integer.parseInt(yearStart) + 1; yearInt < Integer.parseInt(yearEnd); yearInt++) {
                or = or.or(new QFilter(customSource.getYearstate().getFieldname(), QCP.equals, String.valueOf(yearInt)));
            }
            return or;
        }
    }


    /**
     * 构建机构映射的qfilter
     *
     * @return
     */
    public QFilter handlerOrgMappingQfilter(CustomSource customSource) {
        // Returns null when the source defines no org-mapping field; both callers apply the result
        // only when it is not null.
        CustomSource.EntityField accessmapstate = customSource.getAccessmapstate();
        if (accessmapstate == null) {
            return null;
        }
        // The queried field name is composed by FilterBuilderUtils from the mapping field's sub
        // name and name.
        String fieldName = FilterBuilderUtils.buildQueryField(customSource, accessmapstate.getFieldsubname(), (accessmapstate.getFieldname()));
        //执行条件（默认值为组织id）
        Object value = accessmapstate.getValue();
        if (value instanceof Long) {
            return new QFilter(fieldName, QCP.equals, value);
        } else if (value instanceof Collection) {
            return new QFilter(fieldName, QCP.in, value);
        } else if (value instanceof String && !StringUtils.isNumeric(value.toString())) {
            // Unlike handlerOrgQfilter, a non-numeric String goes to an in filter unchanged; only
            // numeric text reaches the Long parse below.
            return new QFilter(fieldName, QCP.in, value);
        } else {
            return new QFilter(fieldName, QCP.equals, Long.valueOf((String) value));
        }
    }

    /**
     * Builds the where filter with no custom filters. Since it calls an overridable instance
     * method, a subclass override of the three-argument version is what actually runs.
     */
    private QFilter buildWhereQfilter(CustomSource customSource, String whereQueryJson) {
        return buildWhereQfilter(customSource, whereQueryJson, null);
    }

    /**
     * 构建组装的qfilter
     *
     * @return
     */
    public QFilter buildWhereQfilter(CustomSource customSource, String whereQueryJson, Map<String, QFilter> customFilter) {
        // Only the values of customFilter are used; its keys just distinguish entries. A null or
        // empty map leaves the JSON filter untouched.
        QFilter finalFilter = buildFilter(whereQueryJson, customSource.getEntityname());

        //组装自定义过滤条件
        if (customFilter != null && customFilter.size() > 0) {
            for (QFilter item : customFilter.values()) {
                finalFilter.and(item);
            }
        }
        return finalFilter;
    }

    /**
     * 基础数据源|业务建模数据查询
     *
     * @param customSource
     * @param selectKey
     * @param orgQfileter
     * @param dateQfilter
     * @param whereQueryQfilter
     * @return DataSet
     */
    public abstract DataSet queryBizData(CustomSource customSource, String selectKey, QFilter orgQfileter, QFilter dateQfilter, QFilter whereQueryQfilter);

    /**
     * 查询多个条件集执行之和
     * @param customSource
     * @param selectKey
     * @param orgQfileter
     * @param dateQfilter
     * @param whereQueryQfilter
     * @param customFilter 自定义查询条件集
     * @return
     */
    protected BigDecimal queryBizDataSum(CustomSource customSource, String selectKey, QFilter orgQfileter, QFilter dateQfilter, QFilter whereQueryQfilter, Map<String, QFilter> customFilter) {
        // customFilter has already been passed to buildWhereQfilter when whereQueryQfilter was
        // built, so only the three filters go to the aggregate over the main entity.
        return callOrmAggreGate(customSource.getEntityname(), selectKey, new QFilter[]{orgQfileter, dateQfilter, whereQueryQfilter});
    }

    /**
     * Runs one ORM aggregate of selectKey on entityName under all given filters, passing the class
     * name as the first argument. Returns the first result, which must be a BigDecimal, or zero
     * when the result array or its first element is empty.
     */
    protected BigDecimal callOrmAggreGate(String entityName, String selectKey, QFilter[] qFilters) {
        BigDecimal amount = BigDecimal.ZERO;
        ORM orm = ORM.create();

        Object[] sumObject = orm.aggregate(this.getClass().getName(), entityName, new String[]{selectKey}, qFilters);
        if (ObjectUtils.isNotEmpty(sumObject) && ObjectUtils.isNotEmpty(sumObject[0])) {
            amount = (BigDecimal) sumObject[0];
        }
        return amount;
    }

    /**
     * 基础数据源数据查询
     *
     * @param customSource
     * @param selectKey
     * @param whereQueryJson
     * @return
     */
    @Override
    public DataSet queryDynamicObjectBizData(CustomSource customSource, String selectKey, String whereQueryJson) {
        // Filters are built in this order: org, period, then where. The text assembled below is
        // only logged, and the actual query is left to the subclass's queryBizData.
        QFilter orgQFilter = handlerOrgQfilter(customSource);
        QFilter dateQFilter = handlerDateQfilter(customSource);
        QFilter whereQFilter = buildWhereQfilter(customSource, whereQueryJson);

        StringBuilder sql = new StringBuilder();
        sql.append("select ").append(selectKey).append(" from ").append(customSource != null ? customSource.getEntityname() : "").append(" where ").append(whereQFilter)
                .append(" orgQfileter= ").append(orgQFilter)
                .append(" dateQfilter= ").append(dateQFilter);
        logger.info(sql.toString());
        return queryBizData(customSource, selectKey, orgQFilter, dateQFilter, whereQFilter);


    }

    /**
     * Returns rows, like queryDynamicObjectBizData, except that a non-null org-mapping filter is
     * combined into the where filter handed to queryBizData.
     */
    @Override
    public DataSet queryBizDataSetSumWithOrgMapping(CustomSource customSource, String selectKey, String whereQueryJson) {
        QFilter orgQFilter = handlerOrgQfilter(customSource);
        QFilter dateQFilter = handlerDateQfilter(customSource);
        QFilter orgMappingQfilter = handlerOrgMappingQfilter(customSource);
        QFilter whereQFilter = buildWhereQfilter(customSource, whereQueryJson);

        StringBuilder sql = new StringBuilder();
        sql.append("select ").append(selectKey).append(" from ").append(customSource != null ? customSource.getEntityname() : "").append(" where ").append(whereQFilter)
                .append(" orgQfileter= ").append(orgQFilter)
                .append(" dateQfilter= ")
                .append(dateQFilter)
                .append(" orgMappingQfilter=").append(orgMappingQfilter != null ? orgMappingQfilter : " none");
        logger.info(sql.toString());
        if (orgMappingQfilter != null) {
            return queryBizData(customSource, selectKey, orgQFilter, dateQFilter, whereQFilter.and(orgMappingQfilter));
        } else {
            return queryBizData(customSource, selectKey, orgQFilter, dateQFilter, whereQFilter);
        }

    }

    /**
     * Each sum overload funnels into queryBizDataSumMultiCondition; the boolean argument selects
     * whether the org-mapping filter is added.
     */
    @Override
    public BigDecimal queryDynamicObjectBizDataSum(CustomSource customSource, String selectKey, String whereQueryJson) {
        return queryBizDataSumMultiCondition(customSource, selectKey, whereQueryJson, false, null);
    }

    @Override
    public BigDecimal queryDynamicObjectBizDataSumWithOrgMapping(CustomSource customSource, String selectKey, String whereQueryJson) {
        return queryBizDataSumMultiCondition(customSource, selectKey, whereQueryJson, true, null);
    }

    @Override
    public BigDecimal queryDynamicObjectBizDataSum(CustomSource customSource, String selectKey, String whereQueryJson, QFilter qfilter) {
        // A single extra QFilter is stored in a map under the key default. A null qfilter leaves
        // the map empty, which the base buildWhereQfilter treats like having no custom filters.
        Map<String, QFilter> customFilterMap = new HashMap<>(4);
        if (qfilter != null) {
            customFilterMap.put("default", qfilter);
        }
        return queryBizDataSumMultiCondition(customSource, selectKey, whereQueryJson, false, customFilterMap);
    }

    @Override
    public BigDecimal queryDynamicObjectBizDataSum(CustomSource customSource, String selectKey, String whereQueryJson, Map<String, QFilter> customFilter) {
        return queryBizDataSumMultiCondition(customSource, selectKey, whereQueryJson, false, customFilter);
    }

    @Override
    public BigDecimal queryDynamicObjectBizDataSumWithOrgMapping(CustomSource customSource, String selectKey, String whereQueryJson, QFilter qfilter) {
        // This is the same wrapping as the plain overload, with the org-mapping flag set.
        Map<String, QFilter> customFilterMap = new HashMap<>(4);
        if (qfilter != null) {
            customFilterMap.put("default", qfilter);
        }
        return queryBizDataSumMultiCondition(customSource, selectKey, whereQueryJson, true, customFilterMap);
    }

    @Override
    public BigDecimal queryDynamicObjectBizDataSumWithOrgMapping(CustomSource customSource, String selectKey, String whereQueryJson, Map<String, QFilter> customFilter) {
        return queryBizDataSumMultiCondition(customSource, selectKey, whereQueryJson, true, customFilter);
    }

    /**
     * Builds org and period filters, then the where filter from the JSON with customFilter passed
     * along, and optionally adds the org-mapping filter. It logs a summary and delegates to
     * queryBizDataSum, which a subclass may replace. A null flag counts as false.
     */
    private BigDecimal queryBizDataSumMultiCondition(CustomSource customSource, String selectKey, String whereQueryJson, Boolean ifOrgMaping, Map<String, QFilter> customFilter) {
        QFilter orgQFilter = handlerOrgQfilter(customSource);
        QFilter dateQFilter = handlerDateQfilter(customSource);
        ifOrgMaping = ifOrgMaping == null ? false : ifOrgMaping;
        QFilter whereQFilter = buildWhereQfilter(customSource, whereQueryJson,customFilter);
        QFilter orgMappingQfilter = null;
        // The mapping filter is looked up only when the flag is set, and it is skipped when the
        // source has no mapping field.
        if (ifOrgMaping) {
            orgMappingQfilter = handlerOrgMappingQfilter(customSource);
            if (orgMappingQfilter != null) {
                whereQFilter.and(orgMappingQfilter);
            }
        }

        // The log line shows every filter and prints none for an absent mapping or custom filter.
        StringBuilder sql = new StringBuilder();
        sql.append("select ").append(selectKey).append(" from ").append(customSource != null ? customSource.getEntityname() : "").append(" where ").append(whereQFilter)
                .append(" orgQfileter= ").append(orgQFilter)
                .append(" dateQfilter= ").append(dateQFilter)
                .append(" orgMappingQfilter=").append(orgMappingQfilter != null ? orgMappingQfilter : "none")
                .append(" customQfilter=").append(customFilter != null ? customFilter : "none");
        logger.info(sql.toString());
        if (customSource != null) {
            return queryBizDataSum(customSource, selectKey, orgQFilter, dateQFilter, whereQFilter, customFilter);
        } else {
            return BigDecimal.ZERO;
        }
    }


}
