// Stand-in for the host platform's piece PackageDataEvent: one cell of a list row about to be shown (source
// is the column), with the columns whose link the row does not show.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

public class PackageDataEvent extends EventObject {

    private final DynamicObject rowData;
    private final Object formatValue;
    private final Set<String> noLinkKey = new HashSet<>();

    public PackageDataEvent(Object source, DynamicObject rowData, Object formatValue) {
        super(source);
        this.rowData = rowData;
        this.formatValue = formatValue;
    }

    public DynamicObject getRowData() {
        return rowData;
    }

    public Object getFormatValue() {
        return formatValue;
    }

    public Set<String> getNoLinkKey() {
        return noLinkKey;
    }
}
