// Stand-in for the host platform's piece BillList: the rows of a list, which a person selects.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.Control;
import kd.bos.stub.ListView;

public class BillList extends Control {

    private int[] selectedRows = new int[0];

    /** A person selects rows. */
    public void selectRows(int... rows) {
        selectedRows = rows;
    }

    public ListSelectedRowCollection getSelectedRows() {
        ListSelectedRowCollection selected = new ListSelectedRowCollection();
        for (int row : selectedRows) {
            if (row < ((ListView) getView()).getRows().size()) {
                selected.add(new ListSelectedRow(((ListView) getView()).getRows().get(row).getPkValue()));
            }
        }
        return selected;
    }

    /** Loads the list's rows again. */
    public void refresh() {
        ((ListView) getView()).load();
    }

    public ListSelectedRow getCurrentSelectedRowInfo() {
        ListSelectedRowCollection selected = getSelectedRows();
        return selected.isEmpty() ? null : selected.get(0);
    }
}
