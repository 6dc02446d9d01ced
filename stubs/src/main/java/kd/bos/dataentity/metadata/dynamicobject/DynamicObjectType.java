// Stand-in for the host platform's piece DynamicObjectType (the type of a record or a row).
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;

public class DynamicObjectType implements IDataEntityType {

    private String name;
    private LocaleString displayName;
    private final DynamicPropertyCollection properties = new DynamicPropertyCollection();
    private DynamicObjectType parent;

    public DynamicObjectType() {
    }

    public DynamicObjectType(String name) {
        this.name = name;
        this.displayName = new LocaleString(name);
    }

    public void init(String name, String caption, DynamicObjectType parent) {
        this.name = name;
        this.displayName = new LocaleString(caption == null ? name : caption);
        this.parent = parent;
    }

    public void addProperty(DynamicProperty property) {
        properties.add(property);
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
    public DynamicPropertyCollection getProperties() {
        return properties;
    }

    public DynamicProperty getProperty(String name) {
        return properties.get(name);
    }

    public DynamicObjectType getParent() {
        return parent;
    }

    /**
     * Found here only by the name id; the platform's type returns the property marked as its
     * primary key, whatever that property is called.
     */
    public IDataEntityProperty getPrimaryKey() {
        return properties.get("id");
    }

    public Object createInstance() {
        return new DynamicObject(this);
    }

    @Override
    public String toString() {
        return name;
    }
}
