// Stand-in for the host platform's piece Row: one row of a DataSet, values by field name.
package kd.bos.algo;

public interface Row {

    Object get(String field);

    default String getString(String field) {
        Object value = get(field);
        return value == null ? null : value.toString();
    }
}
