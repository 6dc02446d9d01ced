// Stand-in for the host platform's piece BasedataProp: a reference to a base record, shown by its name
// (or number when it has no name).
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;

public class BasedataProp extends DynamicComplexProperty {

    public String getDisplayValue(Object value) {
        if (!(value instanceof DynamicObject)) {
            return value == null ? "" : value.toString();
        }
        DynamicObject ref = (DynamicObject) value;
        for (String field : new String[]{"name", "number"}) {
            if (ref.containsProperty(field) && ref.get(field) != null) {
                return ref.getString(field);
            }
        }
        return String.valueOf(ref.getPkValue());
    }
}
