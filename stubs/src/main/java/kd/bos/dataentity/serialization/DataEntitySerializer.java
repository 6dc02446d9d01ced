// Stand-in for the host platform's piece DataEntitySerializer: a record to JSON (values by property,
// references as nested records, entries as arrays) and back.
package kd.bos.dataentity.serialization;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MuliLangTextProp;

public class DataEntitySerializer {

    public static String serializerToString(DynamicObject obj, DataEntitySerializerOption option) {
        return JSON.toJSONString(toMap(obj, option));
    }

    public static Object deSerializerFromString(String json, IDataEntityType type) {
        return fromMap(JSON.parseObject(json, Feature.OrderedField), (DynamicObjectType) type);
    }

    private static Map<String, Object> toMap(DynamicObject obj, DataEntitySerializerOption option) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (IDataEntityProperty property : obj.getDynamicObjectType().getProperties()) {
            Object value = obj.get(property);
            if (value instanceof DynamicObjectCollection) {
                if (option.isIncludeCollectionProperty()) {
                    List<Object> rows = new ArrayList<>();
                    for (DynamicObject row : (DynamicObjectCollection) value) {
                        rows.add(toMap(row, option));
                    }
                    map.put(property.getName(), rows);
                }
            } else if (value instanceof DynamicObject) {
                map.put(property.getName(), option.isIncludeComplexProperty()
                        ? toMap((DynamicObject) value, option) : ((DynamicObject) value).getPkValue());
            } else if (value != null) {
                map.put(property.getName(), value);
            }
        }
        return map;
    }

    private static DynamicObject fromMap(JSONObject map, DynamicObjectType type) {
        DynamicObject obj = new DynamicObject(type);
        for (IDataEntityProperty property : type.getProperties()) {
            Object value = map.get(property.getName());
            if (value == null) {
                continue;
            }
            if (property instanceof DynamicCollectionProperty) {
                DynamicObjectCollection rows = obj.getDynamicObjectCollection(property.getName());
                for (Object row : (JSONArray) value) {
                    rows.add(fromMap((JSONObject) row, ((DynamicCollectionProperty) property).getItemType()));
                }
            } else if (property instanceof DynamicComplexProperty) {
                obj.set(property, value instanceof JSONObject ? ((JSONObject) value).get("id") : value);
            } else if (property instanceof MuliLangTextProp && value instanceof Map) {
                LocaleString text = new OrmLocaleValue();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    text.put(e.getKey().toString(), (String) e.getValue());
                }
                obj.set(property, text);
            } else {
                obj.set(property, convert(property, value));
            }
        }
        return obj;
    }

    private static Object convert(IDataEntityProperty property, Object value) {
        if (property instanceof DateProp && value instanceof Number) {
            return new Date(((Number) value).longValue());
        } else if (property instanceof LongProp && value instanceof Number) {
            return ((Number) value).longValue();
        } else if (property instanceof IntegerProp && value instanceof Number) {
            return ((Number) value).intValue();
        } else if (property instanceof DecimalProp) {
            return new BigDecimal(value.toString());
        } else if (property instanceof BooleanProp) {
            return Boolean.valueOf(value.toString());
        }
        return value;
    }
}
