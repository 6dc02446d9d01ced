// Stand-in for the host platform's piece TreeEntryGrid: the grid of a tree entry.
package kd.bos.form.control;

public class TreeEntryGrid extends EntryGrid {
}
