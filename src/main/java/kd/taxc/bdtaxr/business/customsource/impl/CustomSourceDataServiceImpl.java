/*
 * Answers tax-provision queries against a configurable data-source table. Each public query
 * resolves the org list from tax-org relations, looks up any data-source mapping for the table,
 * and loads the table definition into a CustomSource. It then fills that CustomSource with orgs, a
 * date range and, when mapped, the mapping value. That CustomSource goes to a DataQueryService
 * chosen by its entity and sub-entity names, which returns a DataSet, a list of rows or a summed
 * BigDecimal. The CustomSource must be filled before sumKey or generateKey run, since both read
 * its entity names and selectKeyEntity. The grouped query also reads the provision share plan and
 * org mappings to fill default accounting orgs and business dimensions into each result row.
 */
package kd.taxc.bdtaxr.business.customsource.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.GroupbyDataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.taxc.bdtaxr.business.customsource.CustomSource;
import kd.taxc.bdtaxr.business.customsource.CustomSourceDataService;
import kd.taxc.bdtaxr.business.customsource.DataQueryFactory;
import kd.taxc.bdtaxr.business.customsource.DataQueryService;
import kd.taxc.bdtaxr.business.customsource.DbQueryService;
import kd.taxc.bdtaxr.common.constant.tctb.CustomDatasourceConstant;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.OrgFuncEnum;
import kd.taxc.bdtaxr.common.helper.bos.orgrelation.OrgRelationDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.orgmapping.TaxcOrgMappingDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.orgtakerelation.TaxOrgTakeRelationServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.provision.ProvisionSharePlanDataServiceHelper;
import kd.taxc.bdtaxr.common.utils.EntityUtils;
import kd.taxc.bdtaxr.common.utils.FilterBuilderUtils;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;
import kd.taxc.bdtaxr.common.utils.rule.RuleAccessUtil;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;

/**
 * description: 自定义模型数据接口发布服务实现类
 *
 */
public class CustomSourceDataServiceImpl implements CustomSourceDataService {
    /**
     * Used only by the grouped query, to log its inputs and result, and by getMappingObject, to
     * log load failures.
     */
    private static Log logger = LogFactory.getLog(CustomSourceDataServiceImpl.class);

    /**
     * String dates are parsed once for the org-relation lookup, and setCustomSourceValue parses
     * them again. No access logic and no selectKeyEntity are passed, so the range covers start to
     * end day as given. The returned DataSet stays open for the caller to close.
     */
    @Override
    public DataSet queryBizDataRetDoc(long orgId, String startDate, String endDate, long tableId, String selectKey,
                                      String whereFilter) {
        // When the table defines no orgstate field, this list is just the single orgId.
        List<Long> raltionOrgIds = getOrgListByRelation(Collections.singletonList(orgId), DateUtils.stringToDate(startDate), DateUtils.stringToDate(endDate), tableId);
        CustomSource customSource = setCustomSourceValue(tableId, raltionOrgIds, startDate, endDate, null, selectKey);
        return queryBizDataFromDB(customSource, selectKey, whereFilter);
    }

    /**
     * handlerResult closes the DataSet built here, so the caller receives plain maps keyed by each
     * comma-separated selectKey part.
     */
    @Override
    public List<Map<String, Object>> queryBizDataRetList(long orgId, String startDate, String endDate, long tableId,
                                                         String selectKey,
                                                         String whereFilter) {
        return handlerResult(selectKey, queryBizDataRetDoc(orgId, startDate, endDate, tableId, selectKey, whereFilter));
    }


    /**
     * This overload takes the org list as given, with no relation expansion and no mapping lookup.
     * It returns null when sumKey cannot place selectKey on the source's entities.
     */
    @Override
    public BigDecimal queryBizDataRetSum(List<Long> orgId, Date startDate, Date endDate, long tableId, String selectKey, String selectKeyEntity, String whereFilter, String accesslogic) {
        CustomSource customSource = setCustomSourceValue(tableId, orgId, DateUtils.formatHMS(startDate), DateUtils.formatHMS(endDate), accesslogic, selectKey, selectKeyEntity);
        // sumKey reads selectKeyEntity from the CustomSource, so it must run after
        // setCustomSourceValue has stored it.
        String sumKey = sumKey(customSource, selectKey);
        if (StringUtils.isEmpty(sumKey)) {
            return null;
        }
        return queryBizDataFromDBSum(customSource, sumKey, whereFilter);
    }

    /**
     * When the mapping map has an entry for this tableId, that filter is serialized to JSON, its
     * value becomes the source's mapping value, and the org-mapping query variant sums the data.
     * Both branches test the same condition, so a source built with a mapping value is always
     * queried with the mapping variant.
     */
    @Override
    public BigDecimal queryBizDataRetSum(Long orgId, Date startDate, Date endDate, Long tableId, String selectKey, String selectKeyEntity, String whereFilter, String accesslogic, Long categoryId) {
        Map<Long, QFilter> longQFilterMap = handledataSourceMappingMap(tableId, orgId, categoryId, startDate, endDate);
        List<Long> raltionOrgIds = getOrgListByRelation(Collections.singletonList(orgId), startDate, endDate, tableId);
        CustomSource customSource;
        if (ObjectUtils.isNotEmpty(longQFilterMap) && longQFilterMap.containsKey(tableId)) {
            customSource = setCustomSourceValue(tableId, raltionOrgIds, SerializationUtils.toJsonString(longQFilterMap.get(tableId)), DateUtils.formatHMS(startDate), DateUtils.formatHMS(endDate), accesslogic, selectKey, selectKeyEntity);
        } else {
            customSource = setCustomSourceValue(tableId, raltionOrgIds, DateUtils.formatHMS(startDate), DateUtils.formatHMS(endDate), accesslogic, selectKey, selectKeyEntity);
        }
        String sumKey = sumKey(customSource, selectKey);
        if (StringUtils.isEmpty(sumKey)) {
            return null;
        }
        BigDecimal sumAmount;
        if (ObjectUtils.isNotEmpty(longQFilterMap) && longQFilterMap.containsKey(tableId)) {
            sumAmount = queryBizDataFromDBSumWithOrgMapping(customSource, sumKey, whereFilter);
        } else {
            sumAmount = queryBizDataFromDBSum(customSource, sumKey, whereFilter);
        }
        return sumAmount;
    }

