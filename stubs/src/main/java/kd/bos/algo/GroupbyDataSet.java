// Stand-in for the host platform's piece GroupbyDataSet: rows grouped by fields, with summed fields.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupbyDataSet {

    private final DataSet source;
    private final String[] fields;
    private final List<String> sums = new ArrayList<>();

    public GroupbyDataSet(DataSet source, String[] fields) {
        this.source = source;
        this.fields = fields;
    }

    public GroupbyDataSet sum(String field) {
        sums.add(field);
        return this;
    }

    public DataSet finish() {
        Map<List<Object>, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Row row : source) {
            List<Object> key = new ArrayList<>();
            Arrays.stream(fields).forEach(f -> key.add(row.get(f)));
            Map<String, Object> group = groups.computeIfAbsent(key, k -> {
                Map<String, Object> values = new HashMap<>();
                Arrays.stream(fields).forEach(f -> values.put(f, row.get(f)));
                return values;
            });
            for (String sum : sums) {
                Object value = row.get(sum);
                BigDecimal total = (BigDecimal) group.get(sum);
                group.put(sum, value == null ? total : (total == null ? BigDecimal.ZERO : total).add(new BigDecimal(value.toString())));
            }
        }
        List<Row> rows = new ArrayList<>();
        groups.values().forEach(values -> rows.add(values::get));
        return rows::iterator;
    }
}
