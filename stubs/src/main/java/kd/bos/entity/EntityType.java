// Stand-in for the host platform's piece EntityType (the type of a record or of an entry's rows).
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class EntityType extends DynamicObjectType {

    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /** The fields of this entity itself, by key; its entries and the pk, seq and pid are left out. */
    public Map<String, IDataEntityProperty> getFields() {
        Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();
        for (IDataEntityProperty property : getProperties()) {
            if (!(property instanceof DynamicCollectionProperty) && property != getPrimaryKey()
                    && !"seq".equals(property.getName()) && !"pid".equals(property.getName())) {
                fields.put(property.getName(), property);
            }
        }
        return fields;
    }
}