    /**
     * Same flow as the categoryId overload, except a single extra QFilter is handed through to
     * whichever query variant runs.
     */
    @Override
    public BigDecimal queryBizDataRetSum(Long orgId, Date startDate, Date endDate, Long tableId, String selectKey, String selectKeyEntity, String whereFilter, String accesslogic, Long categoryId, QFilter customFilter) {
        Map<Long, QFilter> longQFilterMap = handledataSourceMappingMap(tableId, orgId, categoryId, startDate, endDate);
        List<Long> raltionOrgIds = getOrgListByRelation(Collections.singletonList(orgId), startDate, endDate, tableId);
        CustomSource customSource;
        if (ObjectUtils.isNotEmpty(longQFilterMap) && longQFilterMap.containsKey(tableId)) {
            customSource = setCustomSourceValue(tableId, raltionOrgIds, SerializationUtils.toJsonString(longQFilterMap.get(tableId)), DateUtils.formatHMS(startDate), DateUtils.formatHMS(endDate), accesslogic, selectKey, selectKeyEntity);
        } else {
            customSource = setCustomSourceValue(tableId, raltionOrgIds, DateUtils.formatHMS(startDate), DateUtils.formatHMS(endDate), accesslogic, selectKey, selectKeyEntity);
        }
        String sumKey = sumKey(customSource, selectKey);
        if (StringUtils.isEmpty(sumKey)) {
            return null;
        }
        BigDecimal sumAmount;
        if (ObjectUtils.isNotEmpty(longQFilterMap) && longQFilterMap.containsKey(tableId)) {
            sumAmount = queryBizDataFromDBSumWithOrgMapping(customSource, sumKey, whereFilter, customFilter);
        } else {
            sumAmount = queryBizDataFromDBSum(customSource, sumKey, whereFilter, customFilter);
        }
        return sumAmount;
    }

    /**
     * Same flow again, but the mapping lookup gets no category (null), and a map of named QFilters
     * goes to the query.
     */
    @Override
    public BigDecimal queryBizDataRetSum(Long orgId, Date startDate, Date endDate, Long tableId, String selectKey, String selectKeyEntity, String whereFilter, String accesslogic, Map<String, QFilter> customFilter) {
        Map<Long, QFilter> longQFilterMap = handledataSourceMappingMap(tableId, orgId, null, startDate, endDate);
        List<Long> raltionOrgIds = getOrgListByRelation(Collections.singletonList(orgId), startDate, endDate, tableId);
        CustomSource customSource;
        if (ObjectUtils.isNotEmpty(longQFilterMap) && longQFilterMap.containsKey(tableId)) {
            customSource = setCustomSourceValue(tableId, raltionOrgIds, SerializationUtils.toJsonString(longQFilterMap.get(tableId)), DateUtils.formatHMS(startDate), DateUtils.formatHMS(endDate), accesslogic, selectKey, selectKeyEntity);
        } else {
            customSource = setCustomSourceValue(tableId, raltionOrgIds, DateUtils.formatHMS(startDate), DateUtils.formatHMS(endDate), accesslogic, selectKey, selectKeyEntity);
        }
        String sumKey = sumKey(customSource, selectKey);
        if (StringUtils.isEmpty(sumKey)) {
            return null;
        }
        BigDecimal sumAmount;
        if (ObjectUtils.isNotEmpty(longQFilterMap) && longQFilterMap.containsKey(tableId)) {
            sumAmount = queryBizDataFromDBSumWithOrgMapping(customSource, sumKey, whereFilter, customFilter);
        } else {
            sumAmount = queryBizDataFromDBSum(customSource, sumKey, whereFilter, customFilter);
        }
        return sumAmount;
    }

    /**
     * Returns one row per accounting org, or per org and mapping value when a mapping applies.
     * Each row carries the summed amount under fetchamount, plus accountorg and the three
     * bizdimension keys. Even when no data is found, one default row comes back.
     */
    @Override
    public List<Map<String, Object>> queryGroupBizData(Long orgId, Date startDate, Date endDate, Long tableId, String selectKey, String selectKeyEntity, String whereFilter, String accesslogic, Long categoryId) {
        logger.info("分维度取数接口入参：orgId" + orgId);
        logger.info("分维度取数接口入参：startDate" + startDate);
        logger.info("分维度取数接口入参：endDate" + endDate);
        logger.info("分维度取数接口入参：tableId" + tableId);
        logger.info("分维度取数接口入参：selectKey" + selectKey);
        logger.info("分维度取数接口入参：selectKeyEntity" + selectKeyEntity);
        logger.info("分维度取数接口入参：whereFilter" + whereFilter);
        logger.info("分维度取数接口入参：accesslogic" + accesslogic);
        logger.info("分维度取数接口入参：categoryId" + categoryId);
        Map<Long, QFilter> longQFilterMap = handledataSourceMappingMap(tableId, orgId, categoryId, startDate, endDate);
        List<Long> raltionOrgIds = getOrgListByRelation(Collections.singletonList(orgId), startDate, endDate, tableId);
        // Computed once so the source setup, select list, query variant and grouping in
        // handlerGroupResult all follow the same decision.
        boolean hasDataSourceMapping = ObjectUtils.isNotEmpty(longQFilterMap) && longQFilterMap.containsKey(tableId);
        CustomSource customSource;
        //有没有取数映射
        if (hasDataSourceMapping) {
            customSource = setCustomSourceValue(tableId, raltionOrgIds, SerializationUtils.toJsonString(longQFilterMap.get(tableId)), DateUtils.formatHMS(startDate), DateUtils.formatHMS(endDate), accesslogic, selectKey, selectKeyEntity);
        } else {
            customSource = setCustomSourceValue(tableId, raltionOrgIds, DateUtils.formatHMS(startDate), DateUtils.formatHMS(endDate), accesslogic, selectKey, selectKeyEntity);
        }
        CustomSource.EntityField orgState = customSource.getOrgstate();
        String orgFileName = orgState.getFieldname();
        CustomSource.EntityField accessmapstate = customSource.getAccessmapstate();
        String mainEntity = customSource.getEntityname();
        String subEntity = customSource.getSubname();
        String accessField = null;
        String selectAccessField = null;
        //有取数映射并且有取数底表字段  取数底表字段对应映射源，表头或者明细
        if (accessmapstate != null && hasDataSourceMapping) {
            // The access field joins the select list only under a mapping. Without it, buildData
            // would have no column to group by when isHasMapping is true.
            accessField = accessmapstate.getFieldname();
            selectAccessField = generateKey(mainEntity, subEntity, accessmapstate.getFieldsubname(), accessField);
        }
        //主表或者明细中的金额字段
        String selectField = generateKey(mainEntity, subEntity, customSource.getSelectKeyEntity(), selectKey);
        //去重组装出select字段
        StringBuilder selectString = new StringBuilder(selectField);
        //组织字段
        String selectOrgField = generateKey(mainEntity, subEntity, orgState.getFieldsubname(), orgFileName);
        // The select string reads amount path, then org path, then access path. buildKey drops any
        // path that generateKey returned as null.
        buildKey(selectString, selectOrgField);
        if (StringUtils.isNotBlank(selectAccessField)) {
            buildKey(selectString, selectAccessField);
        }
        String queryKey = selectString.toString();
        DataSet data;
        if (hasDataSourceMapping) {
            // The mapping variant returns the raw DataSet here, not a sum, since grouping and
            // summing happen in buildData.
            data = queryBizDataSetFromDBSumWithOrgMapping(customSource, queryKey, whereFilter);
        } else {
            data = queryBizDataFromDB(customSource, queryKey, whereFilter);
        }
        List<Map<String, Object>> result = handlerGroupResult(customSource, selectField, data, orgId, categoryId,
                hasDataSourceMapping, tableId, startDate, endDate);
        // Closed only after handlerGroupResult, because buildData iterates copies of this DataSet
        // and leaves the original open.
        if (data != null) {
            data.close();
        }

        logger.info("分维度计提出参：" + JSON.toJSONString(result));
        return result;
    }

