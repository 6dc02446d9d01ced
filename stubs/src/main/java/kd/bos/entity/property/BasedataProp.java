// Stand-in for the host platform's piece BasedataProp (a field type of the entity metadata).
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;

public class BasedataProp extends DynamicComplexProperty {
}
