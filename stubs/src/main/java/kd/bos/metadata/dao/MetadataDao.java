// Stand-in for the host platform's piece MetadataDao: design metadata ids from the bos_formmeta records, and
// an entity's runtime metadata items (the entity, its entries and fields) from its metadata file.
package kd.bos.metadata.dao;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Metadata;
import kd.bos.stub.Store;

public class MetadataDao {

    public static String getIdByNumber(String number, MetaCategory category) {
        List<DynamicObject> metas = Store.load("bos_formmeta", new QFilter[]{new QFilter("number", "=", number)});
        return metas.isEmpty() ? null : metas.get(0).getString("id");
    }

    /**
     * The category argument is ignored here, so this stub always builds EntityMetadata from the
     * entity's type, while the platform reads the stored metadata of the category asked for, such
     * as form metadata for MetaCategory.Form.
     */
    public static Object readRuntimeMeta(String id, MetaCategory category) {
        DynamicObject meta = Store.ref("bos_formmeta", id);
        MainEntityType type = Metadata.entity(meta.getString("number"));
        EntityMetadata metadata = new EntityMetadata();
        for (EntityType entity : type.getAllEntities().values()) {
            String entityId = entity == type ? id : id + "_" + entity.getName();
            String parentId = entity == type ? null : entity.getParent() == type ? id : id + "_" + entity.getParent().getName();
            metadata.getItems().add(new EntityItem<>(entityId, parentId, entity.getName(), entity.getDisplayName()));
            for (IDataEntityProperty field : entity.getProperties()) {
                if (!(field instanceof DynamicCollectionProperty)) {
                    metadata.getItems().add(new EntityItem<>(id + "_" + field.getName(), entityId, field.getName(), field.getDisplayName()));
                }
            }
        }
        return metadata;
    }
}