    /**
     * Builds the aggregate expression from the first comma-separated key. For example, with field
     * amount: when selectKeyEntity is the main entity it gives sum(amount). When selectKeyEntity
     * is the sub-entity and that is an entry it gives sum(entryentity.amount), with sub-entity
     * entryentity. A sub-entry under the sub-entity gives sum(entryentity.sub.amount). It returns
     * null when the field cannot be placed, and the sum callers then return null.
     */
    private String sumKey(CustomSource customSource, String selectKey) {
        String[] key = splitSelectKey(selectKey);
        String mainEntity = customSource.getEntityname();
        String subEntity = customSource.getSubname();
        String selectKeyEntity = customSource.getSelectKeyEntity();
        String selectField = key[0];
        MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(mainEntity);
        if (customSource.getEntityname().equals("tpo_declare_main_tsd") ||
                customSource.getEntityname().equals("tpo_declare_main_tsc")) {
            // 所得税计算 特殊处理
            //groupbyselectkey  前端传进来的 带 sum ,比如 sum(posubtotal2) tpo_declare_main_tsd
            return selectKey;
        }
        if (null != mainEntityType.findProperty(selectField)) {
            //查询的字段在主的表头
            //主表数据
            if (StringUtils.equalsIgnoreCase(selectKeyEntity, mainEntity)) {
                return "sum(" + selectField + ")";
            }
            //在子实体
            if (StringUtils.equalsIgnoreCase(selectKeyEntity, subEntity)) {
                // The property type of selectKeyEntity on the main type decides the path. An entry
                // prefixes the sub-entity name, and a sub-entry prefixes its parent entry and
                // itself. Anything else is treated as a header field.
                if (mainEntityType.findProperty(selectKeyEntity) instanceof EntryProp) {
                    return "sum(" + subEntity + "." + selectField + ")";
                } else {
                    if (mainEntityType.findProperty(selectKeyEntity) instanceof SubEntryProp) {
                        return "sum(" + mainEntityType.findProperty(selectKeyEntity).getParent().getName() +
                                "." + selectKeyEntity + "." + selectField + ")";
                    } else {
                        //表头
                        return "sum(" + selectField + ")";
                    }
                }
            } else if (mainEntityType.findProperty(selectKeyEntity) instanceof SubEntryProp &&
                    StringUtils.equalsIgnoreCase(mainEntityType.findProperty(selectKeyEntity)
                            .getParent().getName(), subEntity)) {
                //表体的某个分录商业活动里面
                return "sum(" + subEntity + "." + selectKeyEntity + "." + selectField + ")";
            } else {
                // selectKeyEntity names neither the main entity, the sub-entity, nor a sub-entry
                // under the sub-entity, so the field has no path.
                return null;
            }
        } else {
            //查询的字段在商业活动里面
            MainEntityType entityType = MetadataServiceHelper.getDataEntityType(selectKeyEntity);
            // The field is missing from the main type, so selectKeyEntity is loaded as its own
            // entity type. If that type has the field, a bare sum(field) is returned with no path
            // prefix.
            if (null != entityType && null != entityType.findProperty(selectField)) {
                return "sum(" + selectField + ")";
            }
        }
        return null;
    }

    /**
     * Uses the same placement rules as sumKey but yields a plain field path for select and
     * group-by, e.g. "entryentity.amount". Returns null when the field cannot be placed, and
     * buildKey then skips it.
     */
    private String generateKey(String mainEntity, String subEntity, String selectKeyEntity, String selectKey) {
        String[] keys = splitSelectKey(selectKey);
        MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(mainEntity);
        if (mainEntity.equals("tpo_declare_main_tsd") ||
                mainEntity.equals("tpo_declare_main_tsc")) {
            // 所得税计算 特殊处理
            //groupbyselectkey  前端传进来的 带 sum ,比如 sum(posubtotal2) tpo_declare_main_tsd
            return selectKey;
        }
        // Only the first comma-separated key is placed. Any further keys in selectKey are ignored
        // here.
        String selectField = keys[0];
        if (null != mainEntityType.findProperty(selectField)) {
            //查询的字段在主的表头
            //主表数据
            if (StringUtils.equalsIgnoreCase(selectKeyEntity, mainEntity)) {
                return selectField;
            }
            //在子实体
            if (StringUtils.equalsIgnoreCase(selectKeyEntity, subEntity)) {
                if (mainEntityType.findProperty(selectKeyEntity) instanceof EntryProp) {
                    return subEntity + "." + selectField;
                } else {
                    if (mainEntityType.findProperty(selectKeyEntity) instanceof SubEntryProp) {
                        return mainEntityType.findProperty(selectKeyEntity).getParent().getName() +
                                "." + selectKeyEntity + "." + selectField;
                    } else {
                        //表头
                        return selectField;
                    }
                }
            } else if (mainEntityType.findProperty(selectKeyEntity) instanceof SubEntryProp &&
                    StringUtils.equalsIgnoreCase(mainEntityType.findProperty(selectKeyEntity)
                            .getParent().getName(), subEntity)) {
                //表体的某个分录商业活动里面
                return subEntity + "." + selectKeyEntity + "." + selectField;
            } else {
                return null;
            }
        } else {
            //查询的字段在商业活动里面
            MainEntityType entityType = MetadataServiceHelper.getDataEntityType(selectKeyEntity);
            if (null != entityType && null != entityType.findProperty(selectField)) {
                return selectField;
            }
        }
        return null;
    }

