// Stand-in for the host platform's piece EntityTypeUtil: the columns a filter grid offers on an entity.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;

public class EntityTypeUtil {

    /** One column a field of the entity and of its entries ("entry.field"), with its caption. */
    public List<Map<String, Object>> getFilterColumns(MainEntityType type, boolean onlyPhysicalFields) {
        List<Map<String, Object>> columns = new ArrayList<>();
        for (EntityType entity : type.getAllEntities().values()) {
            for (IDataEntityProperty property : entity.getProperties()) {
                if (!(property instanceof DynamicCollectionProperty)) {
                    Map<String, Object> column = new HashMap<>();
                    column.put("fieldName", entity == type ? property.getName() : entity.getName() + "." + property.getName());
                    column.put("fieldCaption", property.getDisplayName().toString());
                    columns.add(column);
                }
            }
        }
        return columns;
    }
}
