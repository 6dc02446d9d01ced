// Stand-in for the host platform's piece BasedataEntityType.
package kd.bos.entity;

public class BasedataEntityType extends MainEntityType {
}