    /**
     * Joins keys with commas and skips blank ones, so the result never holds an empty entry or a
     * leading comma. For example, starting from amount and adding org gives amount,org, and adding
     * null leaves it unchanged.
     */
    private static void buildKey(StringBuilder stringBuilder, String key) {
        if (StringUtils.isNotBlank(key)) {
            if (StringUtils.isNotBlank(stringBuilder)) {
                stringBuilder.append(",").append(key);
            } else {
                stringBuilder.append(key);
            }
        }
    }


    /**
     * Each delegate asks the DataQueryFactory singleton for a service by entity and sub-entity
     * name on every call. No service is cached in this class.
     */
    private DataSet queryBizDataFromDB(CustomSource customSource, String selectKey, String whereFilter) {
        DataQueryService dataQueryService =
                DataQueryFactory.getInstance().getDataQueryService(customSource.getEntityname(), customSource.getSubname());
        return dataQueryService.queryDynamicObjectBizData(customSource, selectKey, whereFilter);
    }


    /**
     * Plain sum with no mapping filter. Used by the list-of-orgs overload and by the categoryId
     * overload when no mapping entry exists.
     */
    private BigDecimal queryBizDataFromDBSum(CustomSource customSource, String selectKey, String whereFilter) {
        DataQueryService dataQueryService =
                DataQueryFactory.getInstance().getDataQueryService(customSource.getEntityname(), customSource.getSubname());
        return dataQueryService.queryDynamicObjectBizDataSum(customSource, selectKey, whereFilter);
    }

    /**
     * Sum restricted through the mapping value set on the source's accessmapstate.
     */
    private BigDecimal queryBizDataFromDBSumWithOrgMapping(CustomSource customSource, String selectKey, String whereFilter) {
        DataQueryService dataQueryService =
                DataQueryFactory.getInstance().getDataQueryService(customSource.getEntityname(), customSource.getSubname());
        return dataQueryService.queryDynamicObjectBizDataSumWithOrgMapping(customSource, selectKey, whereFilter);
    }

    /**
     * Plain sum with one caller-supplied QFilter added.
     */
    private BigDecimal queryBizDataFromDBSum(CustomSource customSource, String selectKey, String whereFilter, QFilter customFilter) {
        DataQueryService dataQueryService =
                DataQueryFactory.getInstance().getDataQueryService(customSource.getEntityname(), customSource.getSubname());
        return dataQueryService.queryDynamicObjectBizDataSum(customSource, selectKey, whereFilter, customFilter);
    }

    /**
     * Plain sum with a map of caller-supplied QFilters added.
     */
    private BigDecimal queryBizDataFromDBSum(CustomSource customSource, String selectKey, String whereFilter, Map<String, QFilter> customFilter) {
        DataQueryService dataQueryService =
                DataQueryFactory.getInstance().getDataQueryService(customSource.getEntityname(), customSource.getSubname());
        return dataQueryService.queryDynamicObjectBizDataSum(customSource, selectKey, whereFilter, customFilter);
    }

    /**
     * Mapping-restricted sum with one caller-supplied QFilter.
     */
    private BigDecimal queryBizDataFromDBSumWithOrgMapping(CustomSource customSource, String selectKey, String whereFilter, QFilter customFilter) {
        DataQueryService dataQueryService =
                DataQueryFactory.getInstance().getDataQueryService(customSource.getEntityname(), customSource.getSubname());
        return dataQueryService.queryDynamicObjectBizDataSumWithOrgMapping(customSource, selectKey, whereFilter, customFilter);
    }

    /**
     * Mapping-restricted sum with a map of caller-supplied QFilters.
     */
    private BigDecimal queryBizDataFromDBSumWithOrgMapping(CustomSource customSource, String selectKey, String whereFilter, Map<String, QFilter> customFilter) {
        DataQueryService dataQueryService =
                DataQueryFactory.getInstance().getDataQueryService(customSource.getEntityname(), customSource.getSubname());
        return dataQueryService.queryDynamicObjectBizDataSumWithOrgMapping(customSource, selectKey, whereFilter, customFilter);
    }

    /**
     * Returns the mapping-restricted rows as a DataSet rather than a total. queryGroupBizData owns
     * this DataSet and closes it.
     */
    private DataSet queryBizDataSetFromDBSumWithOrgMapping(CustomSource customSource, String selectKey, String whereFilter) {
        DataQueryService dataQueryService =
                DataQueryFactory.getInstance().getDataQueryService(customSource.getEntityname(), customSource.getSubname());
        return dataQueryService.queryBizDataSetSumWithOrgMapping(customSource, selectKey, whereFilter);
    }

    /**
     * Leaves selectKeyEntity null, which suits row queries. sumKey, however, needs it set to place
     * a field.
     */
    private CustomSource setCustomSourceValue(long tableId, Object orgId, String startDate, String endDate, String accesslogic, String selectKey) {
        return setCustomSourceValue(tableId, orgId, startDate, endDate, accesslogic, selectKey, null);
    }

