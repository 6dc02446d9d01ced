// Stand-in for the host platform's piece MainEntityType (the type of a stored record with its entries).
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class MainEntityType extends EntityType {

    private final Map<String, EntityType> allEntities = new LinkedHashMap<>();

    /** The record's own type and every entry type below it, by name. */
    public Map<String, EntityType> getAllEntities() {
        if (allEntities.isEmpty()) {
            allEntities.put(getName(), this);
        }
        return allEntities;
    }

    /** Every field of the record and of its entries, by key. */
    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();
        getAllEntities().values().forEach(entity -> entity.getFields().forEach(fields::putIfAbsent));
        return fields;
    }

    /** The property of that key in the record or one of its entries ("entry.key" names the entry). */
    public IDataEntityProperty findProperty(String name) {
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            EntityType entity = getAllEntities().get(name.substring(name.lastIndexOf('.', dot - 1) + 1, dot));
            return entity == null ? null : entity.getProperties().get(name.substring(dot + 1));
        }
        for (EntityType entity : getAllEntities().values()) {
            IDataEntityProperty property = entity.getProperties().get(name);
            if (property != null) {
                return property;
            }
        }
        return null;
    }
}
