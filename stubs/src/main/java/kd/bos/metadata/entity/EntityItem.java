// Stand-in for the host platform's piece EntityItem: an element of an entity's design metadata.
package kd.bos.metadata.entity;

import kd.bos.dataentity.entity.LocaleString;

public class EntityItem<T> {

    private final String id;
    private final String parentId;
    private final String key;
    private final LocaleString name;

    public EntityItem(String id, String parentId, String key, LocaleString name) {
        this.id = id;
        this.parentId = parentId;
        this.key = key;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getKey() {
        return key;
    }

    public LocaleString getName() {
        return name;
    }
}
