// Stand-in for the host platform's piece DynamicPropertyCollection.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicPropertyCollection extends DataEntityPropertyCollection {

    @Override
    public DynamicProperty get(String name) {
        return (DynamicProperty) super.get(name);
    }
}
