// Stand-in for the host platform's piece MulBasedataProp (a field type of the entity metadata).
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;

public class MulBasedataProp extends DynamicCollectionProperty {
}
