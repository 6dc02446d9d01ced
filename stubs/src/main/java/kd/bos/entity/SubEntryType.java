// Stand-in for the host platform's piece SubEntryType.
package kd.bos.entity;

public class SubEntryType extends EntryType {
}
