// Stand-in for the host platform's piece DynamicObject (a record or a row, values by property).
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.stub.Store;

public class DynamicObject {

    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();
    private DynamicObject parent;
    private final DataEntityState dataEntityState = new DataEntityState();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public Object getParent() {
        return parent;
    }

    void setParent(DynamicObject parent) {
        this.parent = parent;
    }

    public DataEntityState getDataEntityState() {
        return dataEntityState;
    }

    /** The values as held, references still by id where not yet loaded. */
    public Map<String, Object> getDataStorage() {
        return values;
    }

    public boolean containsProperty(String name) {
        return type.getProperty(name) != null;
    }

    public Object get(String name) {
        DynamicProperty property = type.getProperty(name);
        if (property != null) {
            return get(property);
        }
        int dot = name.indexOf('.');
        if (dot > 0 && type.getProperty(name.substring(0, dot)) != null) {
            Object head = get(name.substring(0, dot));
            return head instanceof DynamicObject ? ((DynamicObject) head).get(name.substring(dot + 1)) : null;
        }
        throw new IllegalArgumentException("属性 " + name + " 不存在于 " + type.getName());
    }

    /** The value of the property at that index of the type. */
    public Object get(int index) {
        return get(type.getProperties().get(index));
    }

    public Object get(IDataEntityProperty property) {
        String name = property.getName();
        Object value = values.get(name);
        if (property instanceof DynamicCollectionProperty && value == null) {
            value = new DynamicObjectCollection(((DynamicCollectionProperty) property).getItemType(), this);
            values.put(name, value);
        } else if (property instanceof DynamicComplexProperty && value != null && !(value instanceof DynamicObject)) {
            DynamicObject ref = Store.ref(((DynamicComplexProperty) property).getBaseEntityId(), value);
            if (ref == null) {
                return null;
            }
            values.put(name, ref);
            value = ref;
        }
        return value;
    }

    public void set(String name, Object value) {
        DynamicProperty property = type.getProperty(name);
        if (property == null) {
            int dot = name.indexOf('.');
            Object head = dot > 0 && type.getProperty(name.substring(0, dot)) != null ? get(name.substring(0, dot)) : null;
            if (!(head instanceof DynamicObject)) {
                throw new IllegalArgumentException("属性 " + name + " 不存在于 " + type.getName());
            }
            ((DynamicObject) head).set(name.substring(dot + 1), value);
            return;
        }
        set(property, value);
    }

    public void set(IDataEntityProperty property, Object value) {
        if (property instanceof DynamicCollectionProperty && value instanceof DynamicObjectCollection) {
            value = new DynamicObjectCollection(((DynamicCollectionProperty) property).getItemType(), this,
                    (DynamicObjectCollection) value);
        }
        values.put(property.getName(), value);
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = get(name);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public int getInt(String name) {
        Object value = get(name);
        return value == null ? 0 : ((Number) value).intValue();
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        if (value instanceof String) {
            return "1".equals(value) || "true".equalsIgnoreCase((String) value);
        }
        return value != null && (Boolean) value;
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        if (value == null) {
            return BigDecimal.ZERO;
        }
        return value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    public Object getPkValue() {
        IDataEntityProperty pk = type.getPrimaryKey();
        return pk == null ? values.get("id") : get(pk);
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
