// Stand-in for the host platform's piece TreeEntryType.
package kd.bos.entity;

public class TreeEntryType extends EntryType {
}
