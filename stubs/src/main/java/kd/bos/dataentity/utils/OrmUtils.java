// Stand-in for the host platform's piece OrmUtils: the entity type of a plain Java class.
package kd.bos.dataentity.utils;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityType;

public class OrmUtils {

    public static IDataEntityType getDataEntityType(Class<?> type) {
        return DataEntityType.getDataEntityType(type);
    }
}
