// Stand-in for the host platform's piece EntryGrid: the grid of an entry; a person clicks its rows and links.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;

public class EntryGrid extends AbstractGrid {

    private final List<HyperLinkClickListener> hyperListeners = new ArrayList<>();
    private final List<RowClickEventListener> rowListeners = new ArrayList<>();

    public String getEntryKey() {
        return getKey();
    }

    public void addHyperClickListener(HyperLinkClickListener listener) {
        hyperListeners.add(listener);
    }

    public void addRowClickListener(RowClickEventListener listener) {
        rowListeners.add(listener);
    }

    /** A person clicks a row: it becomes the current row. */
    public void rowClick(int row) {
        getView().getModel().setEntryCurrentRowIndex(getKey(), row);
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
