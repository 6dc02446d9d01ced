// Stand-in for the host platform's piece ICollectionProperty (a property holding rows).
package kd.bos.dataentity.metadata;

public interface ICollectionProperty extends IDataEntityProperty {

    IDataEntityType getItemType();
}
