// Stand-in host's in-memory store: per entity, id -> saved copy; loads, flat queries and deletes.
package kd.bos.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.LongProp;
import kd.bos.orm.query.QFilter;

public final class Store {

    private static final Map<String, Map<Object, DynamicObject>> DATA = new HashMap<>();
    private static final AtomicLong IDS = new AtomicLong(1L << 40);

    private Store() {
    }

    public static long nextId() {
        return IDS.incrementAndGet();
    }

    public static synchronized void clear() {
        DATA.clear();
    }

    private static Map<Object, DynamicObject> table(String entity) {
        return DATA.computeIfAbsent(entity, e -> new LinkedHashMap<>());
    }

    private static Object key(Object id) {
        return id instanceof Number ? (Object) ((Number) id).longValue() : id;
    }

    /** The record that a reference names, or null when it is not stored. */
    public static synchronized DynamicObject ref(String entity, Object id) {
        DynamicObject stored = entity == null ? null : table(entity).get(key(id));
        return stored == null ? null : copy(stored);
    }

    /**
     * Saving keeps a copy in an in-memory map keyed by id, unlike the host, which writes the
     * record to its database.
     */
    public static synchronized void save(DynamicObject obj) {
        assignIds(obj);
        table(obj.getDataEntityType().getName()).put(key(obj.getPkValue()), copy(obj));
    }

    public static synchronized int delete(String entity, Collection<?> ids) {
        int count = 0;
        for (Object id : ids) {
            count += table(entity).remove(key(id)) == null ? 0 : 1;
        }
        return count;
    }

