/*
 * Static helpers that load platform business objects by one id, an id list, a number list or a
 * caller-chosen field. When no id or list is given they return null or an empty list without
 * querying, except the two select-field loaders, which query without a filter instead.
 */
package kd.taxc.bdtaxr.business;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.constant.tctb.TaxcMainConstant;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;

import org.apache.commons.collections.CollectionUtils;

public class TaxcDataLoadBusiness {

    public static DynamicObject loadSingle(Long id,String entityName){
        // An id of null or 0 is treated as absent and returns null without a query.
        if(id == null || id == 0L){
            return null;
        }
        return BusinessDataServiceHelper.loadSingle(id, entityName);
    }

    public static DynamicObject loadSingle(Long id,String entityName,String selectFields){
        if(id == null || id == 0L){
            return null;
        }
        return BusinessDataServiceHelper.loadSingle(id, entityName, selectFields);
    }

    public static List<DynamicObject> load(List<Object> ids,String entityName){
        if(CollectionUtils.isNotEmpty(ids)){
            DynamicObject[] load = BusinessDataServiceHelper.load(ids.toArray(),EntityMetadataCache.getDataEntityType(entityName));
            // Non-empty input is copied into a new ArrayList; empty or null input returns the
            // shared Collections.EMPTY_LIST, which rejects modification.
            return new ArrayList<>(Arrays.asList(load));
        }
        return Collections.EMPTY_LIST;
    }


    public static List<DynamicObject> loadByNumbers(List<String> numbers,String entityName){
        if(CollectionUtils.isNotEmpty(numbers)){
            // Loads every field that MetadataUtil.getAllSubFieldString lists for the entity,
            // keeping rows whose "number" is in the given list.
            DynamicObject[] load = BusinessDataServiceHelper.load(entityName, MetadataUtil.getAllSubFieldString(entityName), new QFilter[]{new QFilter("number","in",numbers)});
            return new ArrayList<>(Arrays.asList(load));
        }
        return Collections.EMPTY_LIST;
    }

    public static List<DynamicObject> load(List<Long> ids,String entityName,String selectFields){
        DynamicObject[] load = null;
        if(CollectionUtils.isNotEmpty(ids)) {
            load = BusinessDataServiceHelper.load(entityName, selectFields,
                    new QFilter[]{new QFilter(TaxcMainConstant.ID, "in", ids)});
        }else{
            // With no ids the filter array is null, so the query applies no id restriction.
            load = BusinessDataServiceHelper.load(entityName, selectFields,null);
        }
        return new ArrayList<>(Arrays.asList(load));
    }

    /**
     * Same as the previous overload, but the ids are matched against the caller's filterField
     * instead of the id field.
     */
    public static List<DynamicObject> load(List<Long> ids,String entityName,String selectFields,String filterField){
        DynamicObject[] load = null;
        if(CollectionUtils.isNotEmpty(ids)) {
            load = BusinessDataServiceHelper.load(entityName, selectFields,
                    new QFilter[]{new QFilter(filterField, "in", ids)});
        }else{
            load = BusinessDataServiceHelper.load(entityName, selectFields,null);
        }
        return new ArrayList<>(Arrays.asList(load));
    }
}
