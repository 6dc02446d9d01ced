/*
 * Turns stored filter settings into ORM query filters and query field paths. Both filter builders
 * parse a saved condition JSON into a FilterCondition and bind it to the named entity's metadata
 * in a FilterBuilder. They build that filter and return it either as a QFilter or as its text. The
 * mapping builder makes one "in" filter per data source from the business ids in its mapping
 * lists. buildQueryField uses entity metadata to turn a field chosen on a data source into a
 * dotted path through the main entity, entry and subentry.
 */
package kd.taxc.bdtaxr.common.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.service.TimeService;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.user.UserService;
import kd.taxc.bdtaxr.business.customsource.CustomSource;

import org.apache.commons.lang3.StringUtils;

public class FilterBuilderUtils {
    private static Log logger = LogFactory.getLog(FilterBuilderUtils.class);

    private static final String DYNAMIC = "dynamic";


    /**
     * 构建qFiler
     * 
     * @param conditionjson
     * @return
     */
    public static QFilter buildFilter(String conditionjson, String entityName) {
        // 将json串序列化成QFilter
        Map<String, Object> filterConditionMap = SerializationUtils.fromJsonString(conditionjson, Map.class);
        // The serializer can only rebuild types it is given, so both the condition type and its
        // row type are registered before the map is deserialized.
        List<IDataEntityType> dts = new ArrayList<>();
        dts.add(OrmUtils.getDataEntityType(FilterCondition.class));
        dts.add(OrmUtils.getDataEntityType(SimpleFilterRow.class));
        DcJsonSerializer ser = new DcJsonSerializer(dts);
        FilterCondition filterCondition = (FilterCondition)ser.deserializeFromMap(filterConditionMap, null);
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityName);// 过滤条件保存的是哪个实体，这里就写哪个实体
        FilterBuilder filterBuilder = new FilterBuilder(type, filterCondition);
        // The builder gets its user and time services before buildFilter runs, and
        // buildFilter(false) must run before getQFilter reads the filter it produced.
        filterBuilder.setUserService(new UserService());
        filterBuilder.setTimeService(new TimeService());
        filterBuilder.buildFilter(false);
        return filterBuilder.getQFilter();
    }



    /**
     * Runs the same parse and build steps as buildFilter, but returns the text of the built
     * QFilter, for display rather than querying.
     */
    public static String buildFilterDesc(String conditionjson, String entityName) {
        // 将json串序列化成QFilter
        Map<String, Object> filterConditionMap = SerializationUtils.fromJsonString(conditionjson, Map.class);
        List<IDataEntityType> dts = new ArrayList<>();
        dts.add(OrmUtils.getDataEntityType(FilterCondition.class));
        dts.add(OrmUtils.getDataEntityType(SimpleFilterRow.class));
        DcJsonSerializer ser = new DcJsonSerializer(dts);
        FilterCondition filterCondition = (FilterCondition)ser.deserializeFromMap(filterConditionMap, null);
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityName);// 过滤条件保存的是哪个实体，这里就写哪个实体
        FilterBuilder filterBuilder = new FilterBuilder(type, filterCondition);
        filterBuilder.setUserService(new UserService());
        filterBuilder.setTimeService(new TimeService());
        filterBuilder.buildFilter(false);
        return filterBuilder.getFilterObject().getQFilter().toString();
    }

    /**
     * Each value map is read for isMapping, fieldkey and mappingList, where mappingList maps ids
     * to lists of maps holding businessid. For example, key 1 with isMapping true, fieldkey org
     * and mappingList {10:[{businessid:100},{businessid:101}], 11:[{businessid:102}]} gives 1 ->
     * org in (100,101,102). Null or empty input gives an empty map. A key gets no entry when its
     * value is null, it has no mapping list, isMapping is absent or false, or it yields no ids.
     */
    public static Map<Long, QFilter> buildMappingQfilter(Map<Long, Map<String, Object>> dataSourceMapping) {
        Map<Long, QFilter> collect = new HashMap<>();
        if (dataSourceMapping != null && dataSourceMapping.size() > 0) {
            for (Map.Entry<Long, Map<String, Object>> entry : dataSourceMapping.entrySet()) {
                if(null == entry.getValue()) continue;
                if (!entry.getValue().containsKey("mappingList")) {
                    continue;
                }
                Boolean isMapping = (Boolean) entry.getValue().getOrDefault("isMapping", Boolean.FALSE);
                if (isMapping) {
                    String fieldkey = (String) entry.getValue().get("fieldkey");
                    if (entry.getValue().get("mappingList") == null) {
                        continue;
                    }
                    Map<Long, List<Map<String, Object>>> mappingList = (Map<Long, List<Map<String, Object>>>)entry.getValue().get("mappingList");
                    if(EmptyCheckUtils.isNotEmpty(mappingList)){
                        List<Object> objectList = new ArrayList<>(8);
                        // A mapping without a businessid adds null to the id list rather than
                        // being skipped.
                        mappingList.values().forEach(mappings -> objectList.addAll(mappings.stream().map(mapping -> mapping.get("businessid")).collect(Collectors.toList())));
                        if(!objectList.isEmpty())
                            collect.put(entry.getKey(),new QFilter(fieldkey, "in", objectList));
                    }
                }
            }
        }
        return collect;
    }
    /**
     *
     * @param customSource 取数来源
     * @param fieldEntity  字段
     * @param selectField  选择的字段
     */
    public static String buildQueryField(CustomSource customSource , String fieldEntity , String selectField){
        // Returns a path relative to the data source's main entity, or null when no case below
        // matches. For example, with main entity bill, entry entity entry and selectField qty
        // found on bill: fieldEntity bill gives qty, and fieldEntity entry gives entry.qty when
        // entry is an entry.
        String mainEntity = customSource.getEntityname();
        String subEntity = customSource.getSubname();
        MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(mainEntity);
        //选的属性是否是取数来源实体的属性
        if(null != mainEntityType.findProperty(selectField)){
            //当前层级是否选择的是主实体
            if(StringUtils.equalsIgnoreCase(fieldEntity, mainEntity )){
                return selectField;
            }else if(StringUtils.equalsIgnoreCase(fieldEntity, subEntity)){
                //选的是否是当前层级的字段
                if(mainEntityType.findProperty(fieldEntity) instanceof EntryProp){
                    return subEntity + "." + selectField ;
                }else if(mainEntityType.findProperty(fieldEntity) instanceof SubEntryProp){
                    // Here the chosen level is the data source's sub entity but metadata marks it
                    // as a subentry, so its parent entry's name is put in front, as in
                    // entry.sub.qty.
                    return mainEntityType.findProperty(fieldEntity).getParent().getName()+"."+fieldEntity+"."+ selectField;
                }else{
                    return selectField;
                }
            }else if(mainEntityType.findProperty(fieldEntity) instanceof SubEntryProp){
                //选的是否是更下层级的字段
                if(StringUtils.equalsIgnoreCase(mainEntityType.findProperty(fieldEntity).getParent().getName(),subEntity)){
                    // A subentry whose parent is the data source's sub entity is reached through
                    // that sub entity.
                    return subEntity+"."+fieldEntity+"."+selectField;
                }
            }
        }else{
            //没选择取数来源实体的字段的时候，以选择的字段为准，判断属于哪个层级
            MainEntityType entityType = MetadataServiceHelper.getDataEntityType(fieldEntity);
            // The field is then looked up on fieldEntity as an entity of its own, and returned
            // without a path when found.
            if(null != entityType && null != entityType.findProperty(selectField)){
                return selectField;
            }
        }
        return null;
    }

}