    /** Copies of the records of an entity that meet every filter. */
    public static synchronized List<DynamicObject> load(String entity, QFilter[] filters) {
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject stored : table(entity).values()) {
            DynamicObject obj = copy(stored);
            if (matches(filters, obj, Collections.emptyMap())) {
                result.add(obj);
            }
        }
        return result;
    }

    /** Flat rows keyed by the select list ("a.b", "a as b"), one per row of the entries that it names. */
    public static DynamicObjectCollection query(String entity, String select, QFilter[] filters, String orderBy) {
        DynamicObjectType main = Metadata.entity(entity);
        DynamicObjectType rowType = new DynamicObjectType(entity);
        List<String[]> columns = new ArrayList<>();
        List<String> entryPaths = new ArrayList<>();
        for (String item : select.split(",")) {
            String[] parts = item.trim().split("(?i)\\s+as\\s+");
            String path = parts[0].trim();
            columns.add(new String[]{path, parts.length > 1 ? parts[1].trim() : path});
            DynamicProperty property = new DynamicProperty();
            property.init(columns.get(columns.size() - 1)[1], null, rowType);
            rowType.addProperty(property);
            DynamicObjectType type = main;
            String[] segments = path.split("\\.");
            for (int i = 0; i < segments.length - 1 && type != null; i++) {
                IDataEntityProperty p = type.getProperty(segments[i]);
                if (p instanceof EntryProp) {
                    String entryPath = String.join(".", Arrays.copyOf(segments, i + 1));
                    if (!entryPaths.contains(entryPath)) {
                        entryPaths.add(entryPath);
                    }
                }
                type = p instanceof DynamicCollectionProperty ? ((DynamicCollectionProperty) p).getItemType() : null;
            }
        }
        entryPaths.sort(Comparator.comparingInt(String::length));
        DynamicObjectCollection rows = new DynamicObjectCollection(rowType, null);
        for (DynamicObject obj : load(entity, null)) {
            List<Map<String, DynamicObject>> contexts = new ArrayList<>();
            contexts.add(new HashMap<>());
            for (String entryPath : entryPaths) {
                List<Map<String, DynamicObject>> expanded = new ArrayList<>();
                int dot = entryPath.lastIndexOf('.');
                for (Map<String, DynamicObject> context : contexts) {
                    DynamicObject parent = dot < 0 ? obj : context.get(entryPath.substring(0, dot));
                    List<DynamicObject> entryRows = parent == null ? Collections.emptyList()
                            : parent.getDynamicObjectCollection(entryPath.substring(dot + 1));
                    if (entryRows.isEmpty()) {
                        expanded.add(context);
                    }
                    for (DynamicObject entryRow : entryRows) {
                        Map<String, DynamicObject> next = new HashMap<>(context);
                        next.put(entryPath, entryRow);
                        expanded.add(next);
                    }
                }
                contexts = expanded;
            }
            for (Map<String, DynamicObject> context : contexts) {
                if (matches(filters, obj, context)) {
                    DynamicObject row = new DynamicObject(rowType);
                    for (String[] column : columns) {
                        Object value = values(obj, column[0], context).get(0);
                        row.set(column[1], value instanceof LocaleString ? value.toString() : value);
                    }
                    rows.add(row);
                }
            }
        }
        sort(rows, orderBy);
        return rows;
    }

    /** Sorts by an order list such as "a desc, b". */
    public static void sort(List<DynamicObject> rows, String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return;
        }
        Comparator<DynamicObject> order = (a, b) -> 0;
        for (String item : orderBy.split(",")) {
            String[] parts = item.trim().split("\\s+");
            Comparator<DynamicObject> one = Comparator.comparing(o -> comparable(values(o, parts[0], Collections.emptyMap()).get(0)),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            order = order.thenComparing(parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? one.reversed() : one);
        }
        rows.sort(order);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Comparable comparable(Object value) {
        return value == null || value instanceof Comparable ? (Comparable) value : value.toString();
    }

    private static boolean matches(QFilter[] filters, DynamicObject obj, Map<String, DynamicObject> context) {
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null && !filter.matches(path -> values(obj, path, context))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The values that a path gives on a record, through references and entry rows; rows bound in the context are used. */
    public static List<Object> values(DynamicObject obj, String path, Map<String, DynamicObject> context) {
        Object start = obj;
        String bound = "";
        for (Map.Entry<String, DynamicObject> e : context.entrySet()) {
            if (path.startsWith(e.getKey() + ".") && e.getKey().length() > bound.length()) {
                bound = e.getKey();
                start = e.getValue();
            }
        }
        List<Object> out = new ArrayList<>();
        walk(start, (bound.isEmpty() ? path : path.substring(bound.length() + 1)).split("\\."), 0, out);
        if (out.isEmpty()) {
            out.add(null);
        }
        return out;
    }

    private static void walk(Object current, String[] segments, int i, List<Object> out) {
        if (current instanceof DynamicObjectCollection) {
            for (DynamicObject row : (DynamicObjectCollection) current) {
                walk(row, segments, i, out);
            }
        } else if (i == segments.length) {
            out.add(current instanceof DynamicObject ? ((DynamicObject) current).getPkValue() : current);
        } else if (current instanceof DynamicObject) {
            DynamicObject obj = (DynamicObject) current;
            if (!obj.containsProperty(segments[i])) {
                throw new IllegalArgumentException("属性 " + segments[i] + " 不存在于 " + obj.getDataEntityType().getName());
            }
            Object raw = obj.getDataStorage().get(segments[i]);
            Object next = obj.get(segments[i]);
            if (next == null && raw != null && i + 2 == segments.length && "id".equals(segments[i + 1])) {
                out.add(raw);
            } else {
                walk(next, segments, i + 1, out);
            }
        }
    }

    /** A deep copy in which references are held by id. */
    public static DynamicObject copy(DynamicObject src) {
        DynamicObject dst = new DynamicObject(src.getDynamicObjectType());
        for (Map.Entry<String, Object> e : src.getDataStorage().entrySet()) {
            Object value = e.getValue();
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = dst.getDynamicObjectCollection(e.getKey());
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    rows.add(copy(row));
                }
            } else {
                dst.getDataStorage().put(e.getKey(), value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
            }
        }
        return dst;
    }

    static void assignIds(DynamicObject obj) {
        IDataEntityProperty pk = obj.getDynamicObjectType().getPrimaryKey();
        Object id = obj.getPkValue();
        if (pk instanceof LongProp && (id == null || ((Number) id).longValue() == 0L)) {
            obj.set(pk, nextId());
        }
        for (IDataEntityProperty property : obj.getDynamicObjectType().getProperties()) {
            if (property instanceof DynamicCollectionProperty) {
                DynamicObjectCollection rows = obj.getDynamicObjectCollection(property.getName());
                for (int i = 0; i < rows.size(); i++) {
                    DynamicObject row = rows.get(i);
                    if (row.containsProperty("seq") && row.getInt("seq") == 0) {
                        row.set("seq", i + 1);
                    }
                    assignIds(row);
                }
            }
        }
    }
}
