package kd.taxc.bdtaxr.common.utils;

import kd.bos.entity.property.LongProp;
import kd.bos.servicehelper.MetadataServiceHelper;

/**
 * @description 实体工具类
 *
 */
public class EntityUtils {

    /**
     * 判断实体是否是 long pk
     * @param entityName 实体名
     * @return
     */
    public static boolean isLongPk(String entityName){
        // True only when the primary key property is a LongProp, so a key of any other type gives
        // false.
        return   MetadataServiceHelper.getDataEntityType(entityName).getPrimaryKey() instanceof LongProp;
    }
}
