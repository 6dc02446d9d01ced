/*
 * Thin wrappers over commons-lang StringUtils, plus one whitespace remover.
 */
package kd.taxc.bdtaxr.common.utils.string;

import org.apache.commons.lang3.StringUtils;

/**
 * @description 字符串工具类
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return StringUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return StringUtils.isNotEmpty(str);
    }

    public static boolean isNotBlank(String str) {
        return StringUtils.isNotBlank(str);
    }

    public static boolean isNumeric(String str) {
        return StringUtils.isNumeric(str);
    }

    /**
     * 去除空格（含中文全角空格）、换行、制表符、回车
     */
    public static String trimContainsChineseSpace(String str) {
        // Removes every \s character, plus the ideographic space U+3000 and the no-break space
        // U+00A0, anywhere in the text, not only at the ends. Null stays null.
        return str == null ? null : str.replaceAll("[\\s\\u3000\\u00a0]", "");
    }
}
