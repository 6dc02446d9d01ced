// Stand-in for the host platform's piece AbstractGrid: a grid over an entry; its focus row is the entry's
// current row in the model.
package kd.bos.form.control;

public class AbstractGrid extends Control {

    public EntryState getEntryState() {
        return new EntryState(getView().getModel().getEntryCurrentRowIndex(getKey()));
    }

    public static class EntryState {

        private final int focusRow;

        public EntryState(int focusRow) {
            this.focusRow = focusRow;
        }

        public int getFocusRow() {
            return focusRow;
        }
    }
}
