// Stand-in for the host platform's piece DataEntityType: the entity type of a plain Java class.
package kd.bos.dataentity.metadata.clr;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityType;

public class DataEntityType implements IDataEntityType {

    private final Class<?> type;

    private DataEntityType(Class<?> type) {
        this.type = type;
    }

    public static DataEntityType getDataEntityType(Class<?> type) {
        return new DataEntityType(type);
    }

    public Class<?> getType() {
        return type;
    }

    @Override
    public String getName() {
        return type.getSimpleName();
    }

    @Override
    public LocaleString getDisplayName() {
        return new LocaleString(getName());
    }

    @Override
    public DataEntityPropertyCollection getProperties() {
        // Always a new empty collection in this stub, while the platform's type lists the
        // properties it finds on the class.
        return new DataEntityPropertyCollection();
    }
}
