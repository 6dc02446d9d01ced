// Stand-in for the host platform's piece ListDcxmlBinder: the types a DcJsonSerializer may build.
package kd.bos.dataentity.serialization;

import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityType;

public class ListDcxmlBinder {

    private final List<IDataEntityType> types;

    public ListDcxmlBinder(boolean onlyDbProperty, List<IDataEntityType> types) {
        this.types = types;
    }

    public List<IDataEntityType> getTypes() {
        return types;
    }
}
