// Stand-in for the host platform's piece RowClickEventListener: told when a grid row is clicked or double-clicked.
package kd.bos.form.control.events;

public interface RowClickEventListener {

    default void entryRowClick(RowClickEvent e) {
    }

    default void entryRowDoubleClick(RowClickEvent e) {
    }
}
