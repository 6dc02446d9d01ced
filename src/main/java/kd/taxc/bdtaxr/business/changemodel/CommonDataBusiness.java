/*
 * Resolves an entity's metadata type by name through EntityMetadataCache, then loads a list of
 * ids, deletes a list of ids, or loads one id through the platform service helpers.
 */
package kd.taxc.bdtaxr.business.changemodel;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;

/**
 * 公共变更数据层业务
 */
public class CommonDataBusiness {
    public static DynamicObject[] load(List<Long> ids, String entityName) {
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(entityName);
        // The id list must be non-null; it is passed on as an Object array, and
        // ChangeResumeBusiness builds maps keyed on each returned object's id.
        return BusinessDataServiceHelper.load(ids.toArray(new Object[ids.size()]), type);
    }
    public static void delete(List<Long> ids, String entityName) {
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(entityName);
        DeleteServiceHelper.delete(type, ids.toArray(new Object[ids.size()]));
    }
    public static DynamicObject loadSingle(Long id, String entityName) {
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(entityName);
        return BusinessDataServiceHelper.loadSingle(id, type);
    }
}
