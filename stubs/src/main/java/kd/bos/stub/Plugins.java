// Stand-in host's plug-in loader: creates the plug-in classes that metadata names.
package kd.bos.stub;

public final class Plugins {

    private Plugins() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T create(String className) {
        try {
            return (T) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("无法创建插件 " + className, e);
        }
    }
}
