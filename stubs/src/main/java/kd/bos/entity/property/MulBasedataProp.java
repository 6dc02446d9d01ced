// Stand-in for the host platform's piece MulBasedataProp: rows each referring to a base record
// (fbasedataid), shown as their display values joined by commas.
package kd.bos.entity.property;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;

public class MulBasedataProp extends DynamicCollectionProperty {

    public String getDisplayValue(Object value) {
        List<String> names = new ArrayList<>();
        BasedataProp ref = (BasedataProp) getItemType().getProperty("fbasedataid");
        for (DynamicObject row : (List<DynamicObject>) value) {
            names.add(ref.getDisplayValue(row.get("fbasedataid")));
        }
        return String.join(",", names);
    }
}
