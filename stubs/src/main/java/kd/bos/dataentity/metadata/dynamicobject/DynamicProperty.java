// Stand-in for the host platform's piece DynamicProperty (a property of a dynamic type).
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicProperty implements IDataEntityProperty {

    private String name;
    private LocaleString displayName;
    private DynamicObjectType parent;

    public void init(String name, String caption, DynamicObjectType parent) {
        this.name = name;
        this.displayName = new LocaleString(caption == null ? name : caption);
        this.parent = parent;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public LocaleString getDisplayName() {
        return displayName;
    }

    @Override
    public DynamicObjectType getParent() {
        return parent;
    }

    @Override
    public String toString() {
        return name;
    }
}
