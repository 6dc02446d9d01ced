// Stand-in for the host platform's piece FlexProp (a field type of the entity metadata).
package kd.bos.entity.property;

public class FlexProp extends BasedataProp {
}
