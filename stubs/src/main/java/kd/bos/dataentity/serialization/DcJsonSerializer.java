// Stand-in for the host platform's piece DcJsonSerializer: plain Java objects to JSON with their
// property names capitalised ("Enabled", "Description") and back, by their setters. A
// multi-language property takes only a language map; any other value leaves it unset.
package kd.bos.dataentity.serialization;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.PropertyNamingStrategy;
import com.alibaba.fastjson.serializer.SerializeConfig;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityType;

public class DcJsonSerializer {

    private static final SerializeConfig PASCAL = new SerializeConfig();

    static {
        PASCAL.propertyNamingStrategy = PropertyNamingStrategy.PascalCase;
    }

    private final ListDcxmlBinder binder;

    public DcJsonSerializer(ListDcxmlBinder binder) {
        this.binder = binder;
    }

    public DcJsonSerializer(List<IDataEntityType> types) {
        this(new ListDcxmlBinder(false, types));
    }

    /**
     * The flag is dropped in this stub, so how multi-language values are written never depends on
     * it, unlike the platform's serializer, which keeps the setting.
     */
    public void setIsLocaleValueFull(boolean full) {
    }

    public String serializeToString(Object obj, Object baseObj) {
        return JSON.toJSONString(obj, PASCAL);
    }

    /** Builds the binder's first type from the map. */
    public Object deserializeFromMap(Map<String, Object> map, Object baseObj) {
        return toBean(map, ((DataEntityType) binder.getTypes().get(0)).getType());
    }

    private static Object toBean(Map<?, ?> map, Class<?> type) {
        try {
            Object bean = type.getDeclaredConstructor().newInstance();
            for (Method setter : type.getMethods()) {
                if (!setter.getName().startsWith("set") || setter.getParameterCount() != 1) {
                    continue;
                }
                String key = setter.getName().substring(3);
                Object value = map.containsKey(key) ? map.get(key)
                        : map.get(Character.toLowerCase(key.charAt(0)) + key.substring(1));
                Object converted = value == null ? null
                        : convert(value, setter.getParameterTypes()[0], setter.getGenericParameterTypes()[0]);
                if (converted != null) {
                    setter.invoke(bean, converted);
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object convert(Object value, Class<?> type, Type generic) {
        if (LocaleString.class.isAssignableFrom(type)) {
            if (!(value instanceof Map)) {
                return null;
            }
            LocaleString text = new LocaleString();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                text.put(e.getKey().toString(), String.valueOf(e.getValue()));
            }
            return text;
        }
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(value.toString());
        }
        if (type == String.class) {
            return value.toString();
        }
        if (List.class.isAssignableFrom(type) && value instanceof List && generic instanceof ParameterizedType) {
            Type item = ((ParameterizedType) generic).getActualTypeArguments()[0];
            List<Object> list = new ArrayList<>();
            for (Object one : (List<?>) value) {
                list.add(one instanceof Map && item instanceof Class && item != Object.class && !Map.class.isAssignableFrom((Class<?>) item)
                        ? toBean((Map<?, ?>) one, (Class<?>) item) : one);
            }
            return list;
        }
        if (value instanceof Map && !Map.class.isAssignableFrom(type) && type != Object.class) {
            return toBean((Map<?, ?>) value, type);
        }
        return type.isInstance(value) ? value : null;
    }
}
