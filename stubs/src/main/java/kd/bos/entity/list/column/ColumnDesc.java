// Stand-in for the host platform's piece ColumnDesc: a field column of a list.
package kd.bos.entity.list.column;

public class ColumnDesc extends AbstractColumnDesc {

    public ColumnDesc(String key) {
        super(key);
    }
}
