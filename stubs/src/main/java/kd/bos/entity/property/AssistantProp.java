// Stand-in for the host platform's piece AssistantProp (a field type of the entity metadata).
package kd.bos.entity.property;

public class AssistantProp extends BasedataProp {
}
