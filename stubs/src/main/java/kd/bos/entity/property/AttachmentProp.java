// Stand-in for the host platform's piece AttachmentProp (a field type of the entity metadata).
package kd.bos.entity.property;

public class AttachmentProp extends MulBasedataProp {
}
