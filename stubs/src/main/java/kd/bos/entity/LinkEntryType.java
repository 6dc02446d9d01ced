// Stand-in for the host platform's piece LinkEntryType (the rows that link a bill to its source bills).
package kd.bos.entity;

public class LinkEntryType extends EntryType {
}
