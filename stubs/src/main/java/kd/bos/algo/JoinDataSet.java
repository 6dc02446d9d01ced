// Stand-in for the host platform's piece JoinDataSet: the inner join of two DataSets on equal key texts.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class JoinDataSet {

    private final DataSet left;
    private final DataSet right;
    private String leftKey;
    private String rightKey;
    private String[] leftFields;
    private String[] rightFields;

    public JoinDataSet(DataSet left, DataSet right) {
        this.left = left;
        this.right = right;
    }

    public JoinDataSet on(String leftKey, String rightKey) {
        this.leftKey = leftKey;
        this.rightKey = rightKey;
        return this;
    }

    public JoinDataSet select(String[] leftFields, String[] rightFields) {
        this.leftFields = leftFields;
        this.rightFields = rightFields;
        return this;
    }

    public DataSet finish() {
        List<Row> rows = new ArrayList<>();
        for (Row l : left) {
            for (Row r : right) {
                if (Objects.equals(String.valueOf(l.get(leftKey)), String.valueOf(r.get(rightKey)))) {
                    Map<String, Object> values = new HashMap<>();
                    for (String f : leftFields) {
                        values.put(f, l.get(f));
                    }
                    for (String f : rightFields) {
                        values.put(f, r.get(f));
                    }
                    rows.add(values::get);
                }
            }
        }
        return rows::iterator;
    }
}