    /**
     * Fills the definition loaded for tableId. The org value is whatever list the caller passes.
     * Both dates are widened to the first and last moment of their days, then possibly shifted by
     * the access logic, and stored as a two-element array. handleCustomDateOrYearState prefixes
     * date field names afterwards, so the values are set before the names change.
     */
    private CustomSource setCustomSourceValue(long tableId, Object orgId, String startDate, String endDate,
                                              String accessLogic, String selectKey, String selectKeyEntity) {
        CustomSource customSource = DbQueryService.getInstance().queryCustomSource(tableId);
        customSource.setSelectKey(selectKey);
        customSource.setSelectKeyEntity(selectKeyEntity);
        customSource.getOrgstate().setValue(orgId);
        Date tempStartDate = DateUtils.getDayFirst(DateUtils.stringToDate(startDate));
        Date tempEndDate = DateUtils.getDayLast(DateUtils.stringToDate(endDate));
        ImmutablePair<Date, Date> dataPair = ImmutablePair.of(tempStartDate, tempEndDate);
        if (StringUtils.isNotEmpty(accessLogic)) {
            dataPair = setQueryDateByAccessLogic(tempStartDate, tempEndDate, accessLogic);
        }
        // The range goes to datastate when the source defines one, and to yearstate otherwise.
        if (null != customSource.getDatastate()) {
            customSource.getDatastate().setValue(new Date[]{dataPair.getLeft(), dataPair.getRight()});
        } else {
            customSource.getYearstate().setValue(new Date[]{dataPair.getLeft(), dataPair.getRight()});
        }
        handleCustomDateOrYearState(customSource);
        return customSource;
    }


    /**
     * Same as the overload without mapping, except orgMappingQfilter is the JSON text that callers
     * make with SerializationUtils.toJsonString. fastjson parses it back here.
     */
    private CustomSource setCustomSourceValue(long tableId, Object orgId, String orgMappingQfilter, String startDate, String endDate,
                                              String accessLogic, String selectKey, String selectKeyEntity) {
        CustomSource customSource = DbQueryService.getInstance().queryCustomSource(tableId);
        customSource.setSelectKey(selectKey);
        customSource.setSelectKeyEntity(selectKeyEntity);
        customSource.getOrgstate().setValue(orgId);
        // The mapping filter arrives serialized, and only its "value" becomes the accessmapstate
        // value. handlerGroupResult later reads that value as a List. A source without an
        // access-mapping field takes no mapping value.
        if (customSource.getAccessmapstate() != null) {
            customSource.getAccessmapstate().setValue(JSONObject.parseObject(orgMappingQfilter).get("value"));
        }
        Date tempStartDate = DateUtils.getDayFirst(DateUtils.stringToDate(startDate));
        Date tempEndDate = DateUtils.getDayLast(DateUtils.stringToDate(endDate));
        ImmutablePair<Date, Date> dataPair = ImmutablePair.of(tempStartDate, tempEndDate);
        if (StringUtils.isNotEmpty(accessLogic)) {
            dataPair = setQueryDateByAccessLogic(tempStartDate, tempEndDate, accessLogic);
        }
        if (null != customSource.getDatastate()) {
            customSource.getDatastate().setValue(new Date[]{dataPair.getLeft(), dataPair.getRight()});
        } else {
            customSource.getYearstate().setValue(new Date[]{dataPair.getLeft(), dataPair.getRight()});
        }
        handleCustomDateOrYearState(customSource);
        return customSource;
    }

    /**
     * When a date field's entity differs from the main entity and the main type has a property of
     * that name, the field name becomes entity.field, for example entryentity.bizdate. The name is
     * changed in place, so this runs once per CustomSource, or the prefix would be added twice.
     */
    private void handleCustomDateOrYearState(CustomSource customSource) {
        String mainEntity = customSource.getEntityname();
        MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(mainEntity);
        CustomSource.EntityField dataState = customSource.getDatastate();
        if (null != dataState) {
            //业务日期在同实体不处理 在明细 需要加上明细
            String fieldEntity = dataState.getFieldsubname();
            if (!StringUtils.equalsIgnoreCase(mainEntity, fieldEntity)) {
                if (null != mainEntityType.findProperty(fieldEntity)) {
                    dataState.setFieldname(fieldEntity + "." + dataState.getFieldname());
                }
            }
        }
        CustomSource.EntityField yearState = customSource.getYearstate();
        if (null != yearState) {
            //业务日期在同实体不处理 在明细 需要加上明细
            String fieldEntity = yearState.getFieldsubname();
            if (!StringUtils.equalsIgnoreCase(mainEntity, fieldEntity)) {
                if (null != mainEntityType.findProperty(fieldEntity)) {
                    yearState.setFieldname(fieldEntity + "." + yearState.getFieldname());
                }
            }
        }
    }


    /**
     * Iterates a copy, then closes the copy and the passed DataSet. Each map holds the split
     * selectKey fields, and a null DataSet gives an empty list.
     */
    private List<Map<String, Object>> handlerResult(String selectKey, DataSet dataSet) {
        String[] key = splitSelectKey(selectKey);
        List<Map<String, Object>> list = new LinkedList<>();
        if (dataSet == null) {
            return list;
        } else {
            DataSet tempDataSet = dataSet.copy();
            for (Row subRow : tempDataSet) {
                // Keys are used exactly as split, so a space after a comma stays in the map key
                // and in the row lookup.
                Map<String, Object> map = new HashMap<>(key.length);
                for (String k : key) {
                    map.put(k, subRow.get(k));
                }
                list.add(map);
            }
            tempDataSet.close();
            dataSet.close();
        }
        return list;
    }

