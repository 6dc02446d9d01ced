// Stand-in host's metadata loader: builds entity types from metadata/<number>.json on the classpath.
package kd.bos.stub;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.LinkEntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.TreeEntryType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BigIntProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LargeTextProp;
import kd.bos.entity.property.LinkEntryProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MulComboProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.OrgProp;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.entity.property.TextProp;

public final class Metadata {

    private static final Map<String, JSONObject> JSONS = new HashMap<>();
    private static final Map<String, MainEntityType> TYPES = new HashMap<>();

    private Metadata() {
    }

    /** The metadata file of an entity or form as JSON; fails naming the number when there is none. */
    public static synchronized JSONObject json(String number) {
        return JSONS.computeIfAbsent(number, n -> {
            // The metadata comes from a JSON file on the classpath and is cached for the life of
            // the process, unlike the host, which loads entity and form metadata from its own
            // metadata store.
            try (InputStream in = Metadata.class.getClassLoader().getResourceAsStream("metadata/" + n + ".json")) {
                if (in == null) {
                    throw new IllegalArgumentException("没有实体 " + n + " 的元数据");
                }
                return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), Feature.OrderedField);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public static synchronized MainEntityType entity(String number) {
        MainEntityType type = TYPES.get(number);
        if (type == null) {
            type = build(json(number));
            TYPES.put(number, type);
        }
        return type;
    }

    private static MainEntityType build(JSONObject json) {
        String kind = json.getString("type");
        MainEntityType type = "bill".equals(kind) ? new BillEntityType()
                : "base".equals(kind) ? new BasedataEntityType() : new MainEntityType();
        type.init(json.getString("number"), json.getString("name"), null);
        type.setAppId(json.getString("app"));
        if (type instanceof BillEntityType) {
            ((BillEntityType) type).setBillNo(json.getString("billno"));
            ((BillEntityType) type).setBillStatus(json.getString("billstatus"));
        }
        type.getAllEntities();
        addFields(type, json.getJSONObject("fields"));
        addEntries(type, type, json.getJSONObject("entries"));
        return type;
    }

    private static void addEntries(MainEntityType main, DynamicObjectType parent, JSONObject entries) {
        if (entries == null) {
            return;
        }
        for (Map.Entry<String, Object> e : entries.entrySet()) {
            JSONObject json = (JSONObject) e.getValue();
            String kind = json.getString("type");
            EntryType entry = "tree".equals(kind) ? new TreeEntryType() : "sub".equals(kind) ? new SubEntryType()
                    : "link".equals(kind) ? new LinkEntryType() : new EntryType();
            entry.init(e.getKey(), json.getString("name"), parent);
            entry.setAppId(main.getAppId());
            addProperty(entry, new IntegerProp(), "seq", null);
            if (entry instanceof TreeEntryType) {
                addProperty(entry, new LongProp(), "pid", null);
            }
            addFields(entry, json.getJSONObject("fields"));
            EntryProp property = entry instanceof SubEntryType ? new SubEntryProp()
                    : "link".equals(kind) ? new LinkEntryProp() : new EntryProp();
            property.setItemType(entry);
            addProperty(parent, property, e.getKey(), json.getString("name"));
            main.getAllEntities().put(e.getKey(), entry);
            addEntries(main, entry, json.getJSONObject("entries"));
        }
    }

    private static void addFields(EntityType type, JSONObject fields) {
        if (fields == null || !fields.containsKey("id")) {
            addProperty(type, new LongProp(), "id", null);
        }
        if (fields == null) {
            return;
        }
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            Object spec = e.getValue();
            String kind = spec instanceof JSONObject ? ((JSONObject) spec).getString("type") : (String) spec;
            String caption = spec instanceof JSONObject ? ((JSONObject) spec).getString("name") : null;
            String ref = kind.contains(":") ? kind.substring(kind.indexOf(':') + 1) : null;
            DynamicProperty property = newProperty(ref == null ? kind : kind.substring(0, kind.indexOf(':')));
            JSONObject items = spec instanceof JSONObject ? ((JSONObject) spec).getJSONObject("items") : null;
            for (String value : items == null ? Collections.<String>emptySet() : items.keySet()) {
                ((ComboProp) property).getComboItems().add(new ValueMapItem(value, new LocaleString(items.getString(value))));
            }
            if (property instanceof OrgProp) {
                ((OrgProp) property).setOrgFunc(((JSONObject) spec).getString("orgfunc"));
                ((OrgProp) property).setBaseEntityId("bos_org");
            } else if (property instanceof DynamicComplexProperty) {
                ((DynamicComplexProperty) property).setBaseEntityId(ref);
            } else if (property instanceof MulBasedataProp) {
                EntityType item = new EntityType();
                item.init(e.getKey(), caption, type);
                addProperty(item, new LongProp(), "id", null);
                BasedataProp base = new BasedataProp();
                base.setBaseEntityId(ref);
                addProperty(item, base, "fbasedataid", caption);
                ((DynamicCollectionProperty) property).setItemType(item);
            }
            addProperty(type, property, e.getKey(), caption);
            if (property instanceof LargeTextProp) {
                addProperty(type, new TextProp(), e.getKey() + "_tag", caption);
            }
        }
    }

    private static DynamicProperty newProperty(String kind) {
        switch (kind) {
            case "text": return new TextProp();
            case "largetext": return new LargeTextProp();
            case "mullang": return new MuliLangTextProp();
            case "long": return new LongProp();
            case "bigint": return new BigIntProp();
            case "integer": return new IntegerProp();
            case "decimal": return new DecimalProp();
            case "boolean": return new BooleanProp();
            case "date": return new DateProp();
            case "datetime": return new DateTimeProp();
            case "combo": return new ComboProp();
            case "mulcombo": return new MulComboProp();
            case "basedata": return new BasedataProp();
            case "org": return new OrgProp();
            case "mulbasedata": return new MulBasedataProp();
            // Only these fifteen field kinds are known here, far fewer than the host offers, so
            // any other kind named in the metadata fails to load instead of giving a property.
            default: throw new IllegalArgumentException("未知的字段类型 " + kind);
        }
    }

    private static void addProperty(DynamicObjectType type, DynamicProperty property, String name, String caption) {
        property.init(name, caption, type);
        type.addProperty(property);
    }
}
