// Stand-in for the host platform's piece EntryType.
package kd.bos.entity;

public class EntryType extends EntityType {
}
