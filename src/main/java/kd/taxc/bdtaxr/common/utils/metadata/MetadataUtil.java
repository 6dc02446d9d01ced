/*
 * Reads entity metadata from EntityMetadataCache to list field names and to find an org field's
 * function. The two field-string methods share one recursive walk in addFields and differ only in
 * whether entry properties are descended into.
 */
package kd.taxc.bdtaxr.common.utils.metadata;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.OrgProp;

/**
 * @description 实体元数据工具类
 */
public class MetadataUtil {

    /**
     * 单据头全部字段，逗号分隔
     */
    public static String getAllFieldString(String entityName) {
        List<String> fields = new ArrayList<>();
        // Entries are skipped entirely, including the entry property's own name.
        addFields(fields, "", EntityMetadataCache.getDataEntityType(entityName), false);
        return String.join(",", fields);
    }

    /**
     * 单据头及各分录（含子分录）全部字段，分录字段形如 分录.字段，逗号分隔
     */
    public static String getAllSubFieldString(String entityName) {
        List<String> fields = new ArrayList<>();
        addFields(fields, "", EntityMetadataCache.getDataEntityType(entityName), true);
        return String.join(",", fields);
    }

    /**
     * 组织字段的组织职能（如核算 10、税务 40），entityKey 为单据或其分录标识；非组织字段返回 null
     */
    public static String getOrgFun(String entityName, String entityKey, String orgField) {
        // getAllEntities covers the header and its entries, so entityKey may name either. An
        // unknown key gives a null entity.
        EntityType entity = EntityMetadataCache.getDataEntityType(entityName).getAllEntities().get(entityKey);
        IDataEntityProperty property = entity == null ? null : entity.getProperties().get(orgField);
        // A missing entity or missing field also ends here as null.
        return property instanceof OrgProp ? ((OrgProp) property).getOrgFunc() : null;
    }

    private static void addFields(List<String> fields, String prefix, IDataEntityType type, boolean withEntries) {
        for (IDataEntityProperty property : type.getProperties()) {
            if (!(property instanceof EntryProp)) {
                // The prefix carries the entry path, e.g. entryentity.field, or
                // entryentity.subentry.field one level deeper.
                fields.add(prefix + property.getName());
            } else if (withEntries) {
                // Recurses with the entry's item type and a dot-extended prefix, so nesting depth
                // has no fixed limit.
                addFields(fields, prefix + property.getName() + ".", ((EntryProp) property).getItemType(), true);
            }
        }
    }
}
