// Stand-in for the host platform's piece MulComboProp (a field type of the entity metadata).
package kd.bos.entity.property;

public class MulComboProp extends ComboProp {
}
