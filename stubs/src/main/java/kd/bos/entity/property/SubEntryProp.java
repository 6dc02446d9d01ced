// Stand-in for the host platform's piece SubEntryProp (a field type of the entity metadata).
package kd.bos.entity.property;

public class SubEntryProp extends EntryProp {
}
