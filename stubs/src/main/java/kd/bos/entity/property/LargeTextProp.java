// Stand-in for the host platform's piece LargeTextProp (a field type of the entity metadata).
package kd.bos.entity.property;

public class LargeTextProp extends TextProp {
}
