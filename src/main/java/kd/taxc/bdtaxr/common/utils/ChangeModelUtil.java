/*
 * Provides two checks used when handling model changes. isNull treats null, empty strings, string
 * buffers, collections, object arrays and maps alike as empty. isRealChanged decides whether an
 * old and new field value truly differ. The ChangeData overload only unpacks the old and new
 * values and passes them to the two-argument form. That form compares by value type: BigDecimal
 * values by magnitude, DynamicObject references by primary key, OrmLocaleValue by locale text, and
 * other values by equals.
 */
package kd.taxc.bdtaxr.common.utils;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.entity.datamodel.events.ChangeData;

/**
 * @Description: 发生变化的时候需要修改的数据模型对象
 */
public class ChangeModelUtil {
    // 判断是否为空对象
    public static boolean isNull(Object o) {
        if (o == null) {
            return true;
        }
        if ((o instanceof String) && ((String) o).length() == 0) {
            return true;
        }
        if ((o instanceof StringBuffer) && ((StringBuffer) o).length() == 0) {
            return true;
        }
        if (o instanceof List && ((List) o).isEmpty()) {
            return true;
        }
        if (o instanceof Collection && ((Collection) o).isEmpty()) {
            return true;
        }
        // Only reference arrays match Object[], so an empty primitive array such as int[0] is
        // reported as not empty.
        if (o instanceof Object[] && ((Object[]) o).length == 0) {
            return true;
        }
        if (o instanceof Map && ((Map) o).size() == 0) {
            return true;
        }
        return false;
    }


    /**
     * @Description: 带有发生变化属性的对象是否真的有了变化
     * @Return: boolean
     */
    public static boolean isRealChanged(ChangeData changeSet) {
        if (changeSet == null) {
            return false;
        }
        Object oldObject = changeSet.getOldValue();
        Object newObject = changeSet.getNewValue();
        return isRealChanged(oldObject, newObject);
    }
    public static boolean isRealChanged(Object oldObject, Object newObject) {
        if (oldObject == null && newObject == null) {
            return false;
        }
        if (oldObject == null) {
            return true;
        }
        if (newObject == null) {
            return true;
        }
        // BigDecimal values are compared with compareTo, so 1.0 and 1.00 count as unchanged. A
        // String new value is parsed first, and a non-numeric string makes the BigDecimal
        // constructor throw NumberFormatException. A new value of any other type falls through to
        // false.
        if (oldObject instanceof BigDecimal) {
            if (newObject instanceof BigDecimal && ((BigDecimal) oldObject).compareTo((BigDecimal) newObject) != 0) {
                return true;
            }
            if (newObject instanceof String && ((BigDecimal) oldObject).compareTo(new BigDecimal(newObject.toString())) != 0) {
                return true;
            }
        } else if (oldObject.getClass().isAssignableFrom(newObject.getClass())) {
            // This branch is reached only when the new value's class is the same as, or a subclass
            // of, the old value's class; unrelated classes fall through to false.
            if (newObject instanceof DynamicObject) {
                // Two objects pointing at the same record count as unchanged, even if their other
                // fields differ.
                if (!(((DynamicObject) newObject).getPkValue().equals(((DynamicObject) oldObject).getPkValue()))) {
                    return true;
                }
            } else if (newObject instanceof OrmLocaleValue) {
                if (((OrmLocaleValue) oldObject).getLocaleValue() == null && ((OrmLocaleValue) newObject).getLocaleValue() == null) {
                    return false;
                }
                if (((OrmLocaleValue) oldObject).getLocaleValue() == null) {
                    return true;
                }
                if (((OrmLocaleValue) newObject).getLocaleValue() == null) {
                    return true;
                }
                if (!((OrmLocaleValue) oldObject).getLocaleValue().equals(((OrmLocaleValue) newObject).getLocaleValue())) {
                    return true;
                }
            } else {
                return !oldObject.equals(newObject);
            }
        }
        return false;
    }

}
