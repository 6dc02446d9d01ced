// Stand-in host's data model of an open form: the record, the current row of each entry, and the events
// fired to the form's plug-ins: propertyChanged when a value changes, afterAddRow and beforeDeleteRow for
// entry rows. A tree entry's rows get their id when created, and a child row goes after its parent's subtree.
package kd.bos.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.TreeEntryType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.RowDataEntity;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.plugin.AbstractFormPlugin;

public class DataModel implements IDataModel {

    private final FormView view;
    private final MainEntityType type;
    private final DynamicObject data;
    private final Map<String, Integer> currentRows = new HashMap<>();

    DataModel(FormView view, MainEntityType type, DynamicObject data) {
        this.view = view;
        this.type = type;
        this.data = data;
    }

    @Override
    public DynamicObject getDataEntity() {
        return data;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntries) {
        return data;
    }

    @Override
    public MainEntityType getDataEntityType() {
        return type;
    }

    private DynamicObjectType owner(String key) {
        IDataEntityProperty property = type.findProperty(key);
        if (property == null) {
            throw new IllegalArgumentException("属性 " + key + " 不存在于 " + type.getName());
        }
        return (DynamicObjectType) property.getParent();
    }

    /** The header, or the row of the entry that holds the field. */
    private DynamicObject target(String key, int row) {
        DynamicObjectType owner = owner(key);
        return owner == type ? data : getEntryEntity(owner.getName()).get(row);
    }

    @Override
    public IDataEntityProperty getProperty(String key) {
        return type.findProperty(key);
    }

    @Override
    public DynamicObject getEntryRowEntity(String entryKey, int row) {
        return getEntryEntity(entryKey).get(row);
    }

    @Override
    public Object getValue(String key) {
        DynamicObjectType owner = owner(key);
        return getValue(key, owner == type ? 0 : getEntryCurrentRowIndex(owner.getName()));
    }

    /** A row that isn't there reads as null. */
    @Override
    public Object getValue(String key, int row) {
        DynamicObjectType owner = owner(key);
        return owner != type && (row < 0 || row >= getEntryRowCount(owner.getName())) ? null : target(key, row).get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        DynamicObjectType owner = owner(key);
        setValue(key, value, owner == type ? 0 : getEntryCurrentRowIndex(owner.getName()));
    }

    @Override
    public void setValue(String key, Object value, int row) {
        DynamicObject target = target(key, row);
        Object old = target.get(key);
        target.set(key, value);
        Object now = target.get(key);
        if (!Objects.equals(old, now)) {
            PropertyChangedArgs args = new PropertyChangedArgs(type.findProperty(key), new ChangeData[]{new ChangeData(target, row, old, now)});
            for (AbstractFormPlugin plugin : view.getPlugins()) {
                plugin.propertyChanged(args);
            }
        }
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        return addRows(entryKey, getEntryRowCount(entryKey), null, 1)[0];
    }

    @Override
    public int insertEntryRow(String entryKey, int parentRow) {
        return batchInsertEntryRow(entryKey, parentRow, 1)[0];
    }

    /** Rows under a parent row of a tree entry, after the parent's subtree. */
    @Override
    public int[] batchInsertEntryRow(String entryKey, int parentRow, int count) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        Object parentId = rows.get(parentRow).getPkValue();
        int at = parentRow + 1;
        while (at < rows.size() && isBelow(rows, rows.get(at), parentId)) {
            at++;
        }
        return addRows(entryKey, at, parentId, count);
    }

    private static boolean isBelow(DynamicObjectCollection rows, DynamicObject row, Object ancestorId) {
        Object pid = row.containsProperty("pid") ? row.get("pid") : null;
        while (pid != null && ((Number) pid).longValue() != 0L) {
            if (pid.equals(ancestorId)) {
                return true;
            }
            Object parent = pid;
            pid = rows.stream().filter(r -> parent.equals(r.getPkValue())).map(r -> r.get("pid")).findFirst().orElse(null);
        }
        return false;
    }

    private int[] addRows(String entryKey, int at, Object parentId, int count) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        boolean tree = type.getAllEntities().get(entryKey) instanceof TreeEntryType;
        int[] indexes = new int[count];
        RowDataEntity[] added = new RowDataEntity[count];
        for (int i = 0; i < count; i++) {
            DynamicObject row = new DynamicObject(rows.getDynamicObjectType());
            if (tree) {
                row.set("id", Store.nextId());
                row.set("pid", parentId == null ? 0L : parentId);
            }
            rows.add(at + i, row);
            indexes[i] = at + i;
            added[i] = new RowDataEntity(at + i, row);
        }
        currentRows.put(entryKey, indexes[count - 1]);
        AfterAddRowEventArgs args = new AfterAddRowEventArgs(entryProp(entryKey), added);
        view.getPlugins().forEach(p -> p.afterAddRow(args));
        return indexes;
    }

    private IDataEntityProperty entryProp(String entryKey) {
        return type.getAllEntities().get(entryKey).getParent().getProperty(entryKey);
    }

    @Override
    public void deleteEntryRow(String entryKey, int row) {
        deleteEntryRows(entryKey, new int[]{row});
    }

    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
        currentRows.remove(entryKey);
    }

    /** Deletes the rows (a tree row with its subtree) unless a plug-in cancels in beforeDeleteRow. */
    @Override
    public void deleteEntryRows(String entryKey, int[] rows) {
        BeforeDeleteRowEventArgs args = new BeforeDeleteRowEventArgs(entryProp(entryKey), rows);
        view.getPlugins().forEach(p -> p.beforeDeleteRow(args));
        if (args.isCancel()) {
            return;
        }
        DynamicObjectCollection all = getEntryEntity(entryKey);
        List<DynamicObject> removed = new ArrayList<>();
        for (int row : rows) {
            removed.add(all.get(row));
        }
        all.removeIf(r -> removed.stream().anyMatch(d -> d == r || d.getPkValue() != null && isBelow(all, r, d.getPkValue())));
        currentRows.remove(entryKey);
    }

    /** The rows of an entry; those of a sub-entry are the ones under its parent's current row. */
    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        if (!type.getAllEntities().containsKey(entryKey)) {
            return null;
        }
        DynamicObjectType parent = type.getAllEntities().get(entryKey).getParent();
        DynamicObject holder = parent == type ? data : getEntryEntity(parent.getName()).get(getEntryCurrentRowIndex(parent.getName()));
        return holder.getDynamicObjectCollection(entryKey);
    }

    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        int count = getEntryRowCount(entryKey);
        return count == 0 ? -1 : Math.min(currentRows.getOrDefault(entryKey, 0), count - 1);
    }

    @Override
    public void setEntryCurrentRowIndex(String entryKey, int row) {
        currentRows.put(entryKey, row);
    }

    @Override
    public int getEntryRowCount(String entryKey) {
        return getEntryEntity(entryKey).size();
    }

    /**
     * Does nothing in this stub, so no changed flag is kept; the platform's model records whether
     * the data counts as changed.
     */
    @Override
    public void setDataChanged(boolean changed) {
    }
}
