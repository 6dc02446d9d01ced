// Stand-in host's registry of other applications' services, keyed "cloud/app/service", and of the
// applications' parameters; tests register them and clear them.
package kd.bos.stub;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class Services {

    private static final Map<String, Object> SERVICES = new HashMap<>();
    private static final Map<String, Object> PARAMETERS = new HashMap<>();

    private Services() {
    }

    public static synchronized void register(String key, Object service) {
        SERVICES.put(key, service);
    }

    public static synchronized void setParameter(String app, long orgId, String key, Object value) {
        PARAMETERS.put(app + "/" + orgId + "/" + key, value);
    }

    public static synchronized Object parameter(String app, long orgId, String key) {
        return PARAMETERS.get(app + "/" + orgId + "/" + key);
    }

    public static synchronized void clear() {
        SERVICES.clear();
        PARAMETERS.clear();
    }

    /** Calls the public method of that name and arity on the service registered under the key. */
    public static Object invoke(String key, String method, Object[] args) {
        Object service;
        synchronized (Services.class) {
            service = SERVICES.get(key);
        }
        if (service == null) {
            throw new IllegalStateException("没有注册服务 " + key);
        }
        int arity = args == null ? 0 : args.length;
        for (Method m : service.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == arity) {
                try {
                    m.setAccessible(true);
                    return m.invoke(service, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("服务 " + key + " 没有方法 " + method + "(" + arity + ")");
    }
}
