/*
 * Empty checks that delegate to ChangeModelUtil.isNull; isNotEmpty is its plain negation.
 */
package kd.taxc.bdtaxr.common.utils;

/**
 * @description 判空工具类：null、空字符串、空集合、空Map、空数组均视为空
 */
public class EmptyCheckUtils {

    public static boolean isEmpty(Object obj) {
        return ChangeModelUtil.isNull(obj);
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }
}
