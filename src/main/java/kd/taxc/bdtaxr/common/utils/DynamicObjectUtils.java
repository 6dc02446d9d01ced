/*
 * Turns a DynamicObject into a JSON string and back. Serializing leaves out type names and
 * data-entity state but keeps nested complex and collection properties. Because no type names are
 * written, deserializing needs an entity number so that entity's cached metadata can supply the
 * type.
 */
package kd.taxc.bdtaxr.common.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.DataEntitySerializer;
import kd.bos.dataentity.serialization.DataEntitySerializerOption;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;

/**
 *@Description  动态对象转换类
 *
 */
public class DynamicObjectUtils {
    /**
     *
     * @param obj DynamicObject对象
     * @return String对象
     */
    public static String serializerToString(DynamicObject obj) {
        DataEntitySerializerOption option = new DataEntitySerializerOption();
        option.setIncludeDataEntityState(false);
        option.setIncludeComplexProperty(true);
        option.setIncludeCollectionProperty(true);
        option.setIncludeType(false);
        return DataEntitySerializer.serializerToString(obj, option);
    }

    /**
     *
     * @param json string对象
     * @param entityNumber 实体号
     * @return DynamicObject对象
     */

    public static DynamicObject deSerializerFromString(String json, String entityNumber) {
        // The entity number must name the type the string was written from, because the result is
        // cast to DynamicObject.
        MainEntityType mainType = EntityMetadataCache.getDataEntityType(entityNumber);
        return (DynamicObject) DataEntitySerializer.deSerializerFromString(json, mainType);
    }
}
