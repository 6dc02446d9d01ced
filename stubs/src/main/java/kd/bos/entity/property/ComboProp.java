// Stand-in for the host platform's piece ComboProp (a field type of the entity metadata).
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class ComboProp extends DynamicProperty {
}
