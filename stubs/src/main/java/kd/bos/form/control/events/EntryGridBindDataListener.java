// Stand-in for the host platform's piece EntryGridBindDataListener: told when rows are bound to an entry grid.
package kd.bos.form.control.events;

public interface EntryGridBindDataListener {

    void entryGridBindData(EntryGridBindDataEvent e);
}
