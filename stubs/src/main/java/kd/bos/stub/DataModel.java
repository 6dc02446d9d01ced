// Stand-in host's data model of an open form: the record, the current row of each entry, and the
// propertyChanged event fired to the form's plug-ins when a value changes.
package kd.bos.stub;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.plugin.AbstractFormPlugin;

public class DataModel implements IDataModel {

    private final FormView view;
    private final MainEntityType type;
    private final DynamicObject data;
    private final Map<String, Integer> currentRows = new HashMap<>();
    private boolean changed;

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
    public Object getValue(String key) {
        DynamicObjectType owner = owner(key);
        return getValue(key, owner == type ? 0 : getEntryCurrentRowIndex(owner.getName()));
    }

    @Override
    public Object getValue(String key, int row) {
        return target(key, row).get(key);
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
        changed = true;
        if (!Objects.equals(old, now)) {
            PropertyChangedArgs args = new PropertyChangedArgs(type.findProperty(key), new ChangeData[]{new ChangeData(target, row, old, now)});
            for (AbstractFormPlugin plugin : view.getPlugins()) {
                plugin.propertyChanged(args);
            }
        }
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        rows.addNew();
        changed = true;
        currentRows.put(entryKey, rows.size() - 1);
        return rows.size() - 1;
    }

    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
        currentRows.remove(entryKey);
        changed = true;
    }

    @Override
    public void deleteEntryRows(String entryKey, int[] rows) {
        int[] sorted = rows.clone();
        Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            getEntryEntity(entryKey).remove(sorted[i]);
        }
        currentRows.remove(entryKey);
        changed = true;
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

    @Override
    public boolean getDataChanged() {
        return changed;
    }

    @Override
    public void setDataChanged(boolean changed) {
        this.changed = changed;
    }
}