    /**
     * Resolves defaults first, then builds rows. The default accounting org applies only when the
     * plan sets a provision dimension. The default business dimension also needs businessdimension
     * in that dimension and a matching plan. Field paths are derived again from the source, the
     * same way queryGroupBizData derived them. A null or empty DataSet gives one default row, and
     * any other DataSet goes to buildData.
     */
    private List<Map<String, Object>> handlerGroupResult(CustomSource customSource, String selectKey, DataSet dataSet, Long orgId, Long categoryId,
                                                         Boolean isHasMapping, Long tableId, Date startDate, Date endDate) {
        // getProvisiondimension and getBusinessdimension each query the share plan service
        // separately, for the same org and category.
        String provisiondimension = getProvisiondimension(orgId, categoryId);
        Long defalulOrgId = null;
        DynamicObject businessdimensionObj = null;
        Long businessdimensionId = null;
        DynamicObject businessdimension = getBusinessdimension(orgId, categoryId);
        // An empty dimension string skips all defaults, and buildData's businessdimension check
        // then fails for every row.
        if (StringUtils.isNotEmpty(provisiondimension)) {
            //取默认核算组织
            defalulOrgId = buildDefaultOrg(orgId, tableId, provisiondimension, defalulOrgId);
            //如果业务维度作为分维度条件的时候
            if (provisiondimension.contains("businessdimension") && businessdimension != null) {
                //默认业务维度字段
                businessdimensionId = businessdimension.getLong("ruleentity.rule.businessdimension.fbasedataid.id");
                // The caller passes null here, so the result stays null unless a default mapping
                // row is found.
                businessdimensionObj = getDefaultBusinessDimensionObj(orgId, categoryId, startDate, endDate, businessdimensionObj, businessdimensionId);
            }
        }

        CustomSource.EntityField orgState = customSource.getOrgstate();
        String orgFileName = orgState.getFieldname();
        CustomSource.EntityField accessmapstate = customSource.getAccessmapstate();
        String selectOrgField = generateKey(customSource.getEntityname(), customSource.getSubname(), orgState.getFieldsubname(), orgFileName);
        String selectAccessField = null;
        if (accessmapstate != null) {
            String accessField = accessmapstate.getFieldname();
            selectAccessField = generateKey(customSource.getEntityname(), customSource.getSubname(), accessmapstate.getFieldsubname(), accessField);
        }

        String entityName = null;
        TaxResult<List<DynamicObject>> result = null;
        Map<Object, DynamicObject> mappingObjects = null;
        if (businessdimensionId != null) {
            // Mapping objects are loaded only when the plan named a business-dimension mapping.
            // The type name comes from the mapobject of the first mapping plan returned.
            result = TaxcOrgMappingDataServiceHelper.getOrgMappingPlanByIds(Collections.singletonList(businessdimensionId));
            if (result != null && CollectionUtils.isNotEmpty(result.getData())) {
                entityName = result.getData().get(0).getDynamicObject("mapobject").getString("id");
            }
            if (accessmapstate != null && accessmapstate.getValue() != null) {
                // The mapping value is the value part of the parsed mapping filter. It is cast to
                // a List of ids to look up the objects' names.
                mappingObjects = getMappingObject((List<Object>) accessmapstate.getValue(), entityName);
            }
        }


        // Callers always get at least one row. An empty result becomes fetchamount zero, plus the
        // default org and default business dimension when found.
        if (dataSet == null || dataSet.isEmpty()) {
            Map<String, Object> dataMap = buildDefaultMap();
            if (defalulOrgId == null) {
                dataMap.put("accountorg", null);
            } else {
                dataMap.put("accountorg", defalulOrgId);
            }
            if (businessdimensionObj != null) {
                buildDefaultBusinessDimension(businessdimensionObj, dataMap);
            }
            return Collections.singletonList(dataMap);
        } else {
            return buildData(selectKey, dataSet, isHasMapping, provisiondimension, defalulOrgId, businessdimensionObj, businessdimension, selectOrgField, selectAccessField, entityName, mappingObjects);
        }
    }

    /**
     * Picks the first mapping row whose entryentity.isdefault is true. Otherwise it returns the
     * businessdimensionObj passed in unchanged.
     */
    private DynamicObject getDefaultBusinessDimensionObj(Long orgId, Long categoryId, Date startDate, Date endDate, DynamicObject businessdimensionObj, Long businessdimensionId) {
        DynamicObjectCollection objs = getOrgMappingByOrgIdAndCategoryIdAndGroup(orgId, categoryId, businessdimensionId, startDate, endDate);
        if (objs != null && objs.size() > 0) {
            Optional<DynamicObject> first = objs.stream()
                    .filter(o -> o.getBoolean("entryentity.isdefault"))
                    .findFirst();
            if (first.isPresent()) {
                //取映射规则中的默认业务维度
                businessdimensionObj = first.get();
            }
        }
        return businessdimensionObj;
    }

    /**
     * The five keys every result row carries. Later puts overwrite them, so a row that finds
     * nothing keeps zero and nulls.
     */
    private Map<String, Object> buildDefaultMap() {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("fetchamount", BigDecimal.ZERO);
        dataMap.put("bizdimensiontype", null);
        dataMap.put("bizdimensionname", null);
        dataMap.put("bizdimensionid", null);
        dataMap.put("accountorg", null);
        return dataMap;
    }

    /**
     * A default accounting org is looked up from the tax org when the table's org field is not an
     * accounting-org field, or when the dimension string mentions accountorg. A null org function,
     * which getOrgFunc returns when there is no orgstate, also triggers the lookup. Otherwise the
     * passed value, null from the caller, is returned.
     */
    private Long buildDefaultOrg(Long orgId, Long tableId, String provisiondimension, Long defalulOrgId) {
        String orgFunc = getOrgFunc(tableId);
        if (!OrgFuncEnum.ACCOUNT.getNumber().equals(orgFunc) || provisiondimension.contains("accountorg")) {
            //如果不是核算组织或者展示核算组织，根据税务组织找关联的默认核算组织
            defalulOrgId = getDefaultAccountingOrgIdByTaxcOrgId(orgId);
        }
        return defalulOrgId;
    }

    /**
     * Groups a copy by org path, or by org and access path under a mapping, and sums selectKey.
     * The sum is read back under the same name. For example, rows (o1, A, 10), (o1, A, 5), (o1, B,
     * 3) with a mapping give two rows, 15 for A and 3 for B. Without a mapping they give one row,
     * 18.
     */
    private List<Map<String, Object>> buildData(String selectKey, DataSet dataSet,
                                                Boolean isHasMapping, String provisiondimension,
                                                Long defalulOrgId, DynamicObject businessdimensionObj,
                                                DynamicObject businessdimension, String selectOrgField,
                                                String selectAccessField, String entityName,
                                                Map<Object, DynamicObject> mappingObjects) {
        GroupbyDataSet groupbyDataSet;
        DataSet copyDataSet = dataSet.copy();
        //如果有取数映射并且有取数映射字段，则以核算组织和取数映射字段分组
        if (isHasMapping && StringUtils.isNotBlank(selectAccessField)) {
            groupbyDataSet = copyDataSet.groupBy(new String[]{selectOrgField, selectAccessField});
        } else {
            //否则 核算组织分组
            groupbyDataSet = copyDataSet.groupBy(new String[]{selectOrgField});
        }
        groupbyDataSet.sum(selectKey);
        DataSet newDataSet = groupbyDataSet.finish();
        DataSet resultDataSet = newDataSet.copy();
        List<Map<String, Object>> data = new ArrayList<>();
        for (Row subRow : resultDataSet) {
            Map<String, Object> dataMap = buildDefaultMap();
            dataMap.put("fetchamount", subRow.get(selectKey));
            if (subRow.get(selectOrgField) != null) {
                // Rows whose org field is null fall back to the default accounting org, which may
                // itself be null.
                dataMap.put("accountorg", subRow.get(selectOrgField));
            } else {
                dataMap.put("accountorg", defalulOrgId);
            }
            if (provisiondimension.contains("businessdimension")) {
                //如果底表数据有配置业务维度，则取底表
                if (mappingObjects != null && mappingObjects.containsKey(subRow.get(selectAccessField))) {
                    dataMap.put("bizdimensiontype", entityName);
                    dataMap.put("bizdimensionname", mappingObjects.get(subRow.get(selectAccessField)).getString("name"));
                    dataMap.put("bizdimensionid", subRow.get(selectAccessField));
                } else {
                    //否则取默认：业务维度映射规则中启用的默认业务维度
                    if (businessdimensionObj != null) {
                        buildDefaultBusinessDimension(businessdimensionObj, dataMap);
                    }
                }
            }
            data.add(dataMap);
        }
        // The three derived DataSets are closed in reverse order of creation. The DataSet passed
        // in is left for the caller to close.
        resultDataSet.close();
        newDataSet.close();
        copyDataSet.close();
        return data;
    }

