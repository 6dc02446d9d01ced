// Stand-in for the host platform's piece kd.bos.util.StringUtils.
package kd.bos.util;

public class StringUtils {

    public static boolean isNotEmpty(String str) {
        return str != null && !str.isEmpty();
    }
}
