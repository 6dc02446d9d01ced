/*
 * Turns an array of records into a list of Long ids taken from one property.
 */
package kd.taxc.bdtaxr.common.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 数据对象转换工具
 */
public class DyoToDtoUtils {

    /**
     * 取每个对象的属性值（可为 a.b 路径，基础资料取其ID）组成ID列表
     */
    public static List<Long> dyoToLong(DynamicObject[] objs, String prop) {
        List<Long> ids = new ArrayList<>(objs.length);
        for (DynamicObject obj : objs) {
            Object value = obj.get(prop);
            // A reference value yields its primary key. Any other value must already be a Long or
            // null, or the cast throws.
            ids.add(value instanceof DynamicObject ? (Long) ((DynamicObject) value).getPkValue() : (Long) value);
        }
        return ids;
    }
}