    /**
     * The id is stored as a Long when the mapping object type uses long primary keys, and kept as
     * a String otherwise. This way it has the same type as ids taken from mapped rows.
     */
    private void buildDefaultBusinessDimension(DynamicObject businessdimensionObj, Map<String, Object> dataMap) {
        dataMap.put("bizdimensiontype", businessdimensionObj.get("group.mapobject.id"));
        dataMap.put("bizdimensionname", businessdimensionObj.getString("entryentity.businessname"));
        String id = businessdimensionObj.getString("entryentity.businessid");
        boolean longPk = EntityUtils.isLongPk(businessdimensionObj.getString("group.mapobject.id"));
        dataMap.put("bizdimensionid", longPk ? Long.valueOf(id) : id);
    }

    /**
     * A key without commas gives a one-element array, and no part is trimmed.
     */
    private String[] splitSelectKey(String selectKey) {
        return selectKey.split(",");
    }


    /**
     * Each code is distinct, so at most one branch changes the range, and TOTAL or an unknown code
     * leaves it unchanged. CUMULATIVE moves start to the first day of its year. TOBEGIN covers the
     * start's month, and TOEND covers the end's month. SQQMS moves start back one month and ends
     * at that month's last day. SNLJS covers the whole previous year. SNXQS covers the whole month
     * eleven months before start.
     */
    private ImmutablePair<Date, Date> setQueryDateByAccessLogic(Date startDate, Date endDate, String accessLogic) {

        if (accessLogic.equals(RuleConfigEnum.CUMULATIVE.getAccesslogic())) {
            startDate = DateUtils.getFirstDateOfYear(startDate);
        }
        if (accessLogic.equals(RuleConfigEnum.TOBEGIN.getAccesslogic())) {
            startDate = DateUtils.getFirstDateOfMonth(startDate);
            // The end is taken from the already-moved start, so the range stays inside the start's
            // month.
            endDate = DateUtils.getLastDateOfMonth(startDate);
        }
        if (accessLogic.equals(RuleConfigEnum.TOEND.getAccesslogic())) {
            startDate = DateUtils.getFirstDateOfMonth(endDate);
            endDate = DateUtils.getLastDateOfMonth(endDate);
        }
        if (accessLogic.equals(RuleConfigEnum.SQQMS.getAccesslogic())) {
            startDate = DateUtils.addMonth(startDate, -1);
            // Start keeps its day and moves back one month, and the end is the last day of that
            // earlier month. A start on day one therefore gives the whole previous month.
            endDate = DateUtils.getLastDateOfMonth(startDate);
        }
        if (accessLogic.equals(RuleConfigEnum.SNLJS.getAccesslogic())) {
            //取上年第一天到上年最后一天
            Date tempStartDate = startDate;
            startDate = DateUtils.getFirstDateOfYear(DateUtils.addYear(startDate, -1));
            endDate = DateUtils.getLastDateOfYear(DateUtils.addYear(tempStartDate, -1));
        }
        if (accessLogic.equals(RuleConfigEnum.SNXQS.getAccesslogic())) {
            //取11个月前那个月的开始结束时间
            Date target = DateUtils.addMonth(startDate, -11);
            startDate = DateUtils.getFirstDateOfMonth(target);
            endDate = DateUtils.getLastDateOfMonth(target);
        }
        return ImmutablePair.of(startDate, endDate);
    }

    /**
     * accessLogic is matched case-sensitively against these codes. TOTAL has no branch in
     * setQueryDateByAccessLogic and so keeps the given range.
     */
    enum RuleConfigEnum {
        TOTAL("bqhj"), CUMULATIVE("bnlj"), TOEND("jzqms"), TOBEGIN("jzqcs"),
        SQQMS("sqqms"), SNLJS("snljs"), SNXQS("snxqs");
        private String accesslogic;

        RuleConfigEnum(String accesslogic) {
            this.accesslogic = accesslogic;
        }

        public String getAccesslogic() {
            return accesslogic;
        }
    }

    /**
     * Calendar.add clamps the day to the target month's length. For example, adding one month to
     * the 31st of a 30-day month's predecessor gives the 30th.
     */
    public static Date addMonth(Date date, int imonth) {
        Calendar cd = Calendar.getInstance();
        cd.setTime(date);
        cd.add(Calendar.MONTH, imonth);
        return cd.getTime();
    }

    /**
     * 取数映射字段
     */
    private Map<Long, QFilter> handledataSourceMappingMap(Long tableId, Long orgId, Long
            categoryId, Date startDate, Date endDate) {
        // An unsuccessful or empty lookup returns this empty map, so callers find no tableId key
        // and take the non-mapping path. Otherwise FilterBuilderUtils builds the map, which
        // callers look up by tableId.
        Map<Long, QFilter> dataSourceResultMap = new HashMap<>(8);
        TaxResult<Map<Long, Map<String, Object>>> dataSourceMappingList = TaxcOrgMappingDataServiceHelper.getDataSourceMappingList(Collections.singletonList(tableId), orgId, startDate, endDate, categoryId);
        if (ObjectUtils.isNotEmpty(dataSourceMappingList) && dataSourceMappingList.isSuccess() && ObjectUtils.isNotEmpty(dataSourceMappingList.getData())) {
            Map<Long, Map<String, Object>> dataSourceMap = dataSourceMappingList.getData();
            dataSourceResultMap = FilterBuilderUtils.buildMappingQfilter(dataSourceMap);
        }

        return dataSourceResultMap;
    }

