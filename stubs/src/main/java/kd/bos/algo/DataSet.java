// Stand-in for the host platform's piece DataSet: in-memory rows with the operations the project calls
// (copy, select list with "a as b" and "Cast(a as String) as b", group-by sums, joins).
package kd.bos.algo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface DataSet extends Iterable<Row>, AutoCloseable {

    @Override
    default void close() {
    }

    default DataSet copy() {
        List<Row> rows = new ArrayList<>();
        forEach(rows::add);
        return rows::iterator;
    }

    default boolean isEmpty() {
        return !iterator().hasNext();
    }

    default DataSet select(String fields) {
        List<Row> rows = new ArrayList<>();
        for (Row row : this) {
            Map<String, Object> values = new HashMap<>();
            for (String item : fields.split(",")) {
                String[] parts = item.trim().split("(?i)\\s+as\\s+");
                String alias = parts[parts.length - 1].trim();
                if (parts[0].toLowerCase().startsWith("cast(")) {
                    Object value = row.get(parts[0].substring(5).trim());
                    values.put(alias, value == null ? null : value.toString());
                } else {
                    values.put(alias, row.get(parts[0].trim()));
                }
            }
            rows.add(values::get);
        }
        return rows::iterator;
    }

    default GroupbyDataSet groupBy(String[] fields) {
        return new GroupbyDataSet(this, fields);
    }

    default JoinDataSet join(DataSet right) {
        return new JoinDataSet(this, right);
    }
}
