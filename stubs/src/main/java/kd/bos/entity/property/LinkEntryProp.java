// Stand-in for the host platform's piece LinkEntryProp (a field type of the entity metadata).
package kd.bos.entity.property;

public class LinkEntryProp extends EntryProp {
}
