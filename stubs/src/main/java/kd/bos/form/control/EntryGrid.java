// Stand-in for the host platform's piece EntryGrid: the grid of an entry; it records the locked rows and row
// colours a person sees, and a person selects and clicks its rows and links.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityType;
import kd.bos.entity.datamodel.RowDataEntity;
import kd.bos.entity.report.CellStyle;
import kd.bos.form.BindingContext;
import kd.bos.form.control.events.EntryGridBindDataEvent;
import kd.bos.form.control.events.EntryGridBindDataListener;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;

public class EntryGrid extends AbstractGrid {

    private final List<HyperLinkClickListener> hyperListeners = new ArrayList<>();
    private final List<RowClickEventListener> rowListeners = new ArrayList<>();
    private final List<EntryGridBindDataListener> bindListeners = new ArrayList<>();
    private final Set<Integer> lockedRows = new TreeSet<>();
    private final Map<Integer, String> rowBackcolors = new HashMap<>();
    private int[] selectRows = new int[0];
    private boolean splitPage;
    private boolean stopUpdateCell;

    public String getEntryKey() {
        return getKey();
    }

    public void addHyperClickListener(HyperLinkClickListener listener) {
        hyperListeners.add(listener);
    }

    public void addRowClickListener(RowClickEventListener listener) {
        rowListeners.add(listener);
    }

    public void addDataBindListener(EntryGridBindDataListener listener) {
        bindListeners.add(listener);
    }

    public void setRowLock(boolean lock, int row) {
        if (lock) {
            lockedRows.add(row);
        } else {
            lockedRows.remove(row);
        }
    }

    public boolean isRowLock(int row) {
        return lockedRows.contains(row);
    }

    public void setRowBackcolor(String color, int row) {
        rowBackcolors.put(row, color);
    }

    public void setRowBackcolor(String color, int[] rows) {
        for (int row : rows) {
            setRowBackcolor(color, row);
        }
    }

    public String getRowBackcolor(int row) {
        return rowBackcolors.get(row);
    }

    /**
     * Empty in this stub, so no cell style is stored or shown, unlike the platform's grid, which
     * applies the styles to its cells.
     */
    public void setCellStyle(List<CellStyle> styles) {
    }

    /** The keys of the sub-entries under this entry. */
    public List<String> getSubEntryGrids() {
        List<String> keys = new ArrayList<>();
        for (EntityType entity : getView().getModel().getDataEntityType().getAllEntities().values()) {
            if (entity.getParent() != null && getKey().equals(entity.getParent().getName())) {
                keys.add(entity.getName());
            }
        }
        return keys;
    }

    public EntryData getEntryData() {
        return new EntryData(rows().toArray(new DynamicObject[0]));
    }

    private DynamicObjectCollection rows() {
        return getView().getModel().getEntryEntity(getKey());
    }

    public boolean isSplitPage() {
        return splitPage;
    }

    public void setSplitPage(boolean splitPage) {
        this.splitPage = splitPage;
    }

    public boolean isStopUpdateCell() {
        return stopUpdateCell;
    }

    public void setStopUpdateCell(boolean stopUpdateCell) {
        this.stopUpdateCell = stopUpdateCell;
    }

    public int[] getSelectRows() {
        return selectRows;
    }

    /** A person selects rows. */
    public void selectRows(int... rows) {
        selectRows = rows;
    }

    /** Binds the entry's rows to the grid: the data-bind listeners are told of each row. */
    public void bindData(BindingContext context) {
        List<RowDataEntity> bound = new ArrayList<>();
        DynamicObjectCollection rows = rows();
        for (int i = 0; i < rows.size(); i++) {
            bound.add(new RowDataEntity(i, rows.get(i)));
        }
        for (EntryGridBindDataListener listener : bindListeners) {
            listener.entryGridBindData(new EntryGridBindDataEvent(this, bound));
        }
    }

    /** A person clicks a row: it becomes the current and the selected row. */
    public void rowClick(int row) {
        getView().getModel().setEntryCurrentRowIndex(getKey(), row);
        selectRows = new int[]{row};
        for (RowClickEventListener listener : rowListeners) {
            listener.entryRowClick(new RowClickEvent(this, row));
        }
    }

    public void rowDoubleClick(int row) {
        rowClick(row);
        for (RowClickEventListener listener : rowListeners) {
            listener.entryRowDoubleClick(new RowClickEvent(this, row));
        }
    }

    /** A person clicks the link in a cell. */
    public void hyperLinkClick(String fieldName, int row) {
        getView().getModel().setEntryCurrentRowIndex(getKey(), row);
        for (HyperLinkClickListener listener : hyperListeners) {
            listener.hyperLinkClick(new HyperLinkClickEvent(this, fieldName, row));
        }
    }
}
