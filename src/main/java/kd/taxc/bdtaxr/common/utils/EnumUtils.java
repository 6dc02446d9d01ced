/*
 * Generic first-match search over enum values supplied lazily, used by the enums' lookup methods.
 */
package kd.taxc.bdtaxr.common.utils;

import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * 枚举工具
 */
public class EnumUtils {

    /**
     * 第一个满足条件的枚举值，没有时返回null
     */
    public static <E> E getEnumByPredicate(Predicate<E> predicate, Supplier<E[]> values) {
        // values.get() runs once per search; Enum::values returns a fresh array each time.
        for (E e : values.get()) {
            if (predicate.test(e)) {
                return e;
            }
        }
        return null;
    }
}
