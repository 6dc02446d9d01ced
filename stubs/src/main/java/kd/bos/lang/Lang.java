// Stand-in for the host platform's piece Lang: the current user's language (the stand-in speaks zh_CN).
package kd.bos.lang;

public enum Lang {
    zh_CN;

    public static Lang get() {
        return zh_CN;
    }
}
