package kd.taxc.bdtaxr.common.utils.metadata;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.EntryProp;

/**
 * @description 实体元数据工具类
 */
public class MetadataUtil {

    /**
     * 单据头全部字段，逗号分隔
     */
    public static String getAllFieldString(String entityName) {
        List<String> fields = new ArrayList<>();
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

    private static void addFields(List<String> fields, String prefix, IDataEntityType type, boolean withEntries) {
        for (IDataEntityProperty property : type.getProperties()) {
            if (!(property instanceof EntryProp)) {
                fields.add(prefix + property.getName());
            } else if (withEntries) {
                addFields(fields, prefix + property.getName() + ".", ((EntryProp) property).getItemType(), true);
            }
        }
    }
}