    /**
     * 关系表获取关联组织
     */
    private List<Long> getOrgListByRelation(List<Long> orgList, Date skssqq, Date skssqz, Long tableId) {

        // The data source record gives the main entity name, and the table's orgstate field is
        // split into entity key and field name. For example, entryentity.org gives entity key
        // entryentity and field org, while a name without a dot uses the main entity. Without an
        // orgstate field, the input list is returned unchanged.
        DynamicObject dataSourceObject = BusinessDataServiceHelper.loadSingleFromCache(tableId, CustomDatasourceConstant.ENTITYNAME);
        String entryName = dataSourceObject.getString(CustomDatasourceConstant.ENTITY_NAME);
        //过滤出关联组织集合
        Map<String, List<Long>> orgRelationMap = TaxOrgTakeRelationServiceHelper.getOrgRelationMapByTaxOrgs(orgList, skssqq, skssqz);
        Map<String, String> fieldMap = RuleAccessUtil.getTableFields(tableId);
        String org = fieldMap.get("orgstate");
        if (null != org) {
            String entityKey = entryName;
            String orgFieldName = org;
            if (org.contains(".")) {
                String[] split = org.split("\\.");
                entityKey = split[0];
                orgFieldName = split[1];
            }

            orgList = TaxOrgTakeRelationServiceHelper.getOrgListByRelation(orgRelationMap, orgList, entryName, entityKey, orgFieldName);
        }
        return orgList;
    }


    /**
     * 获取计提共享方案对应的计提维度
     */
    private static String getProvisiondimension(Long orgId, Long categoryId) {
        // Returns the provision dimension of the first plan row whose rule has dimension provision
        // enabled. When no row qualifies it returns an empty string, so later contains checks see
        // no dimension.
        TaxResult<DynamicObjectCollection> result = ProvisionSharePlanDataServiceHelper.queryProvisionSharePlanByOrgIdsAndCategoryId(Collections.singletonList(orgId), categoryId);
        String provisiondimension = "";
        if (result != null && CollectionUtils.isNotEmpty(result.getData())) {
            Optional<DynamicObject> first = result.getData().stream()
                    .filter(o -> o.getBoolean("ruleentity.rule.isdimprovision"))
                    .findFirst();
            if (first.isPresent()) {
                provisiondimension = first.get().getString("ruleentity.rule.provisiondimension");
            }
        }
        return provisiondimension;
    }

    /**
     * 获取计提共享方案对应的业务维度
     */
    private static DynamicObject getBusinessdimension(Long orgId, Long categoryId) {
        // Narrower than getProvisiondimension: the row must also list businessdimension in its
        // dimension string. It returns null when none does.
        TaxResult<DynamicObjectCollection> result = ProvisionSharePlanDataServiceHelper.queryProvisionSharePlanByOrgIdsAndCategoryId(Collections.singletonList(orgId), categoryId);
        if (result != null && CollectionUtils.isNotEmpty(result.getData())) {
            Optional<DynamicObject> first = result.getData().stream()
                    .filter(o -> o.getBoolean("ruleentity.rule.isdimprovision") && o.getString("ruleentity.rule.provisiondimension").contains("businessdimension"))
                    .findFirst();
            if (first.isPresent()) {
                return first.get();
            }
        }
        return null;
    }

    /**
     * Returns null when the call fails or yields no data, and buildDefaultOrg passes that null
     * through.
     */
    private static Long getDefaultAccountingOrgIdByTaxcOrgId(Long taxOrgId) {
        TaxResult<Long> result = OrgRelationDataServiceHelper.getDefaultAccountingOrgIdByTaxcOrgId(taxOrgId);
        if (result != null && result.isSuccess() && result.getData() != null) {
            return result.getData();
        }
        return null;
    }

    /**
     * Uses the entity from the table field map, splits orgstate the same way getOrgListByRelation
     * does, and returns null when no orgstate is configured.
     */
    private static String getOrgFunc(Long tableId) {
        Map<String, String> fieldMap = RuleAccessUtil.getTableFields(tableId);
        String entityName = fieldMap.get("entity");
        String org = fieldMap.get("orgstate");
        if (null != org) {
            String entityKey = entityName;
            String orgFieldName = org;
            if (org.contains(".")) {
                String[] split = org.split("\\.");
                entityKey = split[0];
                orgFieldName = split[1];
            }
            return MetadataUtil.getOrgFun(entityName, entityKey, orgFieldName);
        }
        return null;
    }

    /**
     * Returns null on a failed result, and getDefaultBusinessDimensionObj checks for that null
     * before streaming.
     */
    private static DynamicObjectCollection getOrgMappingByOrgIdAndCategoryIdAndGroup(Long orgId, Long categoryId, Long mappingObjectId, Date startDate, Date endDate) {
        TaxResult<DynamicObjectCollection> result = TaxcOrgMappingDataServiceHelper.getOrgMappingByOrgIdAndCategoryIdAndGroup(orgId, categoryId, mappingObjectId, startDate, endDate);
        if (result != null && result.isSuccess() && result.getData() != null) {
            return result.getData();
        }
        return null;
    }


    /**
     * Ids are converted to Long or String to match the entity's primary key type before loading
     * only id and name. The map is keyed by each loaded object's id. It returns null when nothing
     * loads or when any step throws, for example a non-numeric id under a long key.
     */
    private static Map<Object, DynamicObject> getMappingObject(List<Object> ids, String entityName) {
        try {
            boolean longPk = EntityUtils.isLongPk(entityName);
            DynamicObject[] objects;
            if (longPk) {
                List<Long> idList = ids.stream().map(o -> Long.valueOf(String.valueOf(o))).collect(Collectors.toList());
                objects = BusinessDataServiceHelper.load(entityName, "id, name", new QFilter[]{new QFilter("id", "in", idList)});
            } else {
                List<String> idList = ids.stream().map(o -> String.valueOf(o)).collect(Collectors.toList());
                objects = BusinessDataServiceHelper.load(entityName, "id, name", new QFilter[]{new QFilter("id", "in", idList)});
            }
            if (objects == null || objects.length <= 0) {
                return null;
            }
            return Arrays.stream(objects).collect(Collectors.toMap(d -> d.get("id"), v -> v));
        } catch (Exception e) {
            logger.error("查询映射异常", e);
            logger.error("查询映射异常", e.getMessage());
        }
        return null;
    }

}
